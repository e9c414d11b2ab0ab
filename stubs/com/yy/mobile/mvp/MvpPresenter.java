package com.yy.mobile.mvp;

/** Stand-in for the host app's MVP presenter base: holds the attached view and receives lifecycle calls. */

import android.os.Bundle;

/**
 * The owner attaches its view, forwards onCreate/onStart/onStop, and detaches the view when done.
 * The lifecycle methods do nothing here; subclasses override them and call super.
 */
public class MvpPresenter<V> {

    private V view;

    public MvpPresenter() {
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** The attached view, or null. */
    public V getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
