package com.yy.mobile.ui.basicchanneltemplate.component;

/** Stand-in for the host app's popup component: a DialogFragment shown with show(manager, tag). */

import androidx.fragment.app.DialogFragment;

/** Base type of the live-room popups; everything it does comes from DialogFragment. */
public class PopupComponent extends DialogFragment {

    public PopupComponent() {
    }
}
