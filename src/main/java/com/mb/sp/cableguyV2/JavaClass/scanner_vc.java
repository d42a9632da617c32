package com.mb.sp.cableguyV2.JavaClass;

import com.mb.sp.cableguyV2.scanner;

import app.nxt.update.EditStbScanFragment;

/**
 * Scanner for the viewing card number of EditStbScanFragment.
 */
public class scanner_vc extends scanner {

    @Override
    public void showResult(String text) {
        // EditStbScanFragment must have set its static input before a scan returns.
        EditStbScanFragment.vcNumberInput.setText(text);
    }
}
