package com.google.android.gms.ads;

import android.os.Bundle;

//Stand-in for the Google Mobile Ads SDK: an ad request with its network extras.
public class AdRequest
{
    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras)
    {
        this.networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass)
    {
        // Ignores adapterClass, whereas the SDK keeps one bundle per adapter class.
        return networkExtras;
    }

    public static class Builder
    {
        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
        {
            networkExtras = extras;
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(networkExtras);
        }
    }
}
