package com.yymobile.core.resources;

/** Stand-in for the host's resource request callbacks; every method has an empty default. */

import java.io.File;

public interface OnLoadResourcesListener {

    /** The resource is available as {@code file}. */
    default void onDownloadSuccess(File file) {
    }

    /** The resource was a zip and is unpacked into the folder {@code folder}. */
    default void onUnzipSuccess(File folder) {
    }

    /** The resource could not be provided (not found, or the zip could not be unpacked). */
    default void onLoadFailed(String url, Exception reason) {
    }
}
