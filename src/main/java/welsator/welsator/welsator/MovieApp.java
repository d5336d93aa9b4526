/*
 * Sets up FastSave once for the process, before any activity is created, and holds the billing
 * item and ad unit ids as shared constants.
 */
package welsator.welsator.welsator;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class MovieApp extends Application
{
    public static final String remove_ads_sku = "YOUR_REMOVE_ADS_SKU";
    public static final String ADS_FACEBOOK_RECTANGLE_ID = "YOUR_FACEBOOK_RECTANGLE_ID";
    public static final String ADS_FACEBOOK_FULLSCREEN_ID = "YOUR_FACEBOOK_FULLSCREEN_ID";
    public static final String ADS_ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADS_ADMOB_FULLSCREEN_ID = "YOUR_ADMOB_FULLSCREEN_ID";

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must run before FastSave.getInstance is used, as it is in Eu_Consent_Dailog.
        FastSave.init(getApplicationContext());
    }
}
