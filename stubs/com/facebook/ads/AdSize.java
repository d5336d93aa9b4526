package com.facebook.ads;

//Stand-in for the Audience Network SDK.
public enum AdSize
{
    /**
     * Only this size here; the SDK offers more sizes.
     */
    RECTANGLE_HEIGHT_250
}
