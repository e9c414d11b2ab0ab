package com.duowan.mobile.entlive.events;

/**
 * Stand-in for the host app's bus event by which the plug-in asks the host to add the PK view container
 * (the plug-in posts it once a second until the view is there). It carries nothing.
 */
public class IPKClient_OnMaskedPartyStart_EventArgs {

    public IPKClient_OnMaskedPartyStart_EventArgs() {
    }
}
