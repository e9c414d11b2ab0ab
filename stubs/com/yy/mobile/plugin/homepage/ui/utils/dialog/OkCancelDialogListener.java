package com.yy.mobile.plugin.homepage.ui.utils.dialog;

/** Stand-in for the host app's OK/Cancel dialog callback. */

/** Told which of the two buttons was chosen. */
public interface OkCancelDialogListener {

    void onOk();

    void onCancel();
}
