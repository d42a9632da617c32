package app.billing.core.shared.listener;

import com.mb.sp.cableguyV2.intro_package.First_sync_activity;

/**
 * Pack catalogue answer of the first sync for MSOID "0"; handled as FirstPacksResponseListener does.
 */
public class ThirdPacksResponseListener extends FirstPacksResponseListener {

    /**
     * Adds nothing to FirstPacksResponseListener; only the class differs by MSOID.
     */
    public ThirdPacksResponseListener(First_sync_activity activity) {
        super(activity);
    }
}
