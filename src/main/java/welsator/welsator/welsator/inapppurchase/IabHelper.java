/*
 * Runs in-app purchases through the Play Store billing service. startSetup binds the service and
 * checks in-app support. launchPurchaseFlow gets a buy intent and starts it, and the activity then
 * hands its result to handleActivityResult, which checks the signature with verify. mService is
 * null until setup succeeds and after a disconnect. The single pending purchase lives in
 * mRequestCode and mPurchaseListener, and a new launch replaces it.
 */
package welsator.welsator.welsator.inapppurchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

//in-app billing through the play store's billing service (api version 3)
public class IabHelper
{
    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey)
    {
        // Keeps the application context, so the binding made by startSetup belongs to the
        // application rather than to the caller's activity.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                int response = 3; //billing unavailable, as when there is no binder
                try {
                    mService = IInAppBillingService.Stub.asInterface(binder);
                    // Any exception leaves response at 3; for example, a null binder makes
                    // mService null, and this call then throws.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Any answer but 0 drops the service, so a later launchPurchaseFlow throws and
                // reports -1004.
                if (response != 0) mService = null;
                // Reached only from onServiceConnected, on the main thread; if the bind never
                // connects, the listener is never called.
                listener.onIabSetupFinished(new IabResult(response, "Setting up in-app billing"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // setPackage makes the intent explicit, which bindService requires for services on current
        // Android.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
    {
        try {
            // extraData is sent as the developer payload. Any code but 0, such as 7 for an item
            // already owned, goes straight to the listener with a null purchase.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            // Set only after the intent starts, so a failure above leaves an earlier pending
            // purchase as it was.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
        } catch (Exception ex) {
            //not set up (no service), or the purchase could not start
            listener.onIabPurchaseFinished(new IabResult(-1004, "Purchase not started: " + ex), null);
        }
    }

    //true when the result belongs to the purchase flow started here
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback, so a repeated result is ignored and the listener may start
        // another purchase.
        mPurchaseListener = null;
        // Missing data gives -1002. Data without RESPONSE_CODE counts as 0, so RESULT_OK with only
        // the purchase extras goes on to verification.
        int response = data == null ? -1002 : data.getIntExtra("RESPONSE_CODE", 0);
        if (response == 0 && resultCode != Activity.RESULT_OK) response = 1; //user cancelled
        Purchase purchase = null;
        if (response == 0) {
            // Missing extras give null strings, which make verify throw and so fail with -1003.
            purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            if (!verify(purchase)) {
                response = -1003; //signature does not verify
                purchase = null;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
        return true;
    }

    //the purchase data must be signed by the key of this app in the play console
    boolean verify(Purchase purchase)
    {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is the base64 of an X.509-encoded RSA public key. A bad key, a null string
            // or a malformed signature throws, and counts as not verified.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The signature covers the exact bytes received, so the JSON must reach here
            // unchanged.
            verifier.update(purchase.mOriginalJson.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(purchase.mSignature, Base64.DEFAULT));
        } catch (Exception ex) {
            return false;
        }
    }
}
