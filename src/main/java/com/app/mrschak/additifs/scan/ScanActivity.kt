/*
 * Starts the scanner as soon as the activity is created and turns the scanner's result into a
 * detail screen, or into nothing when the scan was cancelled.
 */
package com.app.mrschak.additifs.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.zxing.integration.android.IntentIntegrator

/**
 * Reads a barcode with the scanner library and opens ScanDetailActivity with it; a cancelled scan
 * just closes.
 */
class ScanActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntentIntegrator(this).initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // A null parse means the result is not the scanner's, so it goes to the default handling
        // and this activity stays open.
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (result.contents != null) {
            startActivity(Intent(this, ScanDetailActivity::class.java).putExtra("code", result.contents))
        }
        // Finishing after starting the detail keeps this empty host out of the back stack, so
        // going back from the detail skips it.
        finish()
    }
}
