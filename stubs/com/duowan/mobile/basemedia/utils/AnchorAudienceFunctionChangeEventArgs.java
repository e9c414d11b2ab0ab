package com.duowan.mobile.basemedia.utils;

/** Stand-in for the host app's bus event telling the live room that a business changed its audience functions. */
public class AnchorAudienceFunctionChangeEventArgs {

    private final AnchorAudienceFunctionConst.BusinessInfo businessInfo;
    private final int value;

    /**
     * @param businessInfo the business that changed
     * @param value        the number sent with it (the plug-in sends 190 when its PK starts and 0 when it ends)
     */
    public AnchorAudienceFunctionChangeEventArgs(AnchorAudienceFunctionConst.BusinessInfo businessInfo, int value) {
        this.businessInfo = businessInfo;
        this.value = value;
    }

    public AnchorAudienceFunctionConst.BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public int getValue() {
        return value;
    }
}
