/*
 * Tests ScanDetailActivity, which receives a product code in the "code" extra. A code not yet in
 * history is fetched from the product API, which OpenFoodFactsServer serves here. The fetched
 * product is stored in history and shown with its fields, a bold allergen and an additive list. A
 * code already in history is shown from the stored row. fetch() returns only after the please-wait
 * dialog closes, which marks the API answer as handled. Further tests cover unknown products,
 * products with no additives, the bottom bar, and the double press needed to go back.
 */
package com.app.mrschak.additifs.scan

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AlertDialog
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.app.mrschak.additifs.AppStart
import com.app.mrschak.additifs.DetailActivity
import com.app.mrschak.additifs.EmailActivity
import com.app.mrschak.additifs.MainActivity
import com.app.mrschak.additifs.R
import com.app.mrschak.additifs.clickRow
import com.app.mrschak.additifs.database.HistoriqueObj
import com.app.mrschak.additifs.database.MyHistoriqueDatabaseHandler
import com.app.mrschak.additifs.fillAdditives
import com.app.mrschak.additifs.rows
import openfoodfacts.OpenFoodFactsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanDetailActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private val history = MyHistoriqueDatabaseHandler(context)

    @Before
    fun start() {
        // Runs before each test. A second start() on the same JVM hits a BindException and keeps
        // the server that is already running.
        fillAdditives()
        OpenFoodFactsServer.start()
    }

    /**
     * setup() takes the activity through create, start and resume, so for a new code the request
     * is already under way on return.
     */
    private fun open(code: String) =
            Robolectric.buildActivity(ScanDetailActivity::class.java, Intent(context, ScanDetailActivity::class.java).putExtra("code", code)).setup().get()

    /** Opens a product that is not in the history yet, once the product API has answered. */
    private fun fetch(code: String): ScanDetailActivity {
        val scanned = open(code)
        // Taken at once, while it still shows. patientez() matches the exact class
        // android.app.AlertDialog, which the SpotsDialog stub builds, so the support AlertDialogs
        // are not picked.
        val patientez = patientez()
        AppStart.waitFor { !patientez.isShowing }
        return scanned
    }

    /** The "please wait" dialog, shown until the product API's answer has been handled. */
    private fun patientez() = ShadowDialog.getShownDialogs().last { it.javaClass == android.app.AlertDialog::class.java }

    /**
     * Every field checked here is a TextView, so one helper serves both text and visibility
     * checks.
     */
    private fun ScanDetailActivity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun scannedProductIsFetchedStoredAndShownWithItsAdditives() {
        val product = fetch("3760000000017")
        // A product that was found must also be written to history.
        assertTrue(history.hasItem("3760000000017"))
        assertEquals("Strawberry yoghurt", product.text(R.id.nom_produit).text)
        assertEquals("Yoghurt with strawberry pieces", product.text(R.id.genetic_name).text)
        assertEquals("Green Meadow", product.text(R.id.tv_marque).text)
        assertEquals("France", product.text(R.id.tv_origine).text)
        assertEquals("Nuts, Soy", product.text(R.id.tv_traces).text)
        assertTrue(product.text(R.id.tv_labels).text.contains("Made in France"))
        val ingredients = product.text(R.id.liste_ingredients_scan).text as Spanned
        // single() requires exactly one StyleSpan in the ingredient text; it must be bold and
        // cover "milk".
        val bold = ingredients.getSpans(0, ingredients.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("milk", ingredients.substring(ingredients.getSpanStart(bold), ingredients.getSpanEnd(bold)))

        // coloured by the highest risk: carmine, 3
        assertEquals(context.getColor(R.color.risk3), (product.text(R.id.nom_produit).background as ColorDrawable).color)
        // Rows follow the additive list served for this product; E202 is not among them.
        assertEquals(listOf("E120", "E330"), rows(product).map { it.findViewById<TextView>(R.id.id_additif).text.toString() })
        clickRow(product, 0)
        assertEquals("E120", shadowOf(product).nextStartedActivity.getStringExtra("id"))

        // E202 is not in the additive data: it can be reported by email
        val report = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        // single() also proves only one support AlertDialog was shown. The please-wait dialog
        // belongs to the framework AlertDialog class and does not count.
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val email = shadowOf(product).nextStartedActivity
        assertEquals(EmailActivity::class.java.name, email.component!!.className)
        assertTrue(email.getStringExtra("text")!!.contains("E202"))
    }

    @Test
    fun leavingWhileTheProductLoadsStillEndsTheWait() {
        // The activity is paused, saved and stopped before the API answers. The wait is on the
        // stored row because the dialog closing is exactly what is being checked.
        val scan = Robolectric.buildActivity(ScanDetailActivity::class.java, Intent(context, ScanDetailActivity::class.java).putExtra("code", "3760000000017")).setup()
        val patientez = patientez()
        scan.pause().saveInstanceState(Bundle()).stop()
        AppStart.waitFor { history.hasItem("3760000000017") }
        assertFalse(patientez.isShowing)
    }

    @Test
    fun unknownProductOffersToAddIt() {
        val unknown = fetch("3760000000000")
        // The server answers status 0 for this code, and nothing may be stored.
        assertFalse(history.hasItem("3760000000000"))
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<CustomDialogClass>().single()
        dialog.findViewById<Button>(R.id.btn_add_product).performClick()
        // The add page receives the scanned code as a query parameter.
        assertEquals("https://world.openfoodfacts.org/cgi/product.pl?type=add&code=3760000000000", shadowOf(unknown).nextStartedActivity.dataString)
    }

    @Test
    fun productsWithoutAdditivesSayWhy() {
        // The two codes are served different product data. The labelled one must give the
        // no-additives-added text.
        val labelled = fetch("3760000000024")
        assertEquals("Biscuits au beurre", labelled.text(R.id.nom_produit).text)
        assertEquals("biscuiterie-du-port", labelled.text(R.id.tv_marque).text)
        assertEquals(context.getString(R.string.no_additives_added), labelled.text(R.id.tv_pas_dadditifs).text)

        // The incomplete one shows the missing-ingredients notice, the empty-additive-list text,
        // and hides traces.
        val incomplete = fetch("3760000000031")
        assertEquals(View.VISIBLE, incomplete.text(R.id.pas_dingredients).visibility)
        assertEquals(context.getString(R.string.liste_additifs_vide), incomplete.text(R.id.tv_pas_dadditifs).text)
        assertEquals(View.GONE, incomplete.text(R.id.tv_traces).visibility)
    }

    @Test
    fun storedProductOpensWithoutNetworkAndTheBarLeadsOn() {
        // The row is stored before the activity opens, so this code is handled as already in
        // history.
        history.addToHistorique(HistoriqueObj("1234", "Stored soup", "", "", "R.drawable.image_non_disponible", "R.drawable.image_non_disponible",
                "Kitchen", "", arrayOf("E621"), "Water, salt", "", "1 Jan 2026", 1))
        val stored = open("1234")
        assertEquals("Stored soup", stored.text(R.id.nom_produit).text)
        assertEquals(listOf("E621"), rows(stored).map { it.findViewById<TextView>(R.id.id_additif).text.toString() })

        val bar = stored.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val screens = mapOf(R.id.new_scan to ScanActivity::class.java.name, R.id.main_menu to MainActivity::class.java.name,
                R.id.history to HistoyiqueScanActivity::class.java.name)
        // Each selection must start its own screen; nextStartedActivity takes each intent off the
        // list in turn.
        for ((item, screen) in screens) {
            bar.selectedItemId = item
            assertEquals(screen, shadowOf(stored).nextStartedActivity.component!!.className)
        }
        bar.selectedItemId = R.id.edit_product
        assertEquals("https://world.openfoodfacts.org/cgi/product.pl?type=edit&code=1234", shadowOf(stored).nextStartedActivity.dataString)

        // The first back press only shows a toast and starts nothing; the second opens
        // MainActivity.
        stored.onBackPressed()
        assertEquals(context.getString(R.string.press_again_to_back), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(stored).nextStartedActivity)
        stored.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(stored).nextStartedActivity.component!!.className)
    }
}
