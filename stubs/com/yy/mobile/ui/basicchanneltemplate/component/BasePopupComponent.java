package com.yy.mobile.ui.basicchanneltemplate.component;

/** Stand-in for the host app's base popup: binds its bus events while its view lives and can hide itself. */

import com.yy.android.sniper.api.event.EventCompat;

/**
 * onEventBind() runs once per view, in onStart (after the subclass has set its view up in
 * onViewCreated, so sticky events find the views); onEventUnBind() runs in onDestroyView.
 * Subclasses bind their binders by overriding both and calling super.
 */
public class BasePopupComponent extends PopupComponent implements EventCompat {

    private boolean eventsBound;

    public BasePopupComponent() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!eventsBound) {
            eventsBound = true;
            onEventBind();
        }
    }

    @Override
    public void onDestroyView() {
        if (eventsBound) {
            eventsBound = false;
            onEventUnBind();
        }
        super.onDestroyView();
    }

    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }

    /** Dismisses the popup (allowing state loss); does nothing when it is not added. */
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /** Same as {@link #hide()}: the popup closes itself. */
    public void hideSelf() {
        hide();
    }
}
