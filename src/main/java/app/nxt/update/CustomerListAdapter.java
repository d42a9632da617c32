/*
 * Binds a list of CustomerCard records to card views in a RecyclerView and colours each card by
 * its payment and connection state. onCreateViewHolder inflates a card and attaches its click
 * listeners. CustomerViewHolder looks up the card's child views once, and onBindViewHolder fills
 * them from the card at the given position. The adapter reads the public customers list directly,
 * so the list it holds is the list the view shows. Amounts arrive as strings and are parsed on
 * every bind, and a parse failure skips the rest of that card's styling.
 */
package app.nxt.update;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.mainPageUI.DashboardFragment;

import java.util.ArrayList;
import java.util.Locale;

import app.util.AppUtils;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.CustomerViewHolder> {

    /**
     * Shared by reference with the caller. getItemCount and onBindViewHolder read it live, so
     * after changing it the caller has to notify the adapter before RecyclerView redraws.
     */
    public ArrayList<CustomerCard> customers;

    /**
     * Creates the adapter for the given customer cards.
     *
     * @param customers The list of customers to show.
     */
    public CustomerListAdapter(ArrayList<CustomerCard> customers) {
        this.customers = customers;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    /**
     * Creates the view holder for a customer card.
     *
     * @param parent The parent view group.
     * @param viewType The viewType.
     * @return The CustomerViewHolder for the card.
     */
    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the card layout.
        View view = AppUtils.inflate(parent,R.layout.layout_card_customer_list_1,parent,false);

        // Set on the click lister to the view.
        view.setOnClickListener(new DashboardFragment.CustomerCardClickListener());
        // The call listener receives the whole card view, while the card click listener receives
        // nothing card-specific. Both are attached once here and stay with the view as the holder
        // is recycled.
        view.findViewById(R.id.phone_pic).setOnClickListener(new DashboardFragment.CustomerCallClickListener(view));

        return new CustomerViewHolder(view);
    }

    /**
     * On binding the view holder with the cards.
     *
     * @param holder The view holder.
     * @param position The position in the array list.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {

        TextView customerName=holder.customerName;
        TextView customerId=holder.customerId;
        TextView customerNumber=holder.customerNumber;
        TextView customerAddress=holder.customerAddress;
        TextView paymentAmount=holder.paymentAmount;
        TextView customerEndDate=holder.customerEndDate;
        TextView phone=holder.phone;
        TextView VC=holder.vcText;
        TextView status=holder.status;
        ImageView imageView=holder.typeIcon;
        TextView pref=holder.pref;
        LinearLayout sub1=holder.topRow;
        LinearLayout sub2=holder.bottomRow;

        LinearLayout custListLayout=holder.custListLayout;

        // With an empty list nothing is bound, and the card keeps whatever it showed before.
        if( customers.size()>0) {

            // Failures here are only logged and the payment block below still runs, so a card can
            // get its colours with some text left unset.
            try {
                customerName.setText(customers.get(position).name);
                customerId.setText(customers.get(position).customerId);
                customerNumber.setText(customers.get(position).number);
                customerNumber.setVisibility(View.GONE);
                customerAddress.setText(customers.get(position).address);
            }catch (Exception e){
                e.printStackTrace();
            }


            try {

                // Locale.US fixes the decimal point, so dueAmount "1234.5" shows the currency
                // prefix followed by "1234.50". A non-numeric or null amount throws here, and the
                // outer catch then skips every step below, including status, end date and phone.
                paymentAmount.setText(String.format(Locale.US, "\u20B9 %.2f", Float.parseFloat(customers.get(position).dueAmount)));

                // The first matching rule wins. Due above zero with nothing paid is unpaid; due
                // zero with something paid is paid; due at or below -1 with paid at least zero is
                // excess; both positive is partial; anything else is invalid. Due 250 with paid
                // 100 takes the partial branch. Due -0.5 with paid 0 matches none of the earlier
                // rules, so it is marked invalid, and so is due 0 with paid 0.
                if ((Double.parseDouble(customers.get(position).dueAmount) > 0 && (Double.parseDouble(customers.get(position).paidAmount) == 0))) {
                    paymentAmount.setTextColor(Color.rgb(0, 0, 0));
                    imageView.setImageResource(R.drawable.redclruser);
                    custListLayout.setBackgroundResource(R.drawable.un_paid);
                } else if ((Double.parseDouble(customers.get(position).dueAmount) == 0 && (Double.parseDouble(customers.get(position).paidAmount) > 0))) {
                    paymentAmount.setTextColor(Color.rgb(0, 0, 0));
                    imageView.setImageResource(R.drawable.greenclruser);
                    custListLayout.setBackgroundResource(R.drawable.paid);
                } else if ((Double.parseDouble(customers.get(position).dueAmount) <= -1) && (Double.parseDouble(customers.get(position).paidAmount) >= 0)) {
                    paymentAmount.setTextColor(Color.rgb(0, 0, 0));
                    imageView.setImageResource(R.drawable.yellowcoloruser);
                    custListLayout.setBackgroundResource(R.drawable.excess);
                } else if ((Double.parseDouble(customers.get(position).dueAmount) > 0) && (Double.parseDouble(customers.get(position).paidAmount) > 0)) {
                    paymentAmount.setTextColor(Color.rgb(0, 0, 0));
                    custListLayout.setBackgroundResource(R.drawable.partial);
                } else {
                    paymentAmount.setTextColor(Color.rgb(0, 0, 0));
                    custListLayout.setBackgroundResource(R.drawable.invalid);
                }

                // A zero or credit balance colours the ID green, and any amount still due colours
                // it red.
                if (Double.parseDouble(customers.get(position).dueAmount) <= 0) {
                    customerId.setTextColor(Color.rgb(1, 120, 17));
                } else {

                    customerId.setTextColor(Color.rgb(255, 0, 0));
                }
                // Only the exact text "Active" counts as connected. "Suspended" is shown as a
                // temporary disconnection, and any other value as a permanent one.
                if (customers.get(position).status.equals("Active")) {
                    status.setText(customers.get(position).status);
                    status.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    String text = customers.get(position).status.equals("Suspended") ? "Temporary Disconnected" : "Permanently Disconnnected";
                    status.setText(text);
                    status.setTextColor(Color.rgb(255, 0, 0));
                    // This is set after the payment background, so an inactive customer's card
                    // shows not_active whatever the balance.
                    custListLayout.setBackgroundResource(R.drawable.not_active);
                }
                // The literal text "null" is treated as no date and blanked, so a recycled card
                // does not keep an earlier date.
                if(!customers.get(position).endDate.equals("null")){
                    customerEndDate.setText(customers.get(position).endDate);
                }else {
                    customerEndDate.setText("");
                }

                phone.setText(customers.get(position).phone);
                VC.setText(customers.get(position).vcNumber);
                // With no preference both detail rows are hidden. Otherwise they are shown again,
                // since a recycled card may have had them hidden.
                if(customers.get(position).preference.equals("") || customers.get(position).preference.isEmpty()){
                    sub1.setVisibility(View.GONE);
                    sub2.setVisibility(View.GONE);
                }else {
                    sub1.setVisibility(View.VISIBLE);
                    sub2.setVisibility(View.VISIBLE);
                    pref.setText(customers.get(position).preference);
                }

            }catch (Exception e){
            }

        }
    }

    /**
     * Class to hold the views of the customer card
     * and manage them.
     */
    public class CustomerViewHolder extends RecyclerView.ViewHolder {

        public TextView customerName,status,customerId,customerNumber,customerAddress,customerEndDate,paymentAmount,vcText,phone,pref;
        public LinearLayout topRow,bottomRow,custListLayout;
        public ImageView typeIcon,phoneIcon;

        /**
         * Looks up the card's component views.
         */
        @SuppressLint("WrongConstant")
        public CustomerViewHolder(View view) {

            super(view);
            // Initialize the views.
            customerName=view.findViewById(R.id.customerNameTextView);
            customerId=view.findViewById(R.id.customerIDTextView);
            customerNumber=view.findViewById(R.id.customernumTextView);
            customerAddress=view.findViewById(R.id.customerAddressTextView);
            paymentAmount=view.findViewById(R.id.paymentAmountTextView);
            customerEndDate=view.findViewById(R.id.customerEndDateTextView);
            pref=view.findViewById(R.id.pref);
            topRow=view.findViewById(R.id.h1);
            bottomRow=view.findViewById(R.id.h2);
            phone=view.findViewById(R.id.phone);
            vcText=view.findViewById(R.id.vc);
            status=view.findViewById(R.id.status);
            phoneIcon=view.findViewById(R.id.phone_pic);

            custListLayout=view.findViewById(R.id.cust_list);

            typeIcon=view.findViewById(R.id.type);

            // The number is hidden here as well as on every bind, so it stays hidden even when
            // binding throws before reaching its own hide call.
            customerNumber.setVisibility(View.GONE);


        }

    }
}
