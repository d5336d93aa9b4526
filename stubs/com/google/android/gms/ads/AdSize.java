package com.google.android.gms.ads;

//Stand-in for the Google Mobile Ads SDK.
public enum AdSize
{
    /**
     * An enum here; the SDK's AdSize is a class.
     */
    BANNER
}
