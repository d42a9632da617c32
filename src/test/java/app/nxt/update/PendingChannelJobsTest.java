/*
 * Covers the NXT pending-channel screens against the replacement server. The first test submits a
 * pending channel while the franchise balance is too low, so it is queued as Requested with the
 * platform error. It then raises the balance and submits again from the requested-channels screen,
 * which activates the channel and debits the wallet. The second test makes the backend route throw
 * and checks that an error dialog appears while the channel stays pending.
 */
package app.nxt.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;
import testing.AppRun;
import testing.CustomerRun;

/**
 * Pending channels of an NXT box (PendingChannelFragment, "Pen_ch": get_pending_channel flag A) and the channels
 * requested from the platform (PendingChannelsFragment, "Pen_ch_Queue": flag B); their submit hands the box and
 * the platform token to the backend (NXT_BOX.php), which activates what the platform takes.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingChannelJobsTest {

    @Test
    public void aPendingChannelIsSubmittedQueuedWhileThePlatformRefusesAndActivatedLater() throws Exception {
        ReplacementServer server = AppRun.server();
        // put returns the same stored row, so lco is the live record that later balance changes
        // and assertions act on.
        JSONObject lco = server.store().find("platformLcos", "lcousername", "SUN-LCO-01").put("balance", "10");
        MainActivity main = NxtRun.hub("meena", "meena@123", "Joseph D'Souza");
        main.findViewById(R.id.pen_ch).performClick();
        PendingChannelFragment pending = NxtRun.open(main, PendingChannelFragment.class,
                f -> f.activePacksLayout.getChildCount() > 0);
        // texts joins each view's text with a newline, so one line per cell of the pending row.
        assertEquals("Movies One\nPay Channel\n2024-12-18\n", AppRun.texts(pending.activePacksLayout));
        main.findViewById(R.id.printPacksButton).performClick();
        assertEquals("Success\nYour Request has Submitted Successfully", NxtRun.alert("Success"));
        JSONObject submit = NxtRun.calls(server, "api/NXT_BOX.php").get(0);
        // The submit carries the box id and the stored platform access token prefixed with "Bearer
        // ".
        assertEquals("9005 Bearer " + server.store().rows("platformTokens").get(0).getString("access_token"),
                submit.getString("stb_id1") + " " + submit.getString("access"));
        JSONObject queued = server.store().find("packQueue", "id", "902");
        // The refused activation is kept as Requested, with the platform's code and message saved
        // as last_error.
        assertEquals("Requested 1005 Insufficient balance", queued.getString("status") + " " + queued.getString("last_error"));
        CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);

        // Going back to the hub is needed before opening the requested-channels screen from its
        // tile.
        main.onBackPressed();
        NxtRun.open(main, NxtPaymentCollectionFragment.class, f -> true);
        main.findViewById(R.id.pen_ch_queue).performClick();
        PendingChannelsFragment requested = NxtRun.open(main, PendingChannelsFragment.class,
                f -> f.activePacksLayout.getChildCount() > 1);
        assertEquals("CHANNEL\nTYPE\nValidity\nRequested Date\nMovies One\nPCH\n30\n2024-12-18\n",
                AppRun.texts(requested.activePacksLayout));
        lco.put("balance", "100");
        main.findViewById(R.id.printPacksButton).performClick();
        NxtRun.alert("Success");
        // The same queue row read earlier now reads Done, since the server updates the row in
        // place.
        assertEquals("Done", queued.getString("status"));
        // The box pack is activated with the same contract id that the queue row received.
        assertEquals("Active " + queued.getString("contract_id"), NxtRun.boxPack(server, "9005", "1004").getString("status")
                + " " + NxtRun.boxPack(server, "9005", "1004").getString("contract_id"));
        assertEquals("NEW NXC101", NxtModifyPacksJobsTest.changes(server));
        // The wallet is debited for the activation.
        assertEquals("81", lco.getString("balance"));
    }

    @Test
    public void aSubmitTheServerFailsIsReportedAsAnErrorAndTheChannelsStayOnScreen() throws Exception {
        ReplacementServer server = AppRun.server();
        MainActivity main = NxtRun.hub("meena", "meena@123", "Joseph D'Souza");
        main.findViewById(R.id.pen_ch).performClick();
        NxtRun.open(main, PendingChannelFragment.class, f -> f.activePacksLayout.getChildCount() > 0);
        // The handler replaced for NXT_BOX.php throws on every call, so the app receives a server
        // failure.
        server.handle((call, store) -> {
            throw new IllegalStateException("activation service down");
        }, "api/NXT_BOX.php");
        try {
            main.findViewById(R.id.printPacksButton).performClick();
            assertEquals("Error\nRequest couldn't be processed. Please try after some time.", NxtRun.alert("Error"));
            CustomerRun.tap(AlertDialog.BUTTON_POSITIVE);
            // After the error the app stays on the pending page rather than returning to the hub.
            assertTrue(NxtRun.page(main) instanceof PendingChannelFragment);
            assertEquals("Pending", server.store().find("packQueue", "id", "902").getString("status"));
        } finally {
            // Closes the server whose handler was replaced.
            server.close();
        }
    }
}
