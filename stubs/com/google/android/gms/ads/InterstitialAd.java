package com.google.android.gms.ads;

import android.content.Context;

//Stand-in for the Google Mobile Ads SDK: a blank ad, loaded once asked for, which the user closes right after it shows.
public class InterstitialAd
{
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
        // No listener callback fires here, whereas the SDK reports load success or failure.
        loaded = true;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(listener::onAdClosed);
    }
}
