package com.facebook.ads;

import android.content.Context;
import android.view.View;

//Stand-in for the Audience Network SDK: a blank banner.
public class AdView extends View
{
    public AdView(Context context, String placementId, AdSize size)
    {
        super(context);
    }

    /**
     * Empty, whereas the SDK fetches and shows an ad.
     */
    public void loadAd()
    {
    }
}
