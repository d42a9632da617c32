/*
 * Requests the customer's boxes with the customer's "customerId" and adds one tappable text row
 * for each entry of "stbList". Each row shows STB number, VC number and status. A tap goes to
 * openPacksPage, which stores the box's "stbId" and "status" preferences. It then picks the pack
 * screen from the stored "fun" and "MSOID" preferences and swaps the customer container to it
 * under a fixed tag.
 */
package app.nxt.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;
import app.network.RequestQueueSingleton;

/**
 * Lists the boxes of a customer who has several, each with its own status, from the backend's list of the
 * customer's boxes (the box edit screen's call). Picking one stores its "stbId" and "status" and opens the pack
 * screen that the stored "fun" ("add", "modify" or "renew") and MSOID name, as the single-box branches of its
 * callers do.
 */
public class CheckStbFragment extends Fragment {

    public JSONObject customerData;

    /**
     * With this constructor customerData stays null, so building the request in onCreateView
     * throws; the catch there swallows it and the list stays empty.
     */
    public CheckStbFragment() {
    }

    public CheckStbFragment(JSONObject customerData) {
        this.customerData = customerData;
    }

    public JSONObject getCustomerData() {
        return customerData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_stb, container, false);
        final LinearLayout stbListLayout = view.findViewById(R.id.stbListLayout);
        try {
            // Resolved before the request because the callback may run after the fragment is
            // detached, when getResources() would throw.
            final int padding = (int) getResources().getDimension(R.dimen.textViewPadding);
            JSONObject request = new JSONObject().put("customer_num", customerData.getString("customerId"));
            String url = "https://api.backend.example/prod/cableguy2-get-stb-details-test";
            RequestQueueSingleton.getInstance(getContext()).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, request,
                    new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray list = response.optJSONArray("stbList");
                    // Stops when the list is absent or the fragment has lost its context, since a
                    // TextView cannot be built without one.
                    for (int i = 0; list != null && i < list.length() && getContext() != null; i++) {
                        JSONObject box = list.optJSONObject(i);
                        final String stbId = box.optString("STB_ID");
                        final String status = box.optString("SERVICE_STATUS");
                        TextView row = new TextView(getContext());
                        row.setPadding(padding, padding, padding, padding);
                        row.setText("STB No : " + box.optString("STB_NUMBER") + "\nVC No : " + box.optString("VC_NUMBER")
                                + "\nStatus : " + status);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the stbId and status captured for this row, so each row
                                // opens its own box.
                                openPacksPage(stbId, status, box.optString("VC_NUMBER"));
                            }
                        });
                        stbListLayout.addView(row);
                    }
                }
            }, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void openPacksPage(String stbId, String status, String vcNumber) {
        // Both preferences are written before the branch below, so they are set whichever page
        // opens.
        BillingDatabase.setPreference(getContext(), "stbId", stbId);
        BillingDatabase.setPreference(getContext(), "status", status);
        String msoId = BillingDatabase.getPreference(getContext(), "MSOID");
        Fragment page;
        String tag;
        // Example: fun "add" with MSOID "3" and sms_integration "Y" stores the VC number as
        // "smart_card_no" and opens ModifyPacksFragment under "Add_channel_brds". If
        // sms_integration is "N", PackModifyFragment opens under "Add_channel". MSOID "4" or "5"
        // opens NxtAddChannelPage.
        if (BillingDatabase.getPreference(getContext(), "fun").equals("add")) {
            if (msoId.equals("4") || msoId.equals("5")) {
                page = new NxtAddChannelPage(customerData);
                tag = "Add_channel_NXT";
            } else if (msoId.equals("3") && !BillingDatabase.getPreference(getContext(), "sms_integration").equals("N")) {
                BillingDatabase.setPreference(getContext(), "smart_card_no", vcNumber);
                page = new ModifyPacksFragment(customerData);
                tag = "Add_channel_brds";
            } else {
                page = new PackModifyFragment(customerData);
                tag = "Add_channel";
            }
        } else if (BillingDatabase.getPreference(getContext(), "fun").equals("renew")) {
            page = new RenewChannelFragment(customerData);
            tag = "renew_channel_BRDS";
        } else if (msoId.equals("4")) {
            page = new NxtModifyPacksFragment(customerData);
            tag = "NXTModifyPacksPage";
        } else if (msoId.equals("5")) {
            page = new PackModifyFragment3(customerData);
            tag = "INCModifyPacksPage";
        } else {
            page = new ModifyPacksFragment3(customerData);
            tag = "ModifyPacksPage";
        }
        // The tag is how other code finds the page later; for example,
        // AddChannelSuccessDialogListener looks up "Add_channel_NXT".
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_activity_customer_fragment, page, tag)
                .commit();
    }
}
