package com.yy.mobile.liveapi.pk.common;

/** Stand-in for the host app's PK web popup: a DialogFragment that shows its url as text (no web page is loaded). */

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Built with the setters (each returns this), then shown with show(manager, tag). The view is a
 * title bar (its visibility as set) above a TextView holding the url. In onStart the window takes
 * the size and gravity given for the current orientation; a size of 0 or less means MATCH_PARENT.
 */
public class PKWebPopComponent extends DialogFragment {

    private String url;
    private boolean canceledOnTouchOutside = true;
    private boolean interceptBackKey;
    private int titleBarVisibility = View.VISIBLE;
    private int landscapeWidth;
    private int landscapeHeight;
    private int landscapeGravity = Gravity.CENTER;
    private int portraitWidth;
    private int portraitHeight;
    private int portraitGravity = Gravity.CENTER;
    private TextView titleBar;
    private TextView urlView;

    public PKWebPopComponent() {
    }

    public PKWebPopComponent setUrl(String url) {
        this.url = url;
        if (urlView != null) {
            urlView.setText(url);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public PKWebPopComponent setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /** True: the back key is consumed and does not close the popup. */
    public PKWebPopComponent setInterceptBackKey(boolean intercept) {
        interceptBackKey = intercept;
        return this;
    }

    /** View.VISIBLE, INVISIBLE or GONE for the title bar. */
    public PKWebPopComponent setTitleBarVisibility(int visibility) {
        titleBarVisibility = visibility;
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
        return this;
    }

    /** Window width and height in px (0 or less = MATCH_PARENT) and gravity in landscape. */
    public PKWebPopComponent setLandscapeLayout(int width, int height, int gravity) {
        landscapeWidth = width;
        landscapeHeight = height;
        landscapeGravity = gravity;
        return this;
    }

    /** Window width and height in px (0 or less = MATCH_PARENT) and gravity in portrait. */
    public PKWebPopComponent setPortraitLayout(int width, int height, int gravity) {
        portraitWidth = width;
        portraitHeight = height;
        portraitGravity = gravity;
        return this;
    }

    /** True while the popup's dialog is on screen. */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnKeyListener((d, keyCode, event) -> interceptBackKey && keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TextView(inflater.getContext());
        titleBar.setVisibility(titleBarVisibility);
        urlView = new TextView(inflater.getContext());
        urlView.setText(url);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(urlView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int width = land ? landscapeWidth : portraitWidth;
        int height = land ? landscapeHeight : portraitHeight;
        window.setLayout(width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT,
                height > 0 ? height : WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(land ? landscapeGravity : portraitGravity);
    }

    @Override
    public void onDestroyView() {
        titleBar = null;
        urlView = null;
        super.onDestroyView();
    }
}
