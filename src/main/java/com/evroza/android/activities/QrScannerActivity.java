package com.evroza.android.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.evroza.android.R;

/**
 * Scans a marketer's QR code (its payload is the marketer id) and returns it to the caller as
 * the "marketer_id" extra with RESULT_OK. Started by ProfileActivity once CAMERA is granted.
 */
public class QrScannerActivity extends AppCompatActivity {

    @BindView(R.id.scanner_view)
    CodeScannerView scannerView;

    private CodeScanner mCodeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        ButterKnife.bind(this);

        mCodeScanner = new CodeScanner(this, scannerView);
        // Decoding reports off the main thread; the first result finishes the screen.
        mCodeScanner.setDecodeCallback(result -> runOnUiThread(() -> {
            setResult(RESULT_OK, new Intent().putExtra("marketer_id", result.getText()));
            finish();
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        mCodeScanner.releaseResources();
        super.onPause();
    }
}
