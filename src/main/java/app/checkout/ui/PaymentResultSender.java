/*
 * Ends a checkout by setting the activity result and finishing the activity. cancel and fail each
 * reload the stored session for the order ID and build a result map with a status. sendResult
 * copies every entry into the result Intent, maps the status to a result code, clears and saves a
 * session, queues an event count task when the database manager exists, then finishes and resets
 * Strings.
 */
package app.checkout.ui;

import android.app.Activity;
import android.content.Intent;

import app.core.Strings;
import app.core.PaymentStatus;
import app.core2.ConfigListener;
import app.data.session.PaymentSession;
import storage.db.CountPaymentEventsTask;
import storage.db.DatabaseManager;

import java.util.HashMap;
import java.util.Map;

public class PaymentResultSender {

    public void cancel(Activity activity) {
        HashMap<String, String> result = new HashMap<String, String>();
        PaymentSession sessionStore = new PaymentSession();
        sessionStore.load(activity);
        // orderId is added only when one is found in the session.
        String orderID = Strings.getOrderId(sessionStore);
        if(orderID != null) {
            result.put("orderId", orderID);
        }
        PaymentStatus txStatus = PaymentStatus.CANCELLED;
        result.put("txStatus", txStatus.name());

        sendResult(activity, result);
    }

    public void fail(Activity activity, String message) {
        HashMap<String, String> result = new HashMap<String, String>();
        PaymentSession sessionStore = new PaymentSession();
        sessionStore.load(activity);
        String orderID = Strings.getOrderId(sessionStore);
        if(orderID != null) {
            result.put("orderId", orderID);
        }
        PaymentStatus txStatus = PaymentStatus.PENDING;
        result.put("txStatus", txStatus.name());
        // fail reports PENDING rather than a failure status, so the caller gets RESULT_OK, with
        // txMsg carrying the message.
        result.put("txMsg", message);

        sendResult(activity, result);
    }

    /**
     * result must hold txStatus, or the check below throws NullPointerException.
     */
    public final void sendResult(Activity activity, Map<String, String> result) {
        Intent intent = new Intent();
        String type = "CashFreeResponse";
        // putting result objects in intent.
        intent.putExtra("type", type);
        for(Map.Entry<String, String> resultItem : result.entrySet())
        {
            intent.putExtra(resultItem.getKey(), resultItem.getValue());
        }
        int resultCode = 0;
        // SUCCESS, INCOMPLETE and PENDING, in any case, give RESULT_OK; anything else, such as
        // CANCELLED, gives RESULT_CANCELED. For example, "pending" gives RESULT_OK.
        if(result.get("txStatus").equalsIgnoreCase(PaymentStatus.SUCCESS.name())
                || result.get("txStatus").equalsIgnoreCase(PaymentStatus.INCOMPLETE.name())
                || result.get("txStatus").equalsIgnoreCase(PaymentStatus.PENDING.name())) {
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        activity.setResult(resultCode, intent);
        // A new session object is cleared and then saved through this activity.
        PaymentSession sessionStore = new PaymentSession();
        sessionStore.clear();
        sessionStore.save(activity);
        // This payment's events are complete: hand the stored ones to the upload.
        DatabaseManager manager = DatabaseManager.instance;
        // Skipped when DatabaseManager has no instance.
        if (manager != null) {
            manager.executor.execute(new CountPaymentEventsTask(manager, ConfigListener.INSTANCE));
        }
        // setResult has already run, so the result is delivered when the activity finishes.
        activity.finish();
        Strings.reset();
    }
}
