package com.yy.mobile.ui.dialog;

/** Stand-in for the host app's dialog manager: shows one two-button android.app.AlertDialog at a time. */

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialog;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialogListener;
import com.yy.mobile.util.log.MLog;

/**
 * OK calls the listener's onOk, Cancel (the button, back key or outside touch) its onCancel; either
 * closes the dialog. A new dialog replaces the one shown before. A null or finishing context shows
 * nothing.
 */
public class DialogLinkManager {

    private static final String TAG = "DialogLinkManager";

    private final Context context;
    private AlertDialog dialog;

    public DialogLinkManager(Context context) {
        this.context = context;
    }

    /** Shows the dialog: its message, OK and Cancel texts and listener. */
    public void showDialog(OkCancelDialog okCancelDialog) {
        if (okCancelDialog == null) {
            return;
        }
        show(null, okCancelDialog.getMessage(), okCancelDialog.getOkText(), okCancelDialog.getCancelText(),
                true, true, okCancelDialog.getListener());
    }

    /**
     * Shows a follow prompt: content as message, title above it when not empty, the two button
     * texts, whether back cancels it and whether an outside touch cancels it.
     */
    public void showOkCancelFollowDialog(String content, String title, String okText, String cancelText,
                                         boolean cancelable, boolean canceledOnTouchOutside,
                                         OkCancelDialogListener listener) {
        show(title, content, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    /** Closes the dialog shown last, if any. */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** The dialog shown last (null when none or after dismissDialog). */
    public AlertDialog getDialog() {
        return dialog;
    }

    private void show(String title, String message, String okText, String cancelText,
                      boolean cancelable, boolean canceledOnTouchOutside, OkCancelDialogListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            MLog.warn(TAG, "no usable context, dialog not shown: %s", message);
            return;
        }
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (d, which) -> {
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog created = builder.create();
        created.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        try {
            created.show();
            dialog = created;
        } catch (RuntimeException e) {
            MLog.error(TAG, "show dialog failed: %s", message, e);
        }
    }
}
