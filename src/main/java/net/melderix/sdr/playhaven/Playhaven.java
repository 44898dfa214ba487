/*
 * Bridges native code to the PlayHaven SDK: opening a session, requesting placement content and
 * tracking in-app purchases. Each public method posts its SDK request to the activity's UI thread.
 * A content request wraps a native delegate handle in an SDK ContentDelegate whose callbacks
 * forward each event to a matching native dispatch function. Purchase tracking maps an integer
 * resolution to the SDK enum and turns a price string into a number first.
 */
package net.melderix.sdr.playhaven;

import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.content.PHPurchase;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;
import com.playhaven.src.publishersdk.purchases.PHPublisherIAPTrackingRequest;

import net.melderix.sdr.app.SdrActivity;

import org.json.JSONObject;

public class Playhaven {

    private static final void reportException(Exception e) {
        Log.d("SDR", "Playhaven NDK throwed exception", e);
    }


    public static final void open(final SdrActivity context, String token, String secret) {

        // The token and secret are set in the static config on the caller's thread before the open
        // request is posted, so that request and any later request built from the config use them.
        PHConfig.token = token;
        PHConfig.secret = secret;
        context.runOnUiThread(new Runnable() {
            // run on the main thread
            @Override
            public void run() {
                try {
                    PHPublisherOpenRequest req = new PHPublisherOpenRequest(context);
                    req.send();
                } catch (Exception e) {
                    reportException(e);
                }
            }
        });
    }


    public static final void setOptOutStatus(boolean flag) {
    }

    public static final void contentRequest(final SdrActivity context, final String placement, final long nativeDelegatePtr, final boolean deleteDelAfterFinish) {
        try {
            // A zero handle yields no delegate, so the request is sent without callbacks; the
            // delete flag is passed only with the failed and dismissed events.
            final PHPublisherContentRequest.ContentDelegate delegate = (nativeDelegatePtr == 0) ? null : new PHPublisherContentRequest.ContentDelegate() {
                @Override
                public void requestSucceeded(PHAPIRequest request, JSONObject responseData) {
                    dispatchContentDelegateRequestSucceeded(nativeDelegatePtr);
                }

                @Override
                public void requestFailed(PHAPIRequest request, Exception e) {
                    dispatchContentDelegateRequestFailed(nativeDelegatePtr, e.toString(), deleteDelAfterFinish);
                }

                @Override
                public void willGetContent(PHPublisherContentRequest request) {
                    dispatchContentDelegateWillGetContent(nativeDelegatePtr);
                }

                @Override
                public void willDisplayContent(PHPublisherContentRequest request, PHContent content) {
                    dispatchContentDelegateWillDisplayContent(nativeDelegatePtr);
                }

                @Override
                public void didDisplayContent(PHPublisherContentRequest request, PHContent content) {
                    dispatchContentDelegateDidDisplayContent(nativeDelegatePtr);
                }

                @Override
                public void didDismissContent(PHPublisherContentRequest request, PHPublisherContentRequest.PHDismissType type) {
                    dispatchContentDelegateDidDismissContent(nativeDelegatePtr, deleteDelAfterFinish);
                }
            };

            // run on the main thread
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PHPublisherContentRequest req = new PHPublisherContentRequest(context, placement);
                    req.delegate = delegate;
                    req.send();
                }
            });
        } catch (Exception e) {
            reportException(e);
        }
    }

    public static final void trackInAppPurchase(final SdrActivity context, final String product, final int qunatity, final String price, final int resolution) {
        // Index by resolution: 0 gives Buy, 1 gives Cancel, and both 2 and 3 give Error.
        final PHPurchase.Resolution[] prTab = {
                PHPurchase.Resolution.Buy,
                PHPurchase.Resolution.Cancel,
                PHPurchase.Resolution.Error,
                PHPurchase.Resolution.Error
        };
        // Only checked when assertions are enabled; an index outside 0 to 3 otherwise fails later
        // inside the posted Runnable.
        assert resolution >= 0 && resolution < prTab.length;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PHPublisherIAPTrackingRequest req =  new PHPublisherIAPTrackingRequest(context, product, qunatity, prTab[resolution]);
                req.price = parsePrice(price);
                req.send();
            }
        });
    }

    /**
     * Takes the first run of digits, dots and commas and parses it; for "$1.99 USD", idxStart is 1
     * and idxEnd is 5, giving 1.99. A run with a comma, such as "1,99", fails parsing and yields
     * 0.0, and a string with no such character also yields 0.0.
     */
    private static double parsePrice(String price) {
        double ret = 0.0;
        int idxStart = -1;
        int idxEnd = -1;
        for (int i= 0; i< price.length(); ++i) {
            char ch = price.charAt(i);
            boolean isDigit = (('0' <= ch) && (ch <= '9')) || (ch == '.') || (ch == ',');
            if (idxStart < 0) {
                if (isDigit) {
                    idxStart = i;
                }
            }
            else {
                if (!isDigit) {
                    idxEnd = i;
                    break;
                }
            }
        }
        if( idxStart >= 0){
                try{
                    // idxEnd is set only after idxStart, so a positive value means the run ended
                    // before the string did; otherwise it runs to the end, as in "0.99".
                    if (idxEnd > 0) {
                        ret = Double.parseDouble(price.substring(idxStart, idxEnd));
                    }
                    else {
                        ret = Double.parseDouble(price.substring(idxStart));
                    }
                }
                catch (NumberFormatException e){
                    Log.e("SDR", "Playhaven: parsing price failed for string '" + price +"'");
                    e.printStackTrace();
                }
        }
        else{
            Log.e("SDR", "Playhaven: cannot parse price '"+price+"' as number, passing zero price instead!");
        }

        return ret;
    }

    // Native interface
    private static native void dispatchContentDelegateRequestSucceeded(long nativeDelegatePtr);

    private static native void dispatchContentDelegateRequestFailed(long nativeDelegatePtr, String reason, boolean deleteDelAfterFinish);

    private static native void dispatchContentDelegateWillGetContent(long nativeDelegatePtr);

    private static native void dispatchContentDelegateWillDisplayContent(long nativeDelegatePtr);

    private static native void dispatchContentDelegateDidDisplayContent(long nativeDelegatePtr);

    private static native void dispatchContentDelegateDidDismissContent(long nativeDelegatePtr, boolean deleteDelAfterFinish);
}
