/*
 * Click handler for the page's Apply button. It reloads the selected packs from the local
 * database, checks that the status preference is "Active", that editPermission is not "false" and
 * that the stored balance is at least 50, then totals the price of packs not already active and
 * shows a confirmation popup with that amount. The MSOID preference picks the popup's listeners:
 * "4" wires MsoConfirmClickListener and MsoCancelClickListener, any other value
 * ConfirmClickListener and CancelClickListener; both branches otherwise run the same steps. The
 * total is left in page.totalPrice.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.db.BillingDatabase;

public class ApplyClickListener implements View.OnClickListener {
    /**
     * The page whose selectedPacks, activePackIds and totalPrice this handler and the confirm
     * listeners read and write.
     */
    public final NxtAddChannelPage page;
    /**
     * Created once by the page; the confirm listeners show it while the add request runs, and the
     * cancel listeners and reply handlers dismiss it.
     */
    public final ProgressDialog progressDialog;

    public ApplyClickListener(NxtAddChannelPage nxtAddChannelPage, ProgressDialog progressDialog) {
        this.page = nxtAddChannelPage;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onClick(View v) {
        try {
            Dialog dialog;
            // String comparison, so only the exact value "4" takes this branch.
            if (BillingDatabase.getPreference(this.page.getActivity(), "MSOID").equals("4")) {
                BillingDatabase billingDatabase = new BillingDatabase(this.page.getContext());
                billingDatabase.openDatabase();
                // Rows for every selected pack, including ones already active; the database is
                // closed again right after the lookup.
                JSONArray jsonArray = billingDatabase.getChannelPacksByIds(this.page.selectedPacks);
                Log.e("jsonArray", jsonArray.toString());
                billingDatabase.close();
                // Case-sensitive: any status other than exactly "Active" falls to the alert at the
                // end of this branch.
                if (BillingDatabase.getPreference(this.page.getContext(), "status").equals("Active")) {
                    Log.i("Status", "Active");
                    // Only the exact string "false" blocks; the alert's Okay handler is empty, so
                    // it just closes the alert and nothing is sent.
                    if (BillingDatabase.getPreference(null, "editPermission").equals("false")) {
                        if (this.page.getActivity() == null)
                            return;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.page.getActivity()).setTitle("Error").setMessage("You Don't have Permission to Add the Channel.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        alertDialog.show();
                        return;
                    }
                    BillingDatabase billingDatabase1 = new BillingDatabase(this.page.getContext());
                    billingDatabase1.openDatabase();

                    JSONArray jsonArray2 = billingDatabase1.getChannelPacksByIds(this.page.selectedPacks);
                    JSONArray base = new JSONArray();

                    billingDatabase1.close();
                    // collect the Base Pack FTA packs
                    try {
                        // Collects packs typed "Base Pack FTA" (any case) into base; a pack
                        // without packType throws, ends the loop early, and the empty catch lets
                        // the click carry on.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject pack = jsonArray.getJSONObject(i);

                            if (pack.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                                base.put(pack);
                            }

                        }
                    } catch (Exception ignored) {

                    }
                    Log.e("base", base.toString());

                    // Returns silently if the fragment was detached while the database was read,
                    // since the popup below needs the activity.
                    if (this.page.getActivity() == null)
                        return;
                    JSONArray packsArray = new JSONArray();
                    JSONObject packjsonroot = new JSONObject();
                    JSONObject packObject = new JSONObject();
                    JSONObject nxtObject = new JSONObject();


                    try {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject pack = jsonArray.getJSONObject(k);
                            // Copies each row to the same index, so packsArray mirrors jsonArray.
                            packsArray.put(k, pack);
                            Log.i("packsArray ", String.valueOf(packsArray));


                        }
                        double totalbase = 0.0, totaltax = 0.0, total = 0.0;
                        JSONObject jsonObject = new JSONObject();
                        for (int i = 0; i < packsArray.length(); i++) {
                            JSONObject pack = packsArray.getJSONObject(i);

                            // Packs already active are not charged again. Example: selected packs
                            // P1 (active, total 50) and P2 (new, total 118) give total 118.0.
                            if (!this.page.activePackIds.contains(pack.getString("packId"))) {
                                totalbase += pack.getDouble("packBasePrice");
                                totaltax += pack.getDouble("packTaxPrice");
                                total += pack.getDouble("packTotalPrice");
                            }

                        }
                        String str = String.valueOf(total);
                        // Written only when both loops finish; if a row lacks a price key the
                        // empty catch leaves totalPrice at its previous value, 0.0 on a fresh
                        // page.
                        this.page.totalPrice = total;


                    } catch (Exception exception) {
                    }
                    double balance, charge;
                    // lcobal is the wallet balance the page stored from its wallet request; a
                    // value that does not parse as a number throws into the outer catch, which
                    // only prints it, so the click does nothing visible.
                    balance = Double.parseDouble(BillingDatabase.getPreference(this.page.getContext(), "lcobal"));

                    charge = this.page.totalPrice;


                    // Fixed floor of 50 on the stored balance: for example "49.5" shows the toast
                    // and "50" opens the popup.
                    if (balance < 50) {
                        this.progressDialog.dismiss();
                        Toast.makeText(this.page.getContext(), "Insufficient Balance.....", Toast.LENGTH_LONG).show();
                    } else {
                        int i = 0;


                        Log.i("Log", String.valueOf(i));


                        // Custom popup from R.layout.popup; back and outside touches cannot cancel
                        // it, so one of its two buttons must close it.
                        dialog = new Dialog(this.page.getActivity());
                        dialog.setContentView(R.layout.popup);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitle("ARE YOU SURE");
                        TextView id = (TextView) dialog.findViewById(R.id.MSG);
                        // "%.2f" uses the default locale; a total of 118.0 shows as "Rs.118.00".
                        id.setText("TOTAL PACK AMT IS Rs." + String.format("%.2f", this.page.totalPrice) + "  CLICK OK TO ADD PACK  ");
                        Button btn_OK = (Button) dialog.findViewById(R.id.btn_OK);
                        Button btn_cancel_d = (Button) dialog.findViewById(R.id.btn_cancel);
                        // MSOID "4" path: OK runs MsoConfirmClickListener, which posts the add
                        // request, and Cancel closes the popup and the progress dialog.
                        btn_OK.setOnClickListener(new MsoConfirmClickListener(this, dialog));
                        btn_cancel_d.setOnClickListener(new MsoCancelClickListener(this, dialog));
                        dialog.show();
                    }
                } else {
                    // Inactive box: nothing is sent, and if the fragment is detached no alert is
                    // shown either.
                    if (this.page.getActivity() == null) {
                        return;
                    } else {

                        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this.page.getActivity());
                        alertDialog2.setMessage(
                                        "Only Active Users Pack Can be Modified.")
                                .setCancelable(
                                        false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        Log.e("Status", "InActive");
                    }
                }

            } else {

                // Same checks and total as the MSOID "4" branch above; only the popup's listeners
                // differ.
                BillingDatabase billingDatabase = new BillingDatabase(this.page.getContext());
                billingDatabase.openDatabase();
                JSONArray jsonArray = billingDatabase.getChannelPacksByIds(this.page.selectedPacks);
                Log.e("jsonArray", jsonArray.toString());
                billingDatabase.close();
                if (BillingDatabase.getPreference(this.page.getContext(), "status").equals("Active")) {
                    Log.i("Status", "Active");
                    if (BillingDatabase.getPreference(null, "editPermission").equals("false")) {
                        if (this.page.getActivity() == null)
                            return;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.page.getActivity()).setTitle("Error").setMessage("You Don't have Permission to Add the Channel.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        alertDialog.show();
                        return;
                    }
                    BillingDatabase billingDatabase1 = new BillingDatabase(this.page.getContext());
                    billingDatabase1.openDatabase();

                    JSONArray jsonArray2 = billingDatabase1.getChannelPacksByIds(this.page.selectedPacks);
                    JSONArray base = new JSONArray();

                    billingDatabase1.close();
                    // collect the Base Pack FTA packs
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject pack = jsonArray.getJSONObject(i);

                            if (pack.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                                base.put(pack);
                            }

                        }
                    } catch (Exception ignored) {

                    }
                    Log.e("base", base.toString());

                    if (this.page.getActivity() == null)
                        return;
                    JSONArray packsArray = new JSONArray();
                    JSONObject packjsonroot = new JSONObject();
                    JSONObject packObject = new JSONObject();
                    JSONObject nxtObject = new JSONObject();


                    try {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject pack = jsonArray.getJSONObject(k);
                            packsArray.put(k, pack);
                            Log.i("packsArray ", String.valueOf(packsArray));


                        }
                        double totalbase = 0.0, totaltax = 0.0, total = 0.0;
                        JSONObject jsonObject = new JSONObject();
                        for (int i = 0; i < packsArray.length(); i++) {
                            JSONObject pack = packsArray.getJSONObject(i);

                            // Active pack IDs are skipped here too, so only newly added packs
                            // count toward page.totalPrice.
                            if (!this.page.activePackIds.contains(pack.getString("packId"))) {
                                totalbase += pack.getDouble("packBasePrice");
                                totaltax += pack.getDouble("packTaxPrice");
                                total += pack.getDouble("packTotalPrice");
                            }

                        }
                        String str = String.valueOf(total);
                        this.page.totalPrice = total;


                    } catch (Exception exception) {
                    }
                    double balance, charge;
                    charge = this.page.totalPrice;

                    // Read after charge in this branch, with the same rule: a non-numeric lcobal
                    // ends the click in the outer catch.
                    balance = Double.parseDouble(BillingDatabase.getPreference(this.page.getContext(), "lcobal"));


                    if (balance < 50) {
                        this.progressDialog.dismiss();
                        Toast.makeText(this.page.getContext(), "Insufficient Balance.....", Toast.LENGTH_LONG).show();
                    } else {
                        int i = 0;


                        Log.i("Log", String.valueOf(i));


                        dialog = new Dialog(this.page.getActivity());
                        dialog.setContentView(R.layout.popup);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitle("ARE YOU SURE");
                        TextView id = (TextView) dialog.findViewById(R.id.MSG);
                        id.setText("TOTAL PACK AMT IS Rs." + String.format("%.2f", this.page.totalPrice) + "  CLICK OK TO ADD PACK  ");
                        Button btn_OK = (Button) dialog.findViewById(R.id.btn_OK);
                        Button btn_cancel_d = (Button) dialog.findViewById(R.id.btn_cancel);
                        // Default path: OK runs ConfirmClickListener and Cancel runs
                        // CancelClickListener.
                        btn_OK.setOnClickListener(new ConfirmClickListener(this, dialog));
                        btn_cancel_d.setOnClickListener(new CancelClickListener(this, dialog));
                        dialog.show();
                    }
                } else {
                    if (this.page.getActivity() == null) {
                        return;
                    } else {

                        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this.page.getActivity());
                        alertDialog2.setMessage(
                                        "Only Active Users Pack Can be Modified.")
                                .setCancelable(
                                        false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        Log.e("Status", "InActive");
                    }
                }

            }
        } catch (Exception e) {
            // Any exception in either branch, such as a JSONException or a number parse failure,
            // ends here and is only printed; the progress dialog is left as it was.
            e.printStackTrace();
        }
    }
}
