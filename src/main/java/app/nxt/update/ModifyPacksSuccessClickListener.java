package app.nxt.update;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class ModifyPacksSuccessClickListener implements DialogInterface.OnClickListener{

    public final UpdateResultListener holder;


    /**
     * Instantiates a new Modify packs success click listener.
     *
     * @param holder the holder
     */
    public ModifyPacksSuccessClickListener(UpdateResultListener holder) {
        this.holder = holder;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        c.k.b.r x = holder.this$1.this$0.origin.this$1.this$0.parent.callback.this$2.this$1.this$0.A;
        PackModifyFragment2 fragment = (PackModifyFragment2) x.I("NXTModifyPacksPage");
        JSONObject customerObject = Objects.requireNonNull(fragment).customerJson;
        c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(x);
        e.a.a.a.a_2.s(customerObject, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.this$1.this$0.origin.this$1.this$0.parent.callback.this$2.this$1.this$0.m(), "Your Request was Successfully Submitted...", Toast.LENGTH_LONG);
    }
}
