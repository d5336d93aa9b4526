/*
 * Supports the ad-consent flow with a connectivity check, toast helpers and a two-button dialog.
 * The dialog's answer is written with FastSave, and then the calling activity is recreated. Either
 * button sets ADS_CONSENT_SET, and SHOW_NON_PERSONALIZE_ADS is true only for the negative button.
 * The first ask cannot be dismissed, while the settings entry can be.
 */
package welsator.welsator.welsator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class Eu_Consent_Dailog
{
    public static boolean isOnline(Context context)
    {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null info means there is no active network, which counts as offline. A network that is
        // present but not connected counts as offline too.
        return info != null && info.isConnected();
    }

    public static void ShowErrorToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowSuccessToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void DoConsentProcess(Context context, Activity activity)
    {
        // Not cancelable, so the first ask ends only when the user presses a button.
        ShowConsentDialog(context, activity, false);
    }

    //a choice already stands, so this one may be cancelled
    public static void DoConsentProcess_Setting(Context context, Activity activity)
    {
        ShowConsentDialog(context, activity, true);
    }

    private static void ShowConsentDialog(Context context, final Activity activity, boolean cancelable)
    {
        // One listener serves both buttons and tells them apart by which.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                // Positive stores false and negative stores true. Both values are saved before
                // recreate, so the rebuilt activity reads the new choice when it loads its ads.
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which == DialogInterface.BUTTON_NEGATIVE);
                //reload the screen, so that its ads load under the choice
                activity.recreate();
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.consent_personalized, listener)
                .setNegativeButton(R.string.consent_non_personalized, listener)
                .show();
    }
}
