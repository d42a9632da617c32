/*
 * Cancel button of the MSOID "4" confirmation popup: it closes the popup and the shared progress
 * dialog, leaving the page's selection and totalPrice untouched.
 */
package app.nxt.update;

import android.app.Dialog;
import android.view.View;

public class MsoCancelClickListener implements View.OnClickListener {
  public final ApplyClickListener applyListener;
  
  public final Dialog dialog;
  
  public MsoCancelClickListener(ApplyClickListener applyClickListener, Dialog dialog) {
    this.applyListener = applyClickListener;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    this.dialog.dismiss();
    this.applyListener.progressDialog.dismiss();
  }
}
