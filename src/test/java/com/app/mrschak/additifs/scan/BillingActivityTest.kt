/*
 * Drives BillingActivity under Robolectric, reaching it the way the app does, through
 * MainActivity's scan button. Purchase state comes only from the stub BillingProcessor's shared
 * testPurchases set. Without a purchase, the tests check the state text and that activating or
 * resuming changes nothing. With a purchase, setup must request the camera permission, and each
 * test then hands over the permission result itself. A grant opens ScanActivity. A denial either
 * finishes the activity or offers the app's system settings, depending on whether the rationale
 * would still be shown.
 */
package com.app.mrschak.additifs.scan

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.TextView
import com.anjlab.android.iab.v3.BillingProcessor
import com.app.mrschak.additifs.MainActivity
import com.app.mrschak.additifs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BillingActivityTest {

    /**
     * Used both as the expected requested permissions and as the permissions argument when results
     * are handed back.
     */
    private val camera = arrayOf(Manifest.permission.CAMERA)

    /**
     * testPurchases lives in a companion object and survives between tests, so a purchase left by
     * purchased() would make an unpaid test see the product as bought.
     */
    @After
    fun unpaid() = BillingProcessor.testPurchases.clear()

    /** BillingActivity as the scan button opens it. */
    private fun billing(): ActivityController<BillingActivity> {
        // Clicking the fab records the intent MainActivity starts; building BillingActivity from
        // that intent gives it whatever extras the app passes.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fab).performClick()
        return Robolectric.buildActivity(BillingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    private fun purchased(): BillingActivity {
        // The product is added before the activity is built, because the next assertion expects
        // setup to have already requested the camera.
        BillingProcessor.testPurchases.add(BillingActivity.PRODUCT_ID)
        val billing = billing().get()
        assertEquals(camera.toList(), shadowOf(billing).lastRequestedPermission.requestedPermissions.toList())
        return billing
    }

    @Test
    fun unpaidShowsTheServiceStateAndActivatingBuysNothing() {
        val controller = billing()
        val billing = controller.get()
        val state = billing.findViewById<TextView>(R.id.etat_produit)
        assertEquals("Scan service: not activated", state.text)

        // Because the stub can never record a purchase, the state text must be unchanged after a
        // pause and resume, and nothing may be started.
        billing.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.activer
        controller.pause().resume()
        assertEquals("Scan service: not activated", state.text)
        assertNull(shadowOf(billing).nextStartedActivity)

        billing.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.back
        assertTrue(billing.isFinishing)
    }

    @Test
    fun purchasedAsksForTheCameraThenOpensTheScanner() {
        val billing = purchased()
        // The grant is also recorded in the shadow application, so permission checks agree with
        // the result handed over on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*camera)
        billing.onRequestPermissionsResult(66, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ScanActivity::class.java.name, shadowOf(billing).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedCameraClosesOrOffersTheAppSettingsWhenRefusedForGood() {
        val billing = purchased()
        // While the rationale would still be shown, the denial does not count as permanent, so the
        // activity just finishes.
        shadowOf(billing.packageManager).setShouldShowRequestPermissionRationale(camera[0], true)
        billing.onRequestPermissionsResult(66, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(billing.isFinishing)

        // With no rationale, the denial counts as permanent. The first activity is already
        // finishing, so a fresh one is built.
        shadowOf(billing.packageManager).setShouldShowRequestPermissionRationale(camera[0], false)
        val again = purchased()
        again.onRequestPermissionsResult(66, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The stub AppSettingsDialog builds a framework android.app.AlertDialog, hence this cast.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The button click is dispatched through a handler message, so the main looper must run
        // before the settings intent exists.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(again).nextStartedActivity.action)
    }
}
