package com.mb.sp.cableguyV2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.nxt.update.ScanBarcodeFragment;

/**
 * Camera scanner of the visit screen: the first code read goes into ScanBarcodeFragment's static
 * text view and the scanner closes, back onto that screen.
 */
public class scanner extends AppCompatActivity {
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        barcodeView = findViewById(R.id.zxing_barcode_scanner);

        // The preview starts in onResume, which runs again once the permission prompt closes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
        // decodeSingle delivers only the first code read, so the text is written and the activity
        // finished once per scan.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                showResult(result.getText());
                finish();
            }
        });
    }

    /**
     * Writes the scanned text where the calling screen reads it.
     */
    public void showResult(String text) {
        ScanBarcodeFragment.barcodeTextView.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the front; onResume opens it again,
        // including after the permission prompt.
        barcodeView.pause();
    }
}
