package com.android.vending.billing;

import android.os.Bundle;

//Stand-in for the Play Store's billing service: billing is supported, and nobody pays here (every purchase is cancelled).
public class UnpaidBillingService extends IInAppBillingService.Stub
{
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        Bundle result = new Bundle();
        // Always 1 with no BUY_INTENT, whereas the store answers per item.
        result.putInt("RESPONSE_CODE", 1);
        return result;
    }
}
