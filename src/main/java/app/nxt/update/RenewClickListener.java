/*
 * Runs when Apply is tapped on the packs screen and decides whether a confirmation popup may open.
 * It refuses customers 15 or more days from expiry and empty date fields. It then shows the shared
 * spinner and runs copyTempPacksToStb, syncStbContractIds and a reset of add status on the local
 * database, adding expireRenewStbPacks when the fragment's expiredFlag is "Y". After the status
 * and editPermission preferences pass, it requires exactly one "Base Pack FTA" pack, a pack total
 * of at least 100 and an lcobal balance of at least 50. The popup then gets the Renew confirm and
 * cancel listeners on the expired path and the Modify ones otherwise, and both reach back here for
 * the spinner and date fields.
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

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import com.mb.sp.cableguyV2.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenewClickListener implements View.OnClickListener {

  /**
   * The packs screen whose daysToExpiry, expiredFlag, activePacks and totalAmount steer the
   * checks; totalAmount is written here.
   */
  public final NxtModifyPacksFragment owner;
  /**
   * Date fields in dd/MM/yy; only checked for emptiness here, and the start text is sent as shown
   * by the confirm listeners.
   */
  public final EditText startDateInput;
  public final EditText endDateInput;
  /**
   * Spinner created by the fragment and shared with the popup listeners; shown here before the
   * database work.
   */
  public final ProgressDialog progressDialog;

  public RenewClickListener(
      NxtModifyPacksFragment fragment,
      EditText startDateInput,
      EditText endDateInput,
      ProgressDialog progressDialog) {
    this.owner = fragment;
    this.startDateInput = startDateInput;
    this.endDateInput = endDateInput;
    this.progressDialog = progressDialog;
  }

  @Override
  public void onClick(View v) {
    AlertDialog.Builder alertDialog;
    Log.e("onclick",String.valueOf(owner.daysToExpiry));

    // 15 or more days left blocks renewal with an alert; anything below, including 0 when the end
    // date could not be read, goes on.
    if (this.owner.daysToExpiry >= 15) {
      alertDialog = new AlertDialog.Builder(this.owner.getActivity());
      AppUtils.buildDialog(alertDialog,"Error","Try Renew Within 15 days of expiry",false)
          .setPositiveButton(
              "Okay",
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {}
              })
          .show();
    } else {

      try {
        String startDateString = this.startDateInput.getText().toString();
        String endDateString = this.endDateInput.getText().toString();

        // matches("") is true only for empty text; both checks run, so two empty fields flag both
        // errors at once.
        if (startDateString.matches("")) {
          this.startDateInput.setError("You Must select start Date");
          Toast.makeText(
                  this.owner.getActivity(), "You Must select start Date", Toast.LENGTH_SHORT)
              .show();
        }

        if (endDateString.matches("")) {
          this.endDateInput.setError("You Must select End Date");

          Toast.makeText(
                  this.owner.getActivity(), "You Must select End Date", Toast.LENGTH_SHORT)
              .show();

        }

        // The flow continues only when both fields are filled.
        if (!startDateString.matches("") && !endDateString.matches("")) {

          Log.e("Loader", "Loader");
          // The progress dialog is shown before validation. Every failing branch below must hide
          // or dismiss it.
          this.progressDialog.show();

          // expiredFlag, set by the fragment's expiry-status request, selects the database steps
          // and the confirm listeners the popup gets.
          if (this.owner.expiredFlag.equals("Y")) {
            BillingDatabase db = new BillingDatabase(this.owner.getContext());
            db.openDatabase();
            JSONArray placeholderArray = new JSONArray();
            JSONArray placeHolderArray1;
            JSONArray placeholderArrays=new JSONArray();
            // The not-cancelled list is logged before and after copyTempPacksToStb, along with
            // what that call returns.
            placeholderArray = db.getStbPacksNotCancelled();
            placeHolderArray1=db.copyTempPacksToStb();
            placeholderArrays=db.getStbPacksNotCancelled();

            Log.e("active",placeholderArray.toString());
            Log.e("delete",placeHolderArray1.toString());
            Log.e("combine",placeholderArrays.toString());

            // All these steps share one open connection, and the list is re-read only afterwards,
            // so allPackResponse reflects them.
            db.syncStbContractIds();
            db.resetAddStatusInStbList();
            Log.e("n","new");
            db.expireRenewStbPacks();
            Log.e("n","exp");
            db.close();




            BillingDatabase db1 = new BillingDatabase(this.owner.getContext());
            db1.openDatabase();
            // This list drives the base-pack count and the total below.
            JSONArray allPackResponse = db1.getStbPacksNotCancelled();
            Log.e("VerifyOnce", allPackResponse.toString());
            db1.close();

            // A "Cancelled" status ends the flow silently once the spinner is gone.
            if (BillingDatabase.getPreference(this.owner.getContext(), "status").equals("Cancelled")){
              this.progressDialog.dismiss();
            }
            else{
              Log.i("Status","Active");
              // Only the exact text "false" blocks; the spinner is dismissed before the permission
              // alert.
              if(BillingDatabase.getPreference(null,"editPermission").equals("false")){
                this.progressDialog.dismiss();
                android.app.AlertDialog.Builder alertDialog1 = null;
                if (this.owner.getActivity() == null) {
                  return;
                }
                alertDialog1 =
                        new android.app.AlertDialog.Builder(this.owner.getActivity())
                                .setTitle("Error")
                                .setMessage("You Don't have Permission to Modify the Pack.")
                                .setCancelable(false);
                (alertDialog1)
                        .setPositiveButton(
                                "Okay",
                                new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int whichButton) {}
                                })
                        .show();

              }
              else{
                db = new BillingDatabase(this.owner.getContext());
                db.openDatabase();
                JSONArray basePacks = new JSONArray();
                JSONArray channelArray = db.getChannelPacksByIds(NxtModifyPacksFragment.getActivePacks(this.owner));
                db.close();
                int g = 0;
                try {
                  // Collects packs whose packType is "Base Pack FTA", ignoring case; a pack
                  // lacking packType throws, ending the scan with what was found so far.
                  while (g < allPackResponse.length()) {
                    JSONObject base = allPackResponse.getJSONObject(g);
                    if (base.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                      basePacks.put(base);
                    }
                    g++;
                  }
                } catch (Exception e) {

                }
                Log.e("base", basePacks.toString());

                int r = basePacks.length();
                AlertDialog.Builder builder = null;
                // Zero or several base packs are rejected; e.g. two FTA packs give r = 2. The
                // spinner is hidden under the error alert.
                if (r != 1) {

                  progressDialog.hide();
                  builder = new AlertDialog.Builder(this.owner.getActivity())
                          .setTitle("Error")
                          .setMessage("Only One BasePack Needed")
                          .setCancelable(false);
                  (builder)
                          .setPositiveButton(
                                  "Okay",
                                  new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {}
                                  })
                          .show();
                } else {
                  // Without an activity no popup can be built, so the flow stops here.
                  if (owner.getActivity() == null) {
                    return;
                  }
                  JSONArray packsArray = new JSONArray();
                  JSONObject packDetailsRequest = new JSONObject();
                  JSONObject packDetailsRequest1 = new JSONObject();
                  JSONObject otherDetails = new JSONObject();

                  try {
                    // Copies the not-cancelled packs into a fresh array before summing.
                    for (int i = 0; i < allPackResponse.length(); ++i) {
                      packsArray.put(allPackResponse.getJSONObject(i));
                      Log.i("packsArray ", String.valueOf(packsArray));

                    }

                    // Only the total survives, into owner.totalAmount; e.g. packs of 120 and 30
                    // give 150. A pack missing a price field throws, is swallowed, and totalAmount
                    // keeps its previous value.
                    Double totalBase = Double.valueOf(0.0D);
                    Double totalTax = Double.valueOf(0.0D);
                    Double totalAmt = Double.valueOf(0.0D);
                    JSONObject pack = new JSONObject();

                    for (int i = 0; i < packsArray.length(); i++) {


                      pack = packsArray.getJSONObject(i);
                      totalBase =
                              Double.valueOf(
                                      pack.getDouble("packBasePrice") + totalBase.doubleValue());
                      totalTax =
                              Double.valueOf(pack.getDouble("packTaxPrice") + totalTax.doubleValue());
                      totalAmt =
                              Double.valueOf(
                                      pack.getDouble("packTotalPrice") + totalAmt.doubleValue());
                    }
                    String totalbas = String.valueOf(totalBase);
                    this.owner.totalAmount=totalAmt.doubleValue();

                  } catch (Exception e) {

                  }
                  // The balance preference must parse as a number; otherwise the exception reaches
                  // the outer catch.
                  double b= Double.parseDouble(BillingDatabase.getPreference(owner.getContext(),"lcobal"));
                  double b1=0.5*owner.totalAmount;
                  int c=Double.compare(b,b1);
                  Log.e("com", String.valueOf(c));
                  Log.e("b3", String.valueOf(b));
                  Log.e("b4", String.valueOf(b1));
                  // Order of checks: total below 100 first, then balance below 50; total 150 with
                  // balance 40 fails on balance, total 80 fails whatever the balance.
                  if(this.owner.totalAmount<100){
                    progressDialog.dismiss();
                    Toast.makeText(this.owner.getContext(), "You should select atleast one Basepack or MSO Bouquet to proceed", Toast.LENGTH_LONG).show();
                  }else
                    if(b<50.00){
                      Toast.makeText(owner.getContext(), "Insufficient Balance.....", Toast.LENGTH_LONG).show();
                      progressDialog.dismiss();
                    }else {
                      int r1=0;
                      Log.i("Log", String.valueOf(r1));
                      // Non-cancellable popup showing the total to two decimals; the spinner stays
                      // up beneath it until a popup button or the request listeners dismiss it.
                      Dialog dialog = new Dialog(this.owner.getActivity());
                      dialog.setContentView(R.layout.popup);
                      dialog.setCancelable(false);
                      dialog.setCanceledOnTouchOutside(false);
                      dialog.setTitle("ARE YOU SURE");
                      TextView msg = (TextView) dialog.findViewById(R.id.MSG);
                      msg.setText("TOTAL PACK AMT IS Rs."+ String.format("%.2f",this.owner.totalAmount)  +"  CLICK OK TO ADD PACK  ");
                      Button dialogConfirm = (Button) dialog.findViewById(R.id.btn_OK);
                      Button dialogCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                      // Expired path: OK goes to RenewConfirmClickListener, whose answer is
                      // handled by the Renew response listeners.
                      dialogConfirm.setOnClickListener(new RenewConfirmClickListener(this, dialog));
                      dialogCancel.setOnClickListener(new RenewCancelClickListener(this, dialog));
                      dialog.show();
                    }
                }
              }

            }//end else

          } else {

            // Non-expired path: the same preparation, but resetAddStatusInStbPacks replaces
            // resetAddStatusInStbList and expireRenewStbPacks is not run.
            BillingDatabase db = new BillingDatabase(this.owner.getContext());
            db.openDatabase();
            JSONArray placeholderArray = new JSONArray();
            JSONArray placeHolderArray1;
            JSONArray placeholderArrays=new JSONArray();
            placeholderArray = db.getStbPacksNotCancelled();
            placeHolderArray1=db.copyTempPacksToStb();
            placeholderArrays=db.getStbPacksNotCancelled();

            Log.e("active",placeholderArray.toString());
            Log.e("delete",placeHolderArray1.toString());
            Log.e("combine",placeholderArrays.toString());

            db.syncStbContractIds();
            db.resetAddStatusInStbPacks();
            db.close();




              BillingDatabase db1 = new BillingDatabase(this.owner.getContext());
              db1.openDatabase();
              JSONArray allPackResponse = db1.getStbPacksNotCancelled();
              Log.e("VerifyOnce", allPackResponse.toString());
              db1.close();

              // The same status, permission, base-pack, total and balance checks as on the expired
              // branch follow.
              if (BillingDatabase.getPreference(this.owner.getContext(), "status").equals("Cancelled")){
            this.progressDialog.dismiss();
          }
          else{
            Log.i("Status","Active");
            if(BillingDatabase.getPreference(null,"editPermission").equals("false")){
              this.progressDialog.dismiss();
              android.app.AlertDialog.Builder alertDialog1 = null;
              if (this.owner.getActivity() == null) {
                return;
              }
              alertDialog1 =
                      new android.app.AlertDialog.Builder(this.owner.getActivity())
                              .setTitle("Error")
                              .setMessage("You Don't have Permission to Modify the Pack.")
                              .setCancelable(false);
              (alertDialog1)
                      .setPositiveButton(
                              "Okay",
                              new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {}
                              })
                      .show();

            }
            else{
              db = new BillingDatabase(this.owner.getContext());
              db.openDatabase();
              JSONArray basePacks = new JSONArray();
              JSONArray channelArray = db.getChannelPacksByIds(NxtModifyPacksFragment.getActivePacks(this.owner));
              db.close();
              int g = 0;
              try {
                while (g < allPackResponse.length()) {
                  JSONObject base = allPackResponse.getJSONObject(g);
                  if (base.getString("packType").equalsIgnoreCase("Base Pack FTA")) {
                    basePacks.put(base);
                  }
                  g++;
                }
              } catch (Exception e) {

              }
              Log.e("base", basePacks.toString());

              int r = basePacks.length();
              AlertDialog.Builder builder = null;
              if (r != 1) {

                progressDialog.hide();
                builder = new AlertDialog.Builder(this.owner.getActivity())
                        .setTitle("Error")
                        .setMessage("Only One BasePack Needed")
                        .setCancelable(false);
                (builder)
                        .setPositiveButton(
                                "Okay",
                                new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int whichButton) {}
                                })
                        .show();
              } else {
                if (owner.getActivity() == null) {
                  return;
                }
                JSONArray packsArray = new JSONArray();
                JSONObject packDetailsRequest = new JSONObject();
                JSONObject packDetailsRequest1 = new JSONObject();
                JSONObject otherDetails = new JSONObject();

                try {
                  for (int i = 0; i < allPackResponse.length(); ++i) {
                    packsArray.put(allPackResponse.getJSONObject(i));
                    Log.i("packsArray ", String.valueOf(packsArray));

                  }

                  Double totalBase = Double.valueOf(0.0D);
                  Double totalTax = Double.valueOf(0.0D);
                  Double totalAmt = Double.valueOf(0.0D);
                  JSONObject pack = new JSONObject();

                  for (int i = 0; i < packsArray.length(); i++) {


                    pack = packsArray.getJSONObject(i);
                    totalBase =
                            Double.valueOf(
                                    pack.getDouble("packBasePrice") + totalBase.doubleValue());
                    totalTax =
                            Double.valueOf(pack.getDouble("packTaxPrice") + totalTax.doubleValue());
                    totalAmt =
                            Double.valueOf(
                                    pack.getDouble("packTotalPrice") + totalAmt.doubleValue());
                  }
                  String totalbas = String.valueOf(totalBase);
                  this.owner.totalAmount=totalAmt.doubleValue();

                } catch (Exception e) {

                }
                double b= Double.parseDouble(BillingDatabase.getPreference(owner.getContext(),"lcobal"));
                if(this.owner.totalAmount<100){
                  progressDialog.dismiss();
                  Toast.makeText(this.owner.getContext(), "You should select atleast one Basepack or MSO Bouquet to proceed", Toast.LENGTH_LONG).show();
                }else
                  if(b<50.00){
                    Toast.makeText(owner.getContext(), "Insufficient Balance.....", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                  }else {
                    int r1=0;
                    Log.i("Log", String.valueOf(r1));
                    Dialog dialog = new Dialog(this.owner.getActivity());
                    dialog.setContentView(R.layout.popup);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitle("ARE YOU SURE");
                    TextView msg = (TextView) dialog.findViewById(R.id.MSG);
                    msg.setText("TOTAL PACK AMT IS Rs."+ String.format("%.2f",this.owner.totalAmount)  +"  CLICK OK TO ADD PACK  ");
                    Button dialogConfirm = (Button) dialog.findViewById(R.id.btn_OK);
                    Button dialogCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    // Non-expired path: OK goes to ModifyConfirmClickListener, which keeps the
                    // spinner up for the whole request.
                    dialogConfirm.setOnClickListener(new ModifyConfirmClickListener(this, dialog));
                    dialogCancel.setOnClickListener(new ModifyCancelClickListener(this, dialog));
                    dialog.show();
                  }
              }
            }

          }//end else--------------
        }
        }
      } catch (Exception e) {
        // Any exception escaping the steps above is printed here and no popup opens.
        e.printStackTrace();
      }
    }
  }
}
