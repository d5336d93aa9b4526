/*
 * Pairs one billing answer code with a message. Only 0 counts as success, so both cancelled (1)
 * and already owned (7) read as failures, and callers must check getResponse to tell them apart.
 */
package welsator.welsator.welsator.inapppurchase;

//billing response: 0 ok, 1 user cancelled, 3 billing unavailable, 7 already owned; negative: the helper's own
public class IabResult
{
    int mResponse;
    String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse()
    {
        return mResponse;
    }

    public boolean isSuccess()
    {
        return mResponse == 0;
    }

    @Override
    public String toString()
    {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
