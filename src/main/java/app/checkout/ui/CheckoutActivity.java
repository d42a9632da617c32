/*
 * Base checkout activity. On creation it loads the stored session, picks portrait or landscape
 * from it and runs beginPayment. beginPayment takes the order parameters from the session store,
 * rejects an empty set or a repeated order, and records the current order for the next start.
 * Exits go through PaymentResultSender, either straight from Back or after a confirmation dialog.
 * reportStatus hands the event log to ReportSender for the current stage, and the session is saved
 * again on every stop.
 */
package app.checkout.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.analytics.EventLogger;
import app.core.common.PaymentEvent;
import app.core.AppLogger;
import app.core.PaymentStatus;
import app.data.session.PaymentSession;
import app.data.store.MapSessionStore;
import app.net.client.ReportSender;

import java.util.HashMap;

public class CheckoutActivity extends AppCompatActivity {

    public PaymentResultSender resultSender = new PaymentResultSender();
    /**
     * Loaded in onCreate before anything reads it; beginPayment, getOrientation and the exit
     * checks all depend on it.
     */
    public PaymentSession sessionStore;
    /**
     * When the store's values map is non-null, beginPayment makes this that same map, so writes
     * through either one are seen by both.
     */
    public HashMap<String, String> params;
    public EventLogger eventLogger;
    public static final String TAG = CheckoutActivity.class.getName();

    /**
     * Kept so onStop can dismiss a dialog that is still showing.
     */
    public AlertDialog exitDialog;

    public int getOrientation() {
        // Stored as text, and a missing value means "0", which onCreate treats as portrait.
        // Non-numeric text throws NumberFormatException.
        int orientation = Integer.parseInt(sessionStore.getString("orientation", "0"));
        return orientation;
    }

    public String getStage() {
        // A missing stage means "PROD"; the value is passed to ReportSender.
        String stage = params.containsKey("stage") ? params.get("stage") : "PROD";
        return stage;
    }

    public void beginPayment(Boolean isFresh) {
        PaymentEvent txStatus = null;
        txStatus = PaymentEvent.PENDING;
        // The stored map itself is adopted, not a copy, so later params.put calls also change the
        // store.
        HashMap<String, String> paramMap = ((MapSessionStore) sessionStore.store).values;
        if(paramMap != null) {
            params = paramMap;
        }
        // With no order parameters, the method logs under placeholder IDs, reports PENDING and
        // sends a PENDING failure result, which finishes the activity.
        if (params.size() == 0) {
            eventLogger = new EventLogger("not_available", "1.7.27", "not_available", this, "app-sdk");
            eventLogger.log(PaymentEvent.ORDER_DETAILS_EMPTY_ERROR,
                    "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.",
                    null);
            reportStatus(txStatus.name());
            resultSender = new PaymentResultSender();
            resultSender.fail(this,
                    "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.");
            return;
        }
        eventLogger = new EventLogger(params.get("appId"), "1.7.27", params.get("orderId"), this, params.get("source"));
        // Only non-fresh starts check for a repeat, and every start from onCreate is non-fresh.
        if (!isFresh) {
            boolean isMatch = true;
            if (params != null && params.containsKey("orderId") && params.containsKey("tokenData")) {
                String orderID = params.get("orderId");
                String tokenData = params.get("tokenData");
                String lastOrderID = sessionStore.getString("lastOrderID", "");
                String lastTokenData = sessionStore.getString("lastTokenData", "");

                // isMatch turns false exactly when both orderId and tokenData equal the pair saved
                // by the last start, for example order 42 started twice with the same token; that
                // repeat is rejected below. If either key is missing, the check passes.
                if (lastOrderID.equals(orderID) && lastTokenData.equals(tokenData))
                    isMatch = false;
            }
            if (!isMatch) {
                eventLogger.log(PaymentEvent.ACTIVITY_RESTART_ERROR,
                        "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.",
                        null);
                reportStatus(txStatus.name());
                resultSender = new PaymentResultSender();
                resultSender.fail(this,
                        "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.");
                return;
            }
        }
        // save session for activity restart
        if (!params.containsKey("orderCurrency")) {
            params.put("orderCurrency", "INR");
        }
        ((MapSessionStore) sessionStore.store).values.put("lastOrderID", String.valueOf(params.get("orderId")));
        ((MapSessionStore) sessionStore.store).values.put("lastTokenData", String.valueOf(params.get("tokenData")));
        // Persists the pair written above, so a later start with the same order and token is
        // rejected. String.valueOf turns a missing key into the text "null".
        sessionStore.save(this);
    }

    public boolean shouldConfirmExit() {
        // Defaults to true, and any stored text other than "true" (in any case) turns confirmation
        // off.
        boolean shouldConfirmExit = Boolean.parseBoolean(sessionStore.getString("confirmOnExit", Boolean.TRUE.toString()));
        return shouldConfirmExit;
    }

    public void reportStatus(String status) {
        // status must name a PaymentEvent constant, or valueOf throws IllegalArgumentException.
        // The local params below shadows the field and carries only the event log text.
        eventLogger.log(PaymentEvent.valueOf(status), toString(), null);
        HashMap<String, String> params = AppUtils.mapOf("eventLog", eventLogger.toString());
        // ResponseLogger ignores the reply.
        new ReportSender().send(getApplicationContext(), getStage(), params, null, new ResponseLogger());
    }

    public void startNewPayment() {
        // Always a non-fresh start, so the repeat check in beginPayment runs.
        beginPayment(Boolean.FALSE);
    }

    public void showExitDialog() {
        exitDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exiting payment")
                .setMessage("Are you sure you want to exit payment?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    // Yes logs the back-exit event, reports CANCELLED and returns a cancelled
                    // result; No only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLogger.getInstance();
                        eventLogger.log(PaymentEvent.NAV_BACK_EXIT, toString(), null);
                        reportStatus(PaymentStatus.CANCELLED.toString());
                        resultSender.cancel(CheckoutActivity.this);
                    }

                })
                .setNegativeButton("No", null)
                .create();
        // Skipped while the activity is finishing, because the dialog has no live window to attach
        // to then.
        if (!isFinishing())
            exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Without confirmation, Back cancels at once, with no status report or event log.
        if (shouldConfirmExit()) {
            showExitDialog();
            return;
        }
        resultSender.cancel(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionStore = new PaymentSession();
        sessionStore.load(this);
        try {
            // A stored 0 gives portrait and any other number gives landscape. An unreadable value
            // is ignored and the default orientation stays.
            int orientation = getOrientation() == 0 ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setRequestedOrientation(orientation);
        } catch (Exception e) {
        }
        startNewPayment();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed so the dialog does not outlive the stopped activity's window.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        sessionStore.save(this);
    }
}
