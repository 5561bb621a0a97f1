// Stands in for Unity Ads' BannerErrorInfo
package com.unity3d.services.banners;

public class BannerErrorInfo {

    /**
     * A String here, where Unity Ads uses its BannerErrorCode enum.
     */
    public final String errorCode;
    public final String errorMessage;

    public BannerErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
