package com.yy.mobile.plugin.homepage.ui.utils.dialog;

/** Stand-in for the host app's OK/Cancel dialog: the message, the two button texts and the listener. */

/** Shown by DialogLinkManager.showDialog as a two-button dialog whose buttons call the listener. */
public class OkCancelDialog {

    private final String message;
    private final String okText;
    private final String cancelText;
    private final OkCancelDialogListener listener;

    public OkCancelDialog(String message, String okText, String cancelText, OkCancelDialogListener listener) {
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    public String getMessage() {
        return message;
    }

    public String getOkText() {
        return okText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public OkCancelDialogListener getListener() {
        return listener;
    }
}
