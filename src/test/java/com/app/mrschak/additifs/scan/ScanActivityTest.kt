/*
 * ScanActivity starts the barcode capture activity during setup, and these tests answer that
 * request themselves. A successful result carrying a barcode must open ScanDetailActivity with
 * that code and finish. A cancelled result must finish without starting anything.
 */
package com.app.mrschak.additifs.scan

import android.app.Activity
import android.content.Intent
import com.google.zxing.client.android.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {

    @Test
    fun readBarcodeOpensTheScannedProduct() {
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        // the camera is the device: the test returns the capture activity's result
        val capture = shadowOf(scan).nextStartedActivityForResult
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", capture.intent.component!!.className)
        // The barcode text travels under Intents.Scan.RESULT, the extra the capture activity
        // returns.
        shadowOf(scan).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "3760000000017"))

        val detail = shadowOf(scan).nextStartedActivity
        assertEquals(ScanDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("3760000000017", detail.getStringExtra("code"))
        assertTrue(scan.isFinishing)
    }

    @Test
    fun cancelledScanJustCloses() {
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        val capture = shadowOf(scan).nextStartedActivity
        shadowOf(scan).receiveResult(capture, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(scan).nextStartedActivity)
        assertTrue(scan.isFinishing)
    }
}
