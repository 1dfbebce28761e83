/*
 * Puts the scan screen behind an in-app purchase and the camera permission. onCreate builds the
 * BillingProcessor first. If PRODUCT_ID is already purchased, no layout is set and the permission
 * request starts at once. Otherwise the activity_billing layout shows the purchase status and a
 * bottom bar for buying or going back. EasyPermissions sends the permission result to
 * onPermissionsGranted, which opens ScanActivity, or to onPermissionsDenied. The setContentActive
 * flag tells the billing callbacks and onResume whether the status TextView exists.
 */
package com.app.mrschak.additifs.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.view.MenuItem
import android.widget.TextView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.app.mrschak.additifs.R

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class BillingActivity : Activity(), EasyPermissions.PermissionCallbacks
{
    // Set in onCreate before anything else runs. Callers use !!, so onActivityResult,
    // updateTextViews and the purchase button all assume it is non-null. Released in onDestroy.
    private var bp: BillingProcessor? = null
    /**
     * Variable de contrôle pour le onResume() pour updateTextViews();
     */
    private var setContentActive = false
    private var bottomNavigationView: BottomNavigationView? = null

    private fun innitializBillingProcessor(context: Context)
    {
        bp = BillingProcessor(context, LICENSE_KEY, MERCHANT_ID, object : BillingProcessor.IBillingHandler
        {
            /**
             * Called when requested PRODUCT ID was successfully purchased
             */
            override fun onProductPurchased(productId: String, details: TransactionDetails?)
            {
                // Refreshes the status text only when the layout exists, then asks for the camera
                // so the buyer goes straight on to scanning.
                if(setContentActive)
                {
                    updateTextViews()
                }
                checkForPermission()
            }

            override fun onBillingError(errorCode: Int, error: Throwable?)
            {}

            override fun onBillingInitialized()
            {
                // Refreshes the text once the processor reports that it is ready, but only when
                // the layout is shown.
                if (setContentActive)
                {
                    updateTextViews()
                }
            }
            override fun onPurchaseHistoryRestored()
            {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        innitializBillingProcessor(this)


        // When the product is already bought, no layout is set and setContentActive stays false,
        // so no callback calls findViewById on the missing etat_produit view.
        if (bp!!.isPurchased(PRODUCT_ID))
        {
            setContentActive = false
            checkForPermission()
        }
        else
        {
            setContentActive = true
            setContentView(R.layout.activity_billing)
            bottomNavigationView = findViewById(R.id.bottomNavigationView)

            bottomNavigation()
        }
    }

    override fun onPostResume()
    {
        super.onPostResume()
        // Reads "venuDeMain" from the private "PREFS" file. When the flag is missing or false, the
        // activity finishes itself on every resume.
        val mPrefs = getSharedPreferences("PREFS", 0)
        val goBack = mPrefs.getBoolean("venuDeMain", false)
        if(!goBack)
        {
            finish()
        }
    }

    /**
     * Demande de permission à l'utilisateur
     */
    private fun checkForPermission()
    {
        // Vérification si les permissions nécécaire à l'application sont activées
        // Et sinon demande de permission
        EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, RC_CAMERA, *perms)
                        .setRationale(R.string.please_enable_acces_camera)
                        .setPositiveButtonText(getString(R.string.yes))
                        .setNegativeButtonText(R.string.cancel)
                        .build())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // EasyPermissions gère cette requete en le mettant dans le callback
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@BillingActivity)
    }

    // Commande EasyPermission si les permissions ont été acceptées
    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {
        // Starts ScanActivity without finishing this activity.
        val myIntent = Intent(this, ScanActivity::class.java)
        startActivity(myIntent)
    }
    // Commande EasyPermission si les permissions ont étaient refusées
    override fun onPermissionsDenied(requestCode: Int, list: List<String>)
    {
        // A permission denied with "don't ask again" can only be granted from the system settings,
        // so the settings dialog is offered. Any other denial just closes the activity.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms.toList()))
            AppSettingsDialog.Builder(this)
                    .setTitle(R.string.permission_requise)
                    .setNegativeButton(getString(R.string.no))
                    .setPositiveButton(getString(R.string.yes))
                    .setRationale(R.string.activer_permission)
                    .build().show()
        else
            finish()
    }

    override fun onResume()
    {
        super.onResume()
        // Refreshes on each resume, because the purchase state may have changed while the activity
        // was hidden.
        if (setContentActive)
        {
            updateTextViews()
        }
    }

    public override fun onDestroy()
    {
        if (bp != null)
        {
            bp!!.release()
        }

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    {
        // handleActivityResult returns true when the result belongs to the purchase flow. Only
        // other results reach super.
        if (!bp!!.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun updateTextViews()
    {
        val txt = findViewById<TextView>(R.id.etat_produit)
        // Joins etat_service, a space and either service_activated or service_non_activated,
        // depending on isPurchased.
        txt.text = if (bp!!.isPurchased(PRODUCT_ID)) (getString(R.string.etat_service) + " " + getString(R.string.service_activated)) else (getString(R.string.etat_service) + " " + getString(R.string.service_non_activated))
    }

    private fun bottomNavigation()
    {
        bottomNavigationView!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener
        {
            override fun onNavigationItemSelected(item: MenuItem): Boolean
            {
                when
                {
                    // Returning true marks the item as handled. Any other item id falls through to
                    // false.
                    item.itemId == R.id.back ->
                    {
                        finish()
                        return true
                    }
                    item.itemId == R.id.activer ->
                    {
                        // Opens the purchase flow. Its outcome comes back through onActivityResult
                        // and then onProductPurchased.
                        bp!!.purchase(this@BillingActivity, PRODUCT_ID)
                        return true
                    }
                }
                return false
            }
        })
    }

    companion object
    {
        const val PRODUCT_ID = "com.schak.additifs.scan"
        private val LICENSE_KEY = "YOUR_LICENSE_KEY"
        private val MERCHANT_ID = "YOUR_MERCHANT_ID"
        // Request code that tags the camera request, so its answer can be matched in the
        // EasyPermissions callbacks.
        private val RC_CAMERA = 66
        private val perms = arrayOf(Manifest.permission.CAMERA)


    }
}
