package app.nxt.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mb.sp.cableguyV2.R;

import java.util.Objects;

import org.json.JSONObject;

public class ModifyPacksFailureClickListener implements DialogInterface.OnClickListener {

    public final ActivationResponseListener holder;

    /**
     * Instantiates a new Modify packs failure click listener.
     *
     * @param holder the holder
     */
    public ModifyPacksFailureClickListener(ActivationResponseListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        c.k.b.r x = holder.this$1.this$0.parent.callback.this$2.this$1.this$0.A;
        PackModifyFragment2 fragment = (PackModifyFragment2) x.I("NXTModifyPacksPage");
        JSONObject customerObject = Objects.requireNonNull(fragment).customerJson;
        c.k.b.a_2 fragmentTransaction = new c.k.b.a_2(x);
        e.a.a.a.a_2.s(customerObject, fragmentTransaction, R.id.main_activity_customer_fragment, "SuccessPage");
        Toast.makeText(holder.this$1.this$0.parent.callback.this$2.this$1.this$0.m(), "Your Request was Failed to Submit...", Toast.LENGTH_LONG);
    }
}
