/*
 * Checks and prices a pack renewal when the renew button is pressed. The click is refused when
 * daysToExpiry is 15 or more or when either date field is empty. Otherwise it shows the progress
 * dialog, and "exp_status" picks one of two database sequences: "Y" also expires renewed
 * set-top-box packs. Both paths then re-read the packs that are not cancelled, stop on a
 * "Cancelled" status or a "false" edit permission, and sum their prices into f.totalAmount. They
 * check that sum against a 100.0 minimum and the "lcobal" balance, then open a confirm popup whose
 * OK and cancel listeners receive this listener and the popup.
 */
package app.nxt.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import app.billing.db.BillingDatabase;

public class IncRenewClickListener implements View.OnClickListener {
    /**
     * The pack-modify page: daysToExpiry and activePacks are read from it, and expStatus and
     * totalAmount are written back to it.
     */
    public final PackModifyFragment3 f;
    /**
     * Only whether these inputs are empty is checked here, not the format of their text.
     */
    public final EditText startDateInput, endDateInput;
    /**
     * Shown once both dates are filled in; the popup's listeners reach it through a chain ending
     * in .renew.progressDialog, for example to dismiss it when an update is refused.
     */
    public final ProgressDialog progressDialog;

    public IncRenewClickListener(PackModifyFragment3 payment_moduleReNewPackModifyPackFragment3, EditText startdateInput, EditText end_dateInput, ProgressDialog progressDialog2) {
        this.f = payment_moduleReNewPackModifyPackFragment3;
        this.startDateInput = startdateInput;
        this.endDateInput = end_dateInput;
        this.progressDialog = progressDialog2;
    }

    @Override
    public void onClick(View view) {
        // Read once here for the log and again just before the branch, so the branch uses the
        // preference as it stands after the date checks; the customer page writes it from the
        // server's exp_status.
        f.expStatus = BillingDatabase.getPreference(f.getContext(), "exp_status");
        Log.e("Box Status", f.expStatus);
        AlertDialog.Builder builder = null;
        Dialog dia;
        Button conformButton, cancel;

        // At 15 or more days to expiry the renewal is refused outright: 20 days left shows this
        // error, while 14 goes on to the date checks. The dialog's Okay only closes it.
        if (f.daysToExpiry >= 15) {
            AppUtils.buildDialog(new AlertDialog.Builder(f.getActivity()), "Error", "Try Renew Within 15 days of expiry", false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            }).show();
            return;
        }

        try {
            String startDate = this.startDateInput.getText().toString();
            String end_date = this.endDateInput.getText().toString();
            // matches("") is true only for empty text. If both are empty, the start error is set,
            // the end check does not return, and the end error is set as well. If only start is
            // empty, its error is set and the method returns. If only end is empty, the start
            // block is skipped and the end error is set.
            if (startDate.matches("") || end_date.matches("")) {
                if (startDate.matches("")) {
                    this.startDateInput.setError("You Must select start Date");
                    Toast.makeText(this.f.getActivity(), "You Must select start Date", Toast.LENGTH_SHORT).show();
                }
                if (!end_date.matches("")) {
                    return;
                }
                this.endDateInput.setError("You Must select End Date");
                Toast.makeText(this.f.getActivity(), "You Must select End Date", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("Box Status", this.f.expStatus);
            f.expStatus = BillingDatabase.getPreference(f.getContext(), "exp_status");
            // A Cancelled status, a missing permission, a total that is too small and a low
            // balance each dismiss this dialog below; on the popup path it stays shown for the
            // popup's listeners.
            this.progressDialog.show();

            // Only "Y" takes the expired path; any other value goes to the active path after the
            // else.
            if (f.expStatus.equals("Y")) {

                BillingDatabase billingDatabase = new BillingDatabase(f.getContext());
                billingDatabase.openDatabase();
                // activePacks and combinepack hold the packs that are not cancelled, read before
                // and after copyTempPacksToStb; these three arrays are only logged.
                final JSONArray activePacks = billingDatabase.getStbPacksNotCancelled();
                final JSONArray deletePacks = billingDatabase.copyTempPacksToStb();
                final JSONArray combinepack = billingDatabase.getStbPacksNotCancelled();
                Log.e("active", activePacks.toString());
                Log.e("delete", deletePacks.toString());
                Log.e("combine", combinepack.toString());
                // After the copy, contract ids are synced, the add status is reset in the stb list
                // and renewed packs are expired, in that order; the active path resets through
                // resetAddStatusInStbPacks and expires nothing.
                billingDatabase.syncStbContractIds();
                billingDatabase.resetAddStatusInStbList();
                Log.e("n", "new");
                billingDatabase.expireRenewStbPacks();
                Log.e("n", "exp");
                billingDatabase.close();

                // A new connection reads the packs that are not cancelled after those writes; only
                // this verifyOnce set is priced below.
                BillingDatabase billingDatabase2 = new BillingDatabase(f.getContext());
                billingDatabase2.openDatabase();
                JSONArray verifyOnce = billingDatabase2.getStbPacksNotCancelled();
                Log.e("VerifyOnce", verifyOnce.toString());
                billingDatabase2.close();
                // A "Cancelled" status ends the click without any message once the progress dialog
                // is dismissed.
                if (BillingDatabase.getPreference(f.getContext(), "status").equals("Cancelled")) {
                    this.progressDialog.dismiss();
                    return;
                }
                // Only the exact text "false" blocks the change; any other value goes on to
                // pricing.
                if (BillingDatabase.getPreference(null, "editPermission").equals("false")) {
                    this.progressDialog.dismiss();
                    if (f.getActivity() == null) {
                        return;
                    }
                    AlertDialog.Builder message = new AlertDialog.Builder(f.getActivity()).setTitle("Error").setMessage("You Don't have Permission to Modify the Pack.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder = message;
                    message.show();
                    return;
                } else {
                    BillingDatabase billingDatabase22 = new BillingDatabase(f.getContext());
                    billingDatabase22.openDatabase();
                    final JSONArray basePacks = new JSONArray();
                    JSONArray packsArray = billingDatabase22.getChannelPacksByIds(f.activePacks);
                    billingDatabase22.close();
                    try {
                        // basePacks collects packs whose packType equals "Base Pack FTA", ignoring
                        // case. A pack without packType throws, the catch ends the loop and the
                        // packs found so far are kept. The array is only logged.
                        for (int i = 0; i < verifyOnce.length(); i++) {
                            JSONObject o = verifyOnce.getJSONObject(i);
                            if (o.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                                basePacks.put(o);
                            }
                        }
                    } catch (Exception ex) {

                    }

                    Log.e("base", basePacks.toString());
                    if (f.getActivity() == null) {
                        return;
                    } else {
                        final JSONArray packsArray2 = new JSONArray();
                        JSONObject otherDetails = new JSONObject(), packDetails = new JSONObject(), dealerInfoJson = new JSONObject(), pack;
                        try {
                            for (int i = 0; i < verifyOnce.length(); i++) {
                                packsArray2.put(verifyOnce.getJSONObject(i));
                            }

                            Double totalBasePrice = 0.0, totalTaxPrice = 0.0, totalPrice = 0.0;

                            // Each pack adds its three price fields, but only the total is stored:
                            // two packs of 130.0 and 59.0 give totalAmount 189.0. A pack missing a
                            // price field throws before the assignment, so f.totalAmount keeps its
                            // earlier value.
                            for (int i = 0; i < packsArray2.length(); i++) {
                                pack = packsArray2.getJSONObject(i);
                                totalBasePrice = totalBasePrice + pack.getDouble("packBasePrice");
                                totalTaxPrice = totalTaxPrice + pack.getDouble("packTaxPrice");
                                totalPrice = totalPrice + pack.getDouble("packTotalPrice");
                            }
                            String.valueOf(totalPrice);
                            f.totalAmount = totalPrice;
                        } catch (Exception e2) {
                        }
                        // "lcobal" is parsed as the balance; text that is not a number throws into
                        // the catch at the end of the method.
                        double lobal = Double.parseDouble(BillingDatabase.getPreference(f.getContext(), "lcobal"));
                        // The balance must cover half the pack total: totalAmount 189.0 needs
                        // 94.5, so a balance of 90.0 is refused, while exactly 94.5 passes because
                        // only a smaller balance is refused.
                        double b2 = f.totalAmount * 0.5d;
                        double b = lobal;
                        double b3 = lobal;
                        double b4 = b2;

                        Log.e("com", String.valueOf(Double.compare(lobal, b2)));
                        Log.e("b3", String.valueOf(b));
                        Log.e("b4", String.valueOf(b4));

                        // The minimum is checked before the balance, so a total of 59.0 gets the
                        // base-pack message whatever the balance is.
                        if (f.totalAmount < 100.0d) {
                            this.progressDialog.dismiss();
                            Toast.makeText(f.getContext(), "You should select atleast one Basepack or MSO Bouquet to proceed", Toast.LENGTH_LONG).show();
                        } else if (b3 < b4) {
                            Toast.makeText(f.getContext(), "Insufficient Balance.....", Toast.LENGTH_LONG).show();
                            this.progressDialog.dismiss();
                        } else {
                            // Neither back nor a tap outside closes the popup, so only its OK or
                            // cancel button leaves it.
                            dia = new Dialog(f.getActivity());
                            dia.setContentView(R.layout.popup);
                            dia.setCancelable(false);
                            dia.setCanceledOnTouchOutside(false);
                            dia.setTitle("ARE YOU SURE");
                            ((TextView) dia.findViewById(R.id.MSG)).setText("TOTAL PACK AMT IS Rs." + String.format("%.2f", f.totalAmount) + "  CLICK OK TO ADD PACK  ");
                            conformButton = (Button) dia.findViewById(R.id.btn_OK);
                            cancel = (Button) dia.findViewById(R.id.btn_cancel);
                            // The Expired listeners receive this listener, which gives them f and
                            // the progress dialog, and the popup itself.
                            conformButton.setOnClickListener(new ExpiredConfirmListener(this, dia));
                            cancel.setOnClickListener(new ExpiredCancelListener(this, dia));
                            dia.show();
                            return;
                        }
                    }
                }

            } else {


                // Active path: the same reads and logging, then contract ids are synced and the
                // add status is reset through resetAddStatusInStbPacks; no packs are expired.
                BillingDatabase billingDatabase = new BillingDatabase(f.getContext());
                billingDatabase.openDatabase();
                final JSONArray activePacks = billingDatabase.getStbPacksNotCancelled();
                final JSONArray deletePacks = billingDatabase.copyTempPacksToStb();
                final JSONArray combinepack = billingDatabase.getStbPacksNotCancelled();
                Log.e("active", activePacks.toString());
                Log.e("delete", deletePacks.toString());
                Log.e("combine", combinepack.toString());
                billingDatabase.syncStbContractIds();
                billingDatabase.resetAddStatusInStbPacks();
                billingDatabase.close();

                BillingDatabase billingDatabase2 = new BillingDatabase(f.getContext());
                billingDatabase2.openDatabase();
                JSONArray verifyOnce = billingDatabase2.getStbPacksNotCancelled();
                Log.e("VerifyOnce", verifyOnce.toString());
                billingDatabase2.close();
                if (BillingDatabase.getPreference(f.getContext(), "status").equals("Cancelled")) {
                    this.progressDialog.dismiss();
                    return;
                }
                Log.i("Status", "Active");
                if (BillingDatabase.getPreference(null, "editPermission").equals("false")) {
                    this.progressDialog.dismiss();
                    if (f.getActivity() == null) {
                        return;
                    }
                    AlertDialog.Builder message = new AlertDialog.Builder(f.getActivity()).setTitle("Error").setMessage("You Don't have Permission to Modify the Pack.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder = message;
                    message.show();
                    return;
                } else {
                    BillingDatabase billingDatabase22 = new BillingDatabase(f.getContext());
                    billingDatabase22.openDatabase();
                    final JSONArray basePacks = new JSONArray();
                    JSONArray packsArray = billingDatabase22.getChannelPacksByIds(f.activePacks);
                    billingDatabase22.close();
                    try {
                        for (int i = 0; i < verifyOnce.length(); i++) {
                            JSONObject o = verifyOnce.getJSONObject(i);
                            if (o.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                                basePacks.put(o);
                            }
                        }
                    } catch (Exception ex) {

                    }

                    Log.e("base", basePacks.toString());
                    if (f.getActivity() == null) {
                        return;
                    } else {
                        final JSONArray packsArray2 = new JSONArray();
                        JSONObject otherDetails = new JSONObject(), packDetails = new JSONObject(), dealerInfoJson = new JSONObject(), pack;
                        try {
                            for (int i = 0; i < verifyOnce.length(); i++) {
                                packsArray2.put(verifyOnce.getJSONObject(i));
                                Log.i("packsArray ", String.valueOf(packsArray2));
                            }

                            Double totalBasePrice = 0.0, totalTaxPrice = 0.0, totalPrice = 0.0;

                            for (int i = 0; i < packsArray2.length(); i++) {
                                pack = packsArray2.getJSONObject(i);
                                totalBasePrice = totalBasePrice + pack.getDouble("packBasePrice");
                                totalTaxPrice = totalTaxPrice + pack.getDouble("packTaxPrice");
                                totalPrice = totalPrice + pack.getDouble("packTotalPrice");
                            }
                            String.valueOf(totalPrice);
                            f.totalAmount = totalPrice;
                        } catch (Exception e2) {
                        }
                        // Same balance rule as the expired path: a totalAmount of 300.0 needs a
                        // balance of at least 150.0.
                        double lobal = Double.parseDouble(BillingDatabase.getPreference(f.getContext(), "lcobal"));
                        double b2 = f.totalAmount * 0.5d;
                        double b3 = lobal;
                        double b4 = b2;

                        // A total of exactly 100.0 passes this check; 99.99 does not.
                        if (f.totalAmount < 100.0d) {
                            this.progressDialog.dismiss();
                            Toast.makeText(f.getContext(), "You should select atleast one Basepack or MSO Bouquet to proceed", Toast.LENGTH_LONG).show();
                        } else if (b3 < b4) {
                            Toast.makeText(f.getContext(), "Insufficient Balance.....", Toast.LENGTH_LONG).show();
                            this.progressDialog.dismiss();
                        } else {
                            Log.i("Log", String.valueOf(0));
                            dia = new Dialog(f.getActivity());
                            dia.setContentView(R.layout.popup);
                            dia.setCancelable(false);
                            dia.setCanceledOnTouchOutside(false);
                            dia.setTitle("ARE YOU SURE");
                            ((TextView) dia.findViewById(R.id.MSG)).setText("TOTAL PACK AMT IS Rs." + String.format("%.2f", f.totalAmount) + "  CLICK OK TO ADD PACK  ");
                            conformButton = (Button) dia.findViewById(R.id.btn_OK);
                            cancel = (Button) dia.findViewById(R.id.btn_cancel);
                            // The Active listeners take the place of the Expired ones; the popup
                            // text is the same on both paths.
                            conformButton.setOnClickListener(new ActiveConfirmListener(this, dia));
                            cancel.setOnClickListener(new ActiveCancelListener(this, dia));
                            dia.show();
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception above, such as a preference or JSON field that is missing or
            // malformed, ends here with only a stack trace; nothing is dismissed here.
            ex.printStackTrace();
        }

    }


}
