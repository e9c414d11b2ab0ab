package com.yymobile.core;

/** Stand-in for the host's core marker: every core interface extends it. */
public interface IBaseCore {
}
