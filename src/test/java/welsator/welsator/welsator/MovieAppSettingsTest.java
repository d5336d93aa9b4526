/*
 * Robolectric tests of the launcher activity MovieAppSettings. Each test saves FastSave flags
 * first, binds a chosen billing binder, opens the activity and checks its ads, consent dialog, ad
 * removal, text rows and back navigation. The helpers click a view or a dialog button and then
 * idle the main looper, so that posted work runs before the assertions. That work includes the
 * bind callback, a recreate and the interstitial's close.
 */
package welsator.welsator.welsator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MovieAppSettingsTest
{
    //a billing service whose answer a test sets; 0 hands out a buy intent
    static class TestBillingService extends UnpaidBillingService
    {
        /**
         * The RESPONSE_CODE the next getBuyIntent returns: 1 for cancelled, 0 with a buy intent, 7
         * for already owned.
         */
        int buyResponse;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
        {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", buyResponse);
            // Put in for every code, though IabHelper reads it only on 0. Any PendingIntent will
            // do, because the test feeds the purchase result by calling onActivityResult directly.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    ActivityController<MovieAppSettings> controller;

    //the start: the play store's billing service answers its intent, then the launcher activity opens
    MovieAppSettings start(IInAppBillingService.Stub billing)
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric answers a bindService for this exact intent, the one IabHelper.startSetup
        // builds, with the given binder. A null binder lets IabHelper's setup end with response 3.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), billing);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Ensures the manifest makes MovieAppSettings the launcher, so every test starts from the
        // real entry screen.
        assertEquals(MovieAppSettings.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MovieAppSettings.class, launch).setup();
        // Lets the posted bind callback and other queued work finish before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static void set(String... keys)
    {
        // Writes true only; keys that were never set read false through getBoolean's default.
        for (String key : keys) FastSave.getInstance().saveBoolean(key, true);
    }

    static boolean saved(String key)
    {
        return FastSave.getInstance().getBoolean(key);
    }

    static boolean shown(Activity activity, int id)
    {
        // isShown is false when the view or any ancestor is not VISIBLE, so hiding a parent layout
        // counts.
        return activity.findViewById(id).isShown();
    }

    static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline()
    {
        // A null active network info is what Eu_Consent_Dailog.isOnline reads as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static AlertDialog choose(int button)
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs the recreate that the consent listener asks for, before the test reads
        // controller.get() again.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static String npa(AdRequest request)
    {
        // npa "1" marks a non-personalized request. Null means no AdMob extras were added, which
        // these tests read as personalized.
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void screenOpensWithBillingSetUp()
    {
        MovieAppSettings activity = start(new UnpaidBillingService());
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shown(activity, R.id.setting_rel_privacy));
        //the consent row and its divider only for eea users
        assertFalse(shown(activity, R.id.setting_rel_admobconsent) || shown(activity, R.id.setting_view_3));
        // UnpaidBillingService answers 0 to isBillingSupported, so setup succeeds and its message
        // must be the first log under InApp.
        assertEquals("In-app set up OK", ShadowLog.getLogsForTag("InApp").get(0).msg);
    }

    @Test
    public void adsLoadPersonalizedOrNot()
    {
        MovieAppSettings activity = start(null);
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof com.facebook.ads.AdView);
        // EEA_USER is not set, so no consent dialog may be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ads_admob)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The AdMob stub reports loaded as soon as loadAd runs.
        assertTrue(activity.admob_interstitial.isLoaded());
        assertNull(npa(activity.interstitial_adRequest));
        set("SHOW_NON_PERSONALIZE_ADS");
        activity = start(null);
        assertEquals("1", npa(activity.interstitial_adRequest));
    }

    @Test
    public void eeaUserWithoutConsentChoosesBeforeAdMobAds()
    {
        set("EEA_USER");
        MovieAppSettings activity = start(null);
        // Without a consent choice, no AdMob interstitial exists until the user picks.
        assertNull(activity.admob_interstitial);
        // The first ask is not cancelable, as DoConsentProcess passes false. Positive saves
        // personalized, so the rebuilt activity sends no npa.
        assertFalse(shadowOf(choose(DialogInterface.BUTTON_POSITIVE)).isCancelable());
        assertTrue(saved("ADS_CONSENT_SET"));
        assertNull(npa(controller.get().interstitial_adRequest));
    }

    @Test
    public void offlineOrAdsRemovedHidesAds()
    {
        // Offline before start, so the ads are hidden as the activity is created.
        offline();
        MovieAppSettings activity = start(null);
        set("REMOVE_ADS");
        // The first activity was opened offline without REMOVE_ADS. The second opens with
        // REMOVE_ADS saved, while the network is still off.
        for (MovieAppSettings each : new MovieAppSettings[]{activity, start(null)}) {
            for (int id : new int[]{R.id.ad_layout, R.id.ad_layoutt, R.id.setting_rel_adfree, R.id.setting_view_1}) {
                assertFalse(shown(each, id));
            }
        }
    }

    @Test
    public void consentRowAsksAgainOnlineOnly()
    {
        set("EEA_USER", "ADS_CONSENT_SET");
        MovieAppSettings activity = start(null);
        assertTrue(shown(activity, R.id.setting_rel_admobconsent) && shown(activity, R.id.setting_view_3));
        click(activity, R.id.setting_rel_admobconsent);
        // From settings the dialog is cancelable. Negative saves SHOW_NON_PERSONALIZE_ADS, so the
        // rebuilt activity sends npa "1".
        assertTrue(shadowOf(choose(DialogInterface.BUTTON_NEGATIVE)).isCancelable());
        assertEquals("1", npa(controller.get().interstitial_adRequest));
        offline();
        click(controller.get(), R.id.setting_rel_admobconsent);
        // Offline, the row shows this toast instead of the dialog.
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsOnlyWhenOwned()
    {
        TestBillingService billing = new TestBillingService();
        // The first click ends cancelled, with nothing saved.
        billing.buyResponse = 1;
        MovieAppSettings activity = start(billing);
        click(activity, R.id.setting_rel_adfree);
        billing.buyResponse = 0;
        click(activity, R.id.setting_rel_adfree);
        // Code 0 starts the buy flow, and its result arrives here with a signature that does not
        // verify. The purchase fails, so REMOVE_ADS stays unsaved and the ads stay shown.
        activity.onActivityResult(MovieAppSettings.BUY_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
        assertFalse(saved("REMOVE_ADS"));
        assertTrue(shown(activity, R.id.ad_layout));
        // Code 7 counts as owning the item: the user gets a toast, REMOVE_ADS is saved and the ad
        // views hide at once.
        billing.buyResponse = 7;
        click(activity, R.id.setting_rel_adfree);
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        assertTrue(saved("REMOVE_ADS"));
        assertFalse(shown(activity, R.id.ad_layout) || shown(activity, R.id.setting_rel_adfree));
    }

    /**
     * Clicks a row and checks that the next started intent targets the expected class. It then
     * builds that activity and compares its only view's text with the string resource.
     */
    static void opens(Activity activity, int row, Class<? extends Activity> type, int text)
    {
        click(activity, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(activity.getString(text), ((TextView) shadowOf(opened).getContentView()).getText().toString());
    }

    @Test
    public void privacyAndAboutRowsOpenTheirText()
    {
        MovieAppSettings activity = start(null);
        opens(activity, R.id.setting_rel_privacy, PrivacyPolicy.class, R.string.privacy_text);
        opens(activity, R.id.about_rel, AboutMovie.class, R.string.about_text);
    }

    @Test
    public void licenseRowShowsNotices()
    {
        click(start(null), R.id.setting_rel_license);
        // The notices show in a WebView inside the AppCompat alert dialog's custom panel; the
        // check reads the HTML loaded into it.
        WebView notices = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(notices).getLastLoadDataWithBaseURL().data.contains("Copyright 2013 Philip Schiffer"));
    }

    @Test
    public void backClosesAfterInterstitialOrWithAdsRemoved()
    {
        MovieAppSettings activity = start(null);
        activity.onBackPressed();
        // With ads, back first shows the interstitial, so the activity finishes only once the
        // stub's posted onAdClosed runs on idle.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        set("REMOVE_ADS");
        activity = start(null);
        // With REMOVE_ADS saved there is no interstitial, so the up button finishes the activity
        // at once.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
