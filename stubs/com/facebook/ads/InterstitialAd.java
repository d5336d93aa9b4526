package com.facebook.ads;

import android.content.Context;

//Stand-in for the Audience Network SDK: a blank ad, loaded as soon as it is asked for.
public class InterstitialAd implements Ad
{
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId)
    {
    }

    public void setAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        listener.onAdLoaded(this);
    }

    /**
     * Empty, so no displayed or dismissed callback fires, unlike in the SDK.
     */
    public void show()
    {
    }
}
