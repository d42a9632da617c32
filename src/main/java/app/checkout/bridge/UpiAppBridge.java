/*
 * Exposes UPI app discovery and launch to page script. getAppList lists installed payment apps as
 * a JSON array, openApp launches the chosen one with the page's pay link, and paymentResult hands
 * a JSON result back to the host. Every method casts the stored host to CFPaymentActivity, so a
 * host of any other type throws ClassCastException.
 */
package app.checkout.bridge;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.cashfree.pg.ui.web_checkout.CFPaymentActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.checkout.ui.CheckoutActivity;
import app.checkout.ui.support.AppListResult;
import app.checkout.ui.support.AppOpenedResult;
import app.core.common.AppResolver;
import app.core.common.PaymentEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides all the available apps in handset
 * which is capable of making payments
 * and facilitate payment from any app.
 */
public class UpiAppBridge {

    public interface UpiActivityHost {
    }

    public UpiActivityHost activity;

    // constructor
    public UpiAppBridge(UpiActivityHost activity) {
        this.activity = activity;
    }

    /**
     * Fetches all UPI apps
     *
     * @param payLink
     * @return
     */
    @JavascriptInterface
    public String getAppList(String payLink) {
        Intent toVerifyUpi = new Intent();
        toVerifyUpi.setAction(Intent.ACTION_VIEW);
        toVerifyUpi.setData(Uri.parse("upi://pay"));
        // This assignment compiles only because CFPaymentActivity is a CheckoutActivity; the
        // params map and eventLogger used below come from that class.
        final CheckoutActivity activity = (CFPaymentActivity) this.activity;
        // The pay link goes into the activity's shared params map before resolution and replaces
        // any earlier payLink entry.
        activity.params.put("payLink", payLink);
        List<ResolveInfo> resInfoList = AppResolver.resolve(activity, activity.params);
        AppListResult appListResult = new AppListResult(resInfoList);
        activity.eventLogger.log(PaymentEvent.WEB_UPI_APPS_LIST_SHOWN, activity.toString(), appListResult);
        JSONArray flagArray = new JSONArray();
        try {
            // Builds one object per resolved app, for example
            // [{"appName":"Pay","appPackage":"a.pay"}]. Any exception stops the loop, and the apps
            // added so far are still returned.
            for (int j = 0; j < resInfoList.size(); j++) {
                JSONObject appObj = new JSONObject();
                appObj.put("appName", (String) ((CFPaymentActivity) this.activity).getPackageManager()
                        .getApplicationLabel(resInfoList.get(j).activityInfo.applicationInfo));
                appObj.put("appPackage", resInfoList.get(j).activityInfo.packageName);

                flagArray.put(appObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flagArray.toString();
    }

    /**
     * Opens the desired app
     *
     * @param packageName
     * @param payLink
     * @return {true}
     */
    @JavascriptInterface
    public boolean openApp(String packageName, String payLink) {
        CFPaymentActivity activity = (CFPaymentActivity) this.activity;
        // The open event is logged before the package is checked, so it is logged even when
        // nothing launches.
        activity.eventLogger.log(PaymentEvent.WEB_UPI_APP_OPENED, activity.toString(), new AppOpenedResult(packageName));
        Intent toVerifyUpi = new Intent();
        toVerifyUpi.setAction(Intent.ACTION_VIEW);

        Uri uri = Uri.parse(payLink);
        toVerifyUpi.setData(uri);

        // Only activities that can handle this exact pay link are considered, and the first one in
        // the requested package is launched explicitly.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(toVerifyUpi, 0);
        boolean packageFound = false;
        ResolveInfo pack = null;
        for (ResolveInfo resolveInfo : resInfoList) {
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                pack = resolveInfo;
                packageFound = true;
                break;
            }
        }
        // When no such activity exists nothing is started, yet the method still returns true, so
        // the page cannot tell a launch from a miss.
        if (packageFound) {
            toVerifyUpi.setClassName(
                    pack.activityInfo.packageName, pack.activityInfo.name
            );
            // Request code 9901 identifies this launch when the activity receives its result.
            activity.startActivityForResult(toVerifyUpi, 9901);
        }
        return true;
    }

    /**
     * Page script clears the activity's cancelButtonEnabled flag here and sets it again with
     * enableCancelButton.
     */
    @JavascriptInterface
    public void disableCancelButton() {
        ((CFPaymentActivity) activity).cancelButtonEnabled = false;
    }

    @JavascriptInterface
    public void enableCancelButton() {
        ((CFPaymentActivity) activity).cancelButtonEnabled = true;
    }


    /**
     * Enables the parent activity to handle the result.
     *
     * @param paymentResult
     * @return {true} or {false}
     */
    @JavascriptInterface
    public String paymentResult(String paymentResult) {
        // Uses the same flattening as the response bridge but reports the outcome as text.
        // Unparseable JSON returns "false" without calling the handler, and "true" is returned
        // after the handler runs.
        HashMap<String, String> txMap = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(paymentResult);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    json.get(key);
                    txMap.put(key, json.get(key).toString());
                }
            }
        } catch (JSONException e) {
            e.toString();
            return "false";
        }
        ((CFPaymentActivity) activity).handlePaymentResult(txMap);
        return "true";
    }
}
