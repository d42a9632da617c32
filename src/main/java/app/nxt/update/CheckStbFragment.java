package app.nxt.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

/**
 * Lists the boxes of a customer who has several (comma-separated stbNumber, vcNumber and stb_ID).
 * Picking one stores its "stbId" and "status" and opens the pack screen that the stored "fun"
 * ("add", "modify" or "renew") and MSOID name, as the single-box branches of its callers do.
 */
public class CheckStbFragment extends Fragment {

    public JSONObject customerData;
    /**
     * The customer's local record, which holds the box lists (the list rows the callers pass do not
     * carry stb_ID).
     */
    public JSONObject boxes;

    public CheckStbFragment(JSONObject customerData) {
        this.customerData = customerData;
    }

    public JSONObject getCustomerData() {
        return customerData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_stb, container, false);
        LinearLayout stbListLayout = view.findViewById(R.id.stbListLayout);
        try {
            BillingDatabase db = new BillingDatabase(getContext());
            db.openDatabase();
            JSONArray records = db.getCustomerById(customerData.getString("customerId"));
            db.close();
            boxes = records.length() > 0 ? records.getJSONObject(0) : customerData;
            String[] stbIds = boxes.getString("stb_ID").split(",");
            String[] stbNumbers = boxes.getString("stbNumber").split(",");
            String[] vcNumbers = boxes.getString("vcNumber").split(",");
            String[] statuses = boxes.getString("status").split(",");
            int padding = (int) getResources().getDimension(R.dimen.textViewPadding);
            for (int i = 0; i < stbIds.length; i++) {
                final String stbId = stbIds[i].trim();
                // One status for all boxes unless the customer carries one per box.
                final String status = (statuses.length == stbIds.length ? statuses[i] : statuses[0]).trim();
                TextView row = new TextView(getContext());
                row.setPadding(padding, padding, padding, padding);
                row.setText("STB No : " + (i < stbNumbers.length ? stbNumbers[i].trim() : "") + "\nVC No : "
                        + (i < vcNumbers.length ? vcNumbers[i].trim() : "") + "\nStatus : " + status);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPacksPage(stbId, status);
                    }
                });
                stbListLayout.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void openPacksPage(String stbId, String status) {
        BillingDatabase.setPreference(getContext(), "stbId", stbId);
        BillingDatabase.setPreference(getContext(), "status", status);
        String msoId = BillingDatabase.getPreference(getContext(), "MSOID");
        Fragment page;
        String tag;
        if (BillingDatabase.getPreference(getContext(), "fun").equals("add")) {
            if (msoId.equals("4") || msoId.equals("5")) {
                page = new NxtAddChannelPage(customerData);
                tag = "Add_channel_NXT";
            } else if (msoId.equals("3") && !BillingDatabase.getPreference(getContext(), "sms_integration").equals("N")) {
                try {
                    String[] vcNumbers = boxes.getString("vcNumber").split(",");
                    String[] stbIds = boxes.getString("stb_ID").split(",");
                    for (int i = 0; i < stbIds.length && i < vcNumbers.length; i++) {
                        if (stbIds[i].trim().equals(stbId)) {
                            BillingDatabase.setPreference(getContext(), "smart_card_no", vcNumbers[i].trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_activity_customer_fragment, page, tag)
                .commit();
    }
}
