/*
 * Holds the raw purchase JSON and its base64 signature as received. The constructor checks
 * nothing; IabHelper.verify reads both fields directly.
 */
package welsator.welsator.welsator.inapppurchase;

//a verified purchase: the play store's purchase data and its signature
public class Purchase
{
    String mOriginalJson;
    String mSignature;

    public Purchase(String originalJson, String signature)
    {
        mOriginalJson = originalJson;
        mSignature = signature;
    }
}
