/*
 * RecyclerView adapter that shows a list of transactions as cards. Each holder looks up its seven
 * text views once when it is created. Binding then fills in the id, time, type, amount and
 * balance, hides the remark when it is empty, and turns the payment mode code into a label.
 */
package app.nxt.update;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.R;

import java.util.ArrayList;

import app.util.AppUtils;

public class TransactionListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself, not a copy. The row count follows its size, and changes appear
     * only after the adapter is notified.
     */
    public ArrayList<TransactionItem> items;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the card layout without attaching it to the parent, since RecyclerView attaches
        // the view itself.
        View view = AppUtils.inflate(parent, R.layout.layout_card_transaction_list,parent,false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
            TextView textView1 = transactionViewHolder.transactionId;
            TextView textView2 = transactionViewHolder.transactionTime;
            TextView textView3 = transactionViewHolder.transactionType;
            TextView textView4 = transactionViewHolder.transactionAmount;
            TextView textView5 = transactionViewHolder.balanceAmount;
            TextView textView6 = transactionViewHolder.paymentMode;

            TextView remark = transactionViewHolder.remark;

            textView1.setText(this.items.get(position).transactionId);
            textView2.setText(this.items.get(position).transactionTime);
            textView3.setText(this.items.get(position).transactionType);
            textView4.setText(this.items.get(position).amount);
            textView5.setText(this.items.get(position).balance);
            // Both branches set visibility because holders are reused. Otherwise a remark shown on
            // one row would stay visible on a later row that has none.
            if (this.items.get(position).remark.isEmpty())
            {
                remark.setVisibility(View.GONE);
            }
            else
            {
                remark.setVisibility(View.VISIBLE);
                remark.setText(this.items.get(position).remark);
            }
            // Codes "1" to "12" each map to one label. Comparison is exact string equality, so "1"
            // does not match "10" or "11". Example: "4" gives "UPI" and "10" gives "Rebate". Any
            // other code leaves the text unchanged, which on a reused holder is the previous row's
            // label.
            if(this.items.get(position).paymentMode.equals("1"))
            {
                textView6.setText("Cash");
            }
            if(this.items.get(position).paymentMode.equals("2"))
            {
                textView6.setText("Cheque");
            }
            if(this.items.get(position).paymentMode.equals("3"))
            {
                textView6.setText("Online Payment");
            }
            if(this.items.get(position).paymentMode.equals("4"))
            {
                textView6.setText("UPI");
            }
            if(this.items.get(position).paymentMode.equals("5"))
            {
                textView6.setText("Card");
            }
            if(this.items.get(position).paymentMode.equals("6"))
            {
                textView6.setText("DD");
            }
            if(this.items.get(position).paymentMode.equals("7"))
            {
                textView6.setText("Accounts");
            }
            if(this.items.get(position).paymentMode.equals("8"))
            {
                textView6.setText("Net Banking");
            }
            if(this.items.get(position).paymentMode.equals("9"))
            {
                textView6.setText("Other");
            }
            if(this.items.get(position).paymentMode.equals("10"))
            {
                textView6.setText("Rebate");
            }
            if(this.items.get(position).paymentMode.equals("11"))
            {
                textView6.setText("Opening");
            }
            if(this.items.get(position).paymentMode.equals("12"))
            {
                textView6.setText("Non Payment");
            }
    }

    @Override
    public int getItemCount() {return this.items.size();}

    public TransactionListAdapter(ArrayList<TransactionItem> arrayList) {
        this.items = arrayList;
    }

    /**
     * Holder that keeps the card's text views, so binding need not search the layout again.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder
    {

        public TextView transactionId,transactionTime,transactionType,paymentMode,transactionAmount,balanceAmount,remark;


        public TransactionViewHolder(View view) {
            super(view);
            transactionId = view.findViewById(R.id.transactionIdTextView);
            transactionTime = view.findViewById(R.id.transactionTimeTextView);
            transactionType = view.findViewById(R.id.transactionTypeTextView);
            paymentMode = view.findViewById(R.id.modeOfPaymentTextView);
            transactionAmount = view.findViewById(R.id.transactionAmountTextView);
            balanceAmount = view.findViewById(R.id.balanceAmountTextView);
            remark = view.findViewById(R.id.remark);
        }

    }
}
