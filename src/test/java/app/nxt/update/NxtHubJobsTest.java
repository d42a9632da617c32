/*
 * Checks the platform customer hub and what it prepares for later pages. After NxtRun.hub logs in
 * and opens a customer, the hub shows the bill and stores the platform token, box id and wallet
 * balance as preferences. Each card is clicked in turn and must open a page with the expected tag,
 * and back must return to the hub before the next card. The collection test follows an amount from
 * field validation through confirmation to the server's payments, the local customer row, the
 * printed receipt and the invoice. A last test shows the sub-operator wallet limit gating the pack
 * page.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.billing.db.BillingDatabase;
import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/**
 * The NXT/InCable customer hub (NxtPaymentCollectionFragment, "NXTPaymentCollectionPage") with its cards, the
 * platform token and wallets behind them, and the bill collection page (CollectBillFragment, "nxt_collect_bill").
 */
@RunWith(RobolectricTestRunner.class)
public class NxtHubJobsTest {

    @Test
    public void theHubShowsTheBillAndItsCardsOpenTheirPagesAndComeBack() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        String shown = AppRun.texts(MainActivity.customerFragmentContainer);
        assertTrue(shown, shown.contains("Asha Rao\nCustomer ID\nGN-001\nVC No.\nVC00000001\nSTB No.\nSTB0000001\nEnd Date\n"
                + "31-December-2030\nCurrent Bill\n₹ 295.00"));
        // The hub stores the platform's access token under the access preference in the Bearer
        // form.
        String token = server.store().rows("platformTokens").get(0).getString("access_token");
        assertEquals("Bearer " + token, BillingDatabase.getPreference(main, "access"));
        assertEquals("9001", BillingDatabase.getPreference(main, "stbId"));

        // cards and tags are parallel arrays: the card at index i must open the page tagged
        // tags[i].
        int[] cards = {R.id.collect_bill, R.id.add_ch, R.id.pen_ch, R.id.pen_ch_queue, R.id.nxt_wallet};
        String[] tags = {"nxt_collect_bill", "Add_channel_NXT", "Pen_ch", "Pen_ch_Queue", "NXTModifyPacksPage"};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            // The tag is copied into a local so the lambda can capture it, since i changes each
            // pass.
            String tag = tags[i];
            // A page counts as open only when it carries the expected tag and its view has been
            // created.
            assertTrue(tag, AppRun.waitFor(() -> NxtRun.page(main) != null && tag.equals(NxtRun.page(main).getTag())
                    && NxtRun.page(main).getView() != null, 10000));
            main.onBackPressed();
            // Back must land on the hub before the next card is clicked.
            NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
        }
        // Opening and leaving all five pages leaves the cached wallet balance at 2500.
        assertEquals("2500", BillingDatabase.getPreference(main, "lcobal"));
    }

    @Test
    public void collectingTheBillRecordsThePaymentAndPrintsTheReceipt() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = NxtRun.hub("ravi", "ravi@123", "Asha Rao");
        // With print set to true, the collection prints a receipt, read back below through
        // printedWith.
        BillingDatabase.setPreference(main, "print", "true");
        main.findViewById(R.id.collect_bill).performClick();
        // Waiting on customerId means the page has loaded its customer.
        CollectBillFragment page = NxtRun.open(main, CollectBillFragment.class, f -> f.customerId != null);
        assertEquals("5001", page.customerId);
        assertTrue(AppRun.texts(page.getView()).contains("Asha Rao\nCustomer ID\nGN-001"));
        EditText amount = main.findViewById(R.id.customerCollectAmount);
        // The amount field is prefilled with the 295.00 bill.
        assertEquals("295.00", amount.getText().toString());

        // An empty amount is rejected with an error on the field itself.
        amount.setText("");
        main.findViewById(R.id.collectionButton).performClick();
        assertEquals("Enter a valid amount", amount.getError().toString());
        amount.setText("300");
        BillingDatabase.setPreference(main, "whtsapp", "true");
        ((Spinner) main.findViewById(R.id.paymentMethodSpinner)).setSelection(1);
        main.findViewById(R.id.collectionButton).performClick();
        assertEquals("Confirm\nAre you sure? Want to make Transaction of Rs.300", CustomerRun.dialogText());
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        NxtRun.alert("Collection Status");

        List<JSONObject> paid = server.store().where("payments", "customerId", "5001");
        // The newest payment is taken as the last row stored for this customer.
        JSONObject payment = paid.get(paid.size() - 1);
        assertEquals("300 101 2 appupsyncmodified", payment.getString("collectedAmount") + " " + payment.getString("agentID")
                + " " + payment.getString("paymentMode") + " " + payment.getString("route"));
        // Paying 300 against a 295 bill leaves -5, an overpayment kept as a negative payable.
        assertEquals("-5", server.store().find("customers", "customerId", "5001").getString("totalPayableAmount"));
        String receipt = CustomerRun.printedWith("Total");
        assertTrue(receipt, receipt.contains("Receipt") && receipt.contains("Asha Rao") && receipt.contains("300"));
        BillingDatabase db = new BillingDatabase(main);
        db.openDatabase();
        JSONObject local = db.getCustomerById("5001").getJSONObject(0);
        db.close();
        assertEquals("300", local.getString("lastCollectedAmount"));
        // The invoice row may arrive after the payment, so it is polled for up to 5000 ms.
        assertTrue(AppRun.waitFor(() -> server.store().find("invoices", "custName", "Asha Rao") != null, 5000));
        assertEquals("Cheque", server.store().find("invoices", "custName", "Asha Rao").getString("modeOfPayment"));
    }

    @Test
    public void aSubLcoWalletUnder100StopsThePackChange() throws Exception {
        ReplacementServer server = AppRun.server();
        // Setting this sub-operator's wallet to 99.50 and then 100 shows the limit: below 100
        // blocks, exactly 100 passes.
        JSONObject operator = server.store().find("operators", "operatorId", "2").put("wallet_balance", "99.50");
        MainActivity main = CustomerRun.customerPage("anil", "anil@123", "Nandini Iyer");
        NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
        main.findViewById(R.id.nxt_wallet).performClick();
        assertEquals("Error\nInsufficient Balance", NxtRun.alert("Error"));
        // Blocked means the platform's active-plan call is never made.
        assertTrue(NxtRun.calls(server, "external/lco/v1/plan/active").isEmpty());

        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
        operator.put("wallet_balance", "100");
        main.findViewById(R.id.nxt_wallet).performClick();
        assertTrue(AppRun.waitFor(() -> !NxtRun.calls(server, "external/lco/v1/plan/active").isEmpty(), 10000));
    }
}
