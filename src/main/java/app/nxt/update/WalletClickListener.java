/*
 * Handles the wallet button on the payment page: unless the edit_flag preference is "N", it posts
 * the operator id to the wallet endpoint and lets WalletResponseListener choose the next plan
 * request. The MSOID preference travels with that response listener as its mode.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import app.billing.db.BillingDatabase;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Objects;

import org.json.JSONObject;

public class WalletClickListener implements View.OnClickListener {
    public final NxtPaymentCollectionFragment fragment;

    public WalletClickListener(NxtPaymentCollectionFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {

        try {
            // Only the exact text "N" blocks the action; any other value, an empty one included,
            // lets the request go ahead.
            if (BillingDatabase.getPreference(fragment.getActivity(), "edit_flag").equals("N")) {
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle("Error").setMessage("You Don't have Permission to Edit the Pack.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            try {
                // MSOID is passed to WalletResponseListener, which compares it with "4" to pick
                // the plan endpoint.
                String mso_id = BillingDatabase.getPreference(fragment.getActivity(), "MSOID");
                Log.e("n",mso_id);

                RequestQueue mReqQueue;
                HurlStack stack;


                // A one-off queue with a zero-byte disk cache, stopped after its single request
                // finishes.
                Cache cache = new DiskBasedCache(Objects.requireNonNull(fragment.getContext()).getCacheDir(), 0);

                stack = new HurlStack();
                Network network = new BasicNetwork(stack);
                mReqQueue = new RequestQueue(cache, network);
                mReqQueue.start();
                mReqQueue.addRequestFinishedListener(finished -> mReqQueue.stop());
                JSONObject data=new JSONObject();

                try {
                    data.put("operator_id", BillingDatabase.getPreference(fragment.getContext(), "operatorId"));

                    Log.i(" data", String.valueOf(data));
                    // Success goes to WalletResponseListener and failure to WalletErrorListener,
                    // which only shows a toast.
                    mReqQueue.add(new JsonObjectRequest(Request.Method.POST,  "https://billing-api.example/prod/mobile_sub_lco_wallet",data, new WalletResponseListener(this,mso_id), new WalletErrorListener(WalletClickListener.this)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e){
                Log.e("NXT SYnc API",e.getMessage());
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
