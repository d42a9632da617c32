package app.billing.core.shared.listener;

import com.mb.sp.cableguyV2.intro_package.First_sync_activity;

/**
 * Failed pack catalogue request of the first sync for MSOID "0"; handled as FirstPacksErrorListener does.
 */
public class ThirdPacksErrorListener extends FirstPacksErrorListener {

    /**
     * Adds nothing to FirstPacksErrorListener; only the class differs by MSOID.
     */
    public ThirdPacksErrorListener(First_sync_activity activity) {
        super(activity);
    }
}
