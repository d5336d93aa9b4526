/*
 * Runs the app's settings screen. It shows rows for removing ads, redoing ad consent, the privacy
 * policy, licenses and an about page. setview builds the screen, starts the in-app billing helper
 * and wires each row, then calls AdMobConsent. AdMobConsent reads the flags saved in FastSave
 * (REMOVE_ADS, EEA_USER, ADS_CONSENT_SET) to decide whether to load the Facebook rectangle and
 * interstitial and the AdMob banner and interstitial, or hide the ad views. Up or back navigation
 * first shows a loaded AdMob interstitial, and closing that ad finishes the activity. A successful
 * purchase writes REMOVE_ADS so later visits skip all ad loading, and onActivityResult must hand
 * results to buyHelper for a purchase to complete.
 */
package welsator.welsator.welsator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.psdev.licensesdialog.LicensesDialog;

import welsator.welsator.welsator.inapppurchase.IabHelper;
import welsator.welsator.welsator.inapppurchase.IabResult;
import welsator.welsator.welsator.inapppurchase.Purchase;

public class MovieAppSettings extends AppCompatActivity
{

    TextView lbl_adfree, lbl_adconsent, lbl_privacy, lbl_license;
    RelativeLayout rel_adfree, rel_adconsent, rel_privacy, rel_license,about_rel;
    /**
     * Static reference assigned to the current instance in setview and passed to the consent
     * dialog helpers; it keeps pointing at the last created settings activity until another one
     * replaces it.
     */
    public static Activity
            setting_activity;
    View view_below_adfree, view_below_adconsent;
    RelativeLayout rel_ad_layout, rel_ad_layoutt;
    /**
     * Read once in setview from FastSave; it only decides whether the consent row and its divider
     * are shown.
     */
    boolean is_eea_user = false;
    /**
     * Built in LoadAd; both requests get the same personalised or non-personalised setup, chosen
     * by the SHOW_NON_PERSONALIZE_ADS flag.
     */
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Stays null unless LoadAd runs, which happens only when ads are not removed, the device is
     * online and consent is settled; ShowInterstitialAd checks for that null.
     */
    InterstitialAd admob_interstitial; //admob interstitial instance
    /**
     * Created anew on each AdMobConsent call that passes the REMOVE_ADS and online checks, and
     * shown as soon as it loads.
     */
    private com.facebook.ads.InterstitialAd interstitialAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // All layout, billing and ad setup happens in setview, after super.onCreate has attached
        // the window.
        setview();
    }

    /**
     * Passed to launchPurchaseFlow; onActivityResult gives every result to buyHelper, which
     * recognises this code and runs the purchase callback.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Created in setview; if an earlier step there throws, it stays null, which is why
     * onActivityResult checks it first.
     */
    private IabHelper buyHelper; //inapp payment helper

    private void setview()
    {
        // Every setup step shares this one try, so an exception at any step skips all later ones,
        // including the click listeners and AdMobConsent.
        try {
            //main layout
            setContentView(R.layout.movie_app_settings);
            //show back button
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Settings");
            // Must be set before the consent row's listener or AdMobConsent pass it to the consent
            // helpers.
            setting_activity = this;
            //third party library for handle inapp products and purchase
            buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            IabHelper.OnIabSetupFinishedListener setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh no, there was a problem.
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            };
            // Setup finishes asynchronously and its result is only logged; the purchase row stays
            // clickable whether or not setup succeeded.
            buyHelper.startSetup(setupFinishedListener);
            //labels
            lbl_adfree = findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
            lbl_privacy = findViewById(R.id.setting_lbl_privacy);
            lbl_license = findViewById(R.id.setting_lbl_license);
            //relative layout
            rel_adfree = findViewById(R.id.setting_rel_adfree);
            rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            rel_license = findViewById(R.id.setting_rel_license);
            about_rel = findViewById(R.id.about_rel);


            //view below layout
            view_below_adfree = findViewById(R.id.setting_view_1);
            // The two dividers are kept in fields so they can be hidden along with their rows: the
            // consent divider below here, and the ad-free divider after a purchase or when ads are
            // turned off.
            view_below_adconsent = findViewById(R.id.setting_view_3);


            //hide admob consent setting if user does'nt belongs to eu...
            //check is user is from eu or not
            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");

            //if user is not belongs to eu then hide admob consent button
            if (!is_eea_user)
            {
                //remove admob user consent for ads setting layout
                rel_adconsent.setVisibility(View.GONE);
                //also hide below devider view which is below admob user consent layout
                view_below_adconsent.setVisibility(View.GONE);
            } else {
                //set layout visible
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            // Opens AboutMovie on top of this screen; this screen is not finished, so back returns
            // here.
            about_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MovieAppSettings.this,AboutMovie.class));
                }
            });


            //set click listener of ads free layer
            rel_adfree.setOnClickListener(new View.OnClickListener() {
                // Starts a purchase for the remove-ads SKU defined in MovieApp; the outcome
                // arrives later in the callback inside InappProductProcess.
                @Override
                public void onClick(View v) {
                    //buy ads free product from play store
                    InappProductProcess(MovieApp.remove_ads_sku);

                }
            });


            //set click listener of admob consent layer
            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check is user connected to internet or not
                    if (Eu_Consent_Dailog.isOnline(MovieAppSettings.this)) {
                        //do admob user consent process again
                        Eu_Consent_Dailog.DoConsentProcess_Setting(MovieAppSettings.this, setting_activity);
                    } else {
                        // The consent process needs a connection, so offline taps only show an
                        // error toast and change nothing.
                        Eu_Consent_Dailog.ShowErrorToast(MovieAppSettings.this, "Please enable your internet connection!");
                    }
                }
            });

            //click listener of privacy policy
            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //show here developer privacy and police
                    PrivacyPolicyScreen();
                }
            });


            //set click listener of license agreement
            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The license dialog has its own try, so a failure while showing it is only
                    // printed and does not escape the click handler.
                    try {
                        //show license
                        LicenseAgreement();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            // Called last because it hides rel_adfree and view_below_adfree, which must already
            // have been found above.
            AdMobConsent();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Launches the purchase for the given SKU. The listener runs only after onActivityResult
     * forwards the result to buyHelper, so the activity must still be alive to apply it.
     */
    private void InappProductProcess(String sku) {
        buyHelper.launchPurchaseFlow(this, sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info)
            {
                // Success and response 7 run the same steps: save REMOVE_ADS as true, hide the ad
                // layout, and hide the remove-ads row with its divider. Any other failed result
                // leaves everything unchanged without a message.
                try {
                    if (result.isSuccess()) {
                        //payment success now remove ads from application
                        Eu_Consent_Dailog.ShowSuccessToast(MovieAppSettings.this, "Ads removed successfully.");
                        //set remove ads to true so the ads will not be show
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        //hide ads layout
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        // The ad layout is only looked up when it has to be hidden. Saving
                        // REMOVE_ADS above is what makes AdMobConsent and the back handlers skip
                        // ads on later visits.
                        rel_ad_layout.setVisibility(View.GONE);
                        //hide remove ads button

                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    } else {
                        //if user click buy now button again and he already purchased the product then purchase failure so check response
                        if (result.getResponse() == 7) {
                            //product already purchase so remove ads
                            Eu_Consent_Dailog.ShowSuccessToast(MovieAppSettings.this, "Item already purchased.");
                            //set remove ads to true so the ads will not be show
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                            //hide ads layout
                            rel_ad_layout = findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                            //hide remove ads button

                            rel_adfree.setVisibility(View.GONE);
                            view_below_adfree.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a helper there is nothing to route, so the result is dropped before super is
        // reached.
        if (buyHelper == null) return;

        // handleActivityResult returns false for results that are not its purchase, and only those
        // reach the default handling.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    //show your application privacy policy from here
    private void PrivacyPolicyScreen()
    {
        // Opens PrivacyPolicy as a separate screen and leaves this one in place.
        startActivity(new Intent(MovieAppSettings.this,PrivacyPolicy.class));

    }

    private void LicenseAgreement()
    {
        // Builds the license notices from the raw license resource and shows them in an AppCompat
        // dialog.
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.license)
                .build()
                .showAppCompat();
    }


    /**
     * Chooses between three outcomes. If ads are removed, it hides all ad views. If ads are on but
     * the device is offline, it hides them too. If ads are on and the device is online, it loads
     * the Facebook ads and then either loads AdMob ads or asks for consent.
     */
    private void AdMobConsent()
    {
        //check removed ads product
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (Eu_Consent_Dailog.isOnline(MovieAppSettings.this)) {

        // A Facebook rectangle ad with a height of 250 goes into banner_container. It is added
        // before loading so it can appear as soon as the ad arrives.
        AdView adView = new AdView(this, MovieApp.ADS_FACEBOOK_RECTANGLE_ID, AdSize.RECTANGLE_HEIGHT_250);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // Request an ad to download.
        adView.loadAd();


        final Dialog dialogloader;
        // A transparent, untitled loader dialog is shown while the Facebook interstitial loads;
        // both the error and loaded callbacks cancel it.
        dialogloader = new Dialog(this);
        try {
            dialogloader.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogloader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogloader.setContentView(R.layout.fb_int);
            // Back does not cancel the loader, but a touch outside it does.
            dialogloader.setCancelable(false);
            dialogloader.setCanceledOnTouchOutside(true);
            dialogloader.show();
            dialogloader.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }



        // Initialize the Ad.
        interstitialAdd = new com.facebook.ads.InterstitialAd(this, MovieApp.ADS_FACEBOOK_FULLSCREEN_ID);
// Initialize a listener.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}

            @Override
            public void onInterstitialDismissed(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                // Without this cancel, a failed load would leave the loader on screen until the
                // user touches outside it.
                dialogloader.cancel();

            }
            @Override
            public void onAdLoaded(Ad ad) {
                // If the user has already left the screen by the time the ad arrives, the loader
                // is left alone and the ad is not shown.
                if (isFinishing()) return;
                dialogloader.cancel();
                interstitialAdd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };
        interstitialAdd.setAdListener(interstitialAdListener);
        // Loading is asynchronous; only the listener above reacts when it finishes.
        interstitialAdd.loadAd();




                // The Facebook ads above load whatever the EEA flag says; only the AdMob loading
                // depends on it. EEA users with consent saved, and all non-EEA users, go straight
                // to LoadAd. EEA users without saved consent get the consent dialog instead, so
                // admob_interstitial stays null for now.
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    //it means user belongs to eea so check if user has agreed about ads permission or not
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        //if user set remove ads to false and show the ads to him so show ads
                        LoadAd();
                    }
                    else
                    {
                        //it means user not set the value so show dailog to him
                        Eu_Consent_Dailog.DoConsentProcess(MovieAppSettings.this, setting_activity);
                    }
                }
                else
                {
                    //user is not belongs from eea so simply admob will be shown to him
                    LoadAd();
                }


            }
            else
            {
                //user is not connected so don't call DoConsentProcess method because it needs a connection, hide ad layouts instead
                //hide also if any
                rel_ad_layout = findViewById(R.id.ad_layout);
                // Offline, the ad layout, the medium banner container and the remove-ads row with
                // its divider are all hidden.
                rel_ad_layout.setVisibility(View.GONE);
                //hide remove ads button

                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
                //hide medium banner ad container
                rel_ad_layoutt = findViewById(R.id.ad_layoutt);
                rel_ad_layoutt.setVisibility(View.GONE);
            }
        }
        else
        {
            //hide also if any
            rel_ad_layout = findViewById(R.id.ad_layout);
            // With REMOVE_ADS saved, the same views are hidden as in the offline branch, and no ad
            // request is made.
            rel_ad_layout.setVisibility(View.GONE);
            //hide remove ads button

            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
            //hide medium banner ad container
            rel_ad_layoutt = findViewById(R.id.ad_layoutt);
            rel_ad_layoutt.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the AdMob requests, adds and loads a banner in ads_admob, and loads the interstitial
     * that back navigation shows. Any exception is printed and leaves later steps undone.
     */
    private void LoadAd() {
        try {
            //if non personalize ads is enabled then request non personalize ads (for eea users who disabled personalized admob ads)
            Bundle extras = new Bundle();
            // The extras bundle is always built but is attached only when SHOW_NON_PERSONALIZE_ADS
            // is saved as true; otherwise plain requests are used.
            extras.putString("npa", "1");

            //banner adrequest and interstitial adrequest creation
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                //create non-personalize ads request
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                //load personalize ads
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            //admob banner ad configure and load
            LinearLayout layout = findViewById(R.id.ads_admob);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(MovieApp.ADS_ADMOB_BANNER_ID); //banner id
            // Loading starts before the view is added to the layout; it appears once it is
            // attached and has an ad.
            adView.loadAd(banner_adRequest);
            layout.addView(adView);

            //admob interstitial setup and load
            admob_interstitial = new InterstitialAd(this);
            //set ad unit id for interstitial
            admob_interstitial.setAdUnitId(MovieApp.ADS_ADMOB_FULLSCREEN_ID);
            //load interstitial ads
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the ad is the only path here that finishes the activity. A back press with a
            // loaded ad therefore takes two steps: show the ad, then finish when it is closed.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    //if here is called it means, user has show interstitial ads and tapped close button of ad so close activity
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    //do nothing here
                }

                @Override
                public void onAdLoaded() {
                    //do nothing here
                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


//will be called when back button is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //check whether user has remove ads product or not , if not then only show ads
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                {
                    //show ims ad
                    ShowInterstitialAd();
                }
                else
                {
                    //oops user used remove ads product so don't show here admob ad
                    BackScreen();
                }
                // Returning true marks the up button as handled, so the framework takes no other
                // action on it.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * super is never called, so closing depends on BackScreen, either right away or from the
     * interstitial's onAdClosed.
     */
    @Override
    public void onBackPressed()
    {
        //check whether user has remove ads product or not , if not then only show ads
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            //show ims ad
            ShowInterstitialAd();
        }
        else
        {
            //oops user used remove ads product so don't show here admob ad
            BackScreen();
        }
    }

    /**
     * Finishes right away when the interstitial was never set up or has not loaded yet. For
     * example, if LoadAd never ran because the device was offline, the field is null and back just
     * closes the screen.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null)
        {
            //interstitial variable has already configure
            //check interstitial is loaded or not
            if (admob_interstitial.isLoaded())
            {
                //show interstitial ad
                admob_interstitial.show();
            }
            else
            {
                //finish current activity
                BackScreen();
            }
        }
        else
        {
            //finish current activity
            BackScreen();
        }
    }

    /**
     * Shared exit point for both back paths and the interstitial close callback.
     */
    private void BackScreen()
    {
        finish();
    }



}
