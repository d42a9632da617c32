package app.billing.core.shared.listener;

import com.mb.sp.cableguyV2.intro_package.First_sync_activity;

/**
 * Pack catalogue answer of the first sync for any MSOID other than "0" and "5"; handled as FirstPacksResponseListener does.
 */
public class SecondPacksResponseListener extends FirstPacksResponseListener {

    /**
     * Adds nothing to FirstPacksResponseListener; only the class differs by MSOID.
     */
    public SecondPacksResponseListener(First_sync_activity activity) {
        super(activity);
    }
}
