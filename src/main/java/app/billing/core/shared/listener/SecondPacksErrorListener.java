package app.billing.core.shared.listener;

import com.mb.sp.cableguyV2.intro_package.First_sync_activity;

/**
 * Failed pack catalogue request of the first sync for any MSOID other than "0" and "5"; handled as FirstPacksErrorListener does.
 */
public class SecondPacksErrorListener extends FirstPacksErrorListener {

    /**
     * Adds nothing to FirstPacksErrorListener; only the class differs by MSOID.
     */
    public SecondPacksErrorListener(First_sync_activity activity) {
        super(activity);
    }
}
