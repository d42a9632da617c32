/*
 * Decides what follows the wallet check from WalletClickListener. A reply with sub_lco "Y" and a
 * wallet_balance below 100 stops with an Insufficient Balance dialog; otherwise a spinner dialog
 * opens and a plan lookup for the fragment's agreement_no goes onto the shared
 * RequestQueueSingleton queue. The mode, taken from the MSOID preference, picks the endpoint and
 * handlers: "4" uses NxtPackResponseHandler when sub_lco is "Y" and ChannelSyncResponseListener
 * otherwise, while any other mode uses PlanListResponseListener. The progress dialog is handed to
 * that response listener.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

import app.network.RequestQueueSingleton;

public class WalletResponseListener implements Response.Listener {
    public final WalletClickListener owner;
    /**
     * Holds the MSOID preference; only the value "4" is treated differently.
     */
    public final String mode;

    public WalletResponseListener(WalletClickListener walletClickListener, String statement) {
        this.owner = walletClickListener;
        this.mode = statement;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;

        synchronized (this) {
            try {
                // A reply without sub_lco throws here, and the catch only logs it, so no dialog
                // appears.
                Log.i("response",jsonObject.getString("sub_lco"));

                if(jsonObject.getString("sub_lco").equals("Y")) {

                    // wallet_balance is a numeric string; "99.5" is refused below and "100"
                    // passes. A non-numeric value throws and ends the handler without any dialog.
                    Double wallet = Double.valueOf(Double.parseDouble(jsonObject.getString("wallet_balance")));

                    if(wallet < 100) {
                        new AlertDialog.Builder(owner.fragment.getActivity())
                                .setTitle("Error").setMessage("Insufficient Balance").setCancelable(false).setPositiveButton("Okay", new DismissOnClickListener(WalletResponseListener.this)).show();
                        return;
                    }
                    else {

                        // With sub_lco "Y" and enough balance, any mode but "4" takes the plan
                        // lookup through AuthenticatedRequest and PlanListResponseListener.
                        if(!mode.equals("4")) {

                            ProgressDialog progressDialog = new ProgressDialog(owner.fragment.getActivity());
                            progressDialog.setMessage("We are Redirecting to Another Page");
                            progressDialog.setTitle("Please Wait");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.show();

                            // The shared singleton queue is used here instead of a one-off queue,
                            // so nothing stops it after the request.
                            RequestQueue mRequestQueue = RequestQueueSingleton.getInstance(owner.fragment.getContext()).requestQueue;
                            // agreement_no must exist on the fragment's agreementData; a trailing
                            // "&=" is added to the query as built.
                            String customerUrl = "https://mereapneapi.incablenet.net/prod/external/lco/v1/plan/active?customer_id="+owner.fragment.agreementData.getString("agreement_no")+"&=";
                            Log.e("urll1",customerUrl);
                            AuthenticatedRequest jsonReq = new AuthenticatedRequest(WalletResponseListener.this, Request.Method.GET, customerUrl, new PlanListResponseListener(WalletResponseListener.this,progressDialog), new HttpErrorLogger4(WalletResponseListener.this));

                            mRequestQueue.add(jsonReq);

                        }
                        else {
                            // Mode "4" with enough balance sends its lookup through
                            // AuthHeaderRequest and NxtPackResponseHandler.
                            ProgressDialog progressDialog = new ProgressDialog(owner.fragment.getActivity());
                            progressDialog.setMessage("We are Redirecting to Another Page");
                            progressDialog.setTitle("Please Wait");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.show();

                            RequestQueue mRequestQueue = RequestQueueSingleton.getInstance(owner.fragment.getContext()).requestQueue;
                            String customerUrl = "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/planactive?customer_id="+owner.fragment.agreementData.getString("agreement_no")+"&=";
                            AuthHeaderRequest jsonReq = new AuthHeaderRequest(WalletResponseListener.this, Request.Method.GET, customerUrl, new NxtPackResponseHandler(WalletResponseListener.this,progressDialog), new HttpErrorLogger(WalletResponseListener.this));

                            mRequestQueue.add(jsonReq);

                        }

                    }
                }
                else {

                    // Without sub_lco "Y" no balance check is made; mode "4" sends the same lookup
                    // through AuthenticatedRequest2 and ChannelSyncResponseListener.
                    if(mode.equals("4")) {

                        ProgressDialog progressDialog = new ProgressDialog(owner.fragment.getActivity());
                        progressDialog.setMessage("We are Redirecting to Another Page");
                        progressDialog.setTitle("Please Wait");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();

                        RequestQueue mRequestQueue = RequestQueueSingleton.getInstance(owner.fragment.getContext()).requestQueue;
                        String customerUrl = "https://mereapneapi.nxtdigital.in/external/lco/v1/lco/planactive?customer_id="+owner.fragment.agreementData.getString("agreement_no")+"&=";
                        AuthenticatedRequest2 jsonReq = new AuthenticatedRequest2(WalletResponseListener.this, Request.Method.GET, customerUrl, new ChannelSyncResponseListener(WalletResponseListener.this,progressDialog), new HttpErrorLogger3(WalletResponseListener.this));

                        mRequestQueue.add(jsonReq);
                    }
                    else {
                        // Other modes take the same plan lookup as the balance-checked path.
                        ProgressDialog progressDialog = new ProgressDialog(owner.fragment.getActivity());
                        progressDialog.setMessage("We are Redirecting to Another Page");
                        progressDialog.setTitle("Please Wait");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();

                        RequestQueue mRequestQueue = RequestQueueSingleton.getInstance(owner.fragment.getContext()).requestQueue;
                        String customerUrl = "https://mereapneapi.incablenet.net/prod/external/lco/v1/plan/active?customer_id="+owner.fragment.agreementData.getString("agreement_no")+"&=";
                        AuthenticatedRequest jsonReq = new AuthenticatedRequest(WalletResponseListener.this, Request.Method.GET, customerUrl, new PlanListResponseListener(WalletResponseListener.this,progressDialog), new HttpErrorLogger4(WalletResponseListener.this));

                        mRequestQueue.add(jsonReq);

                    }
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
