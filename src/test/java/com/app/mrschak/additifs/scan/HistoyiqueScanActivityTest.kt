/*
 * Checks HistoyiqueScanActivity against the real history database handler. scanned() writes rows
 * before open() builds the activity, so the list shows exactly those rows. Insertion order is what
 * the newest-first display is measured against. Tapping a row starts an activity whose "code"
 * extra is that row's code. The delete icon removes a row from both the database and the list.
 * Clearing from the menu empties the database and relaunches the activity, and back from that
 * relaunched activity leads to MainActivity.
 */
package com.app.mrschak.additifs.scan

import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.app.mrschak.additifs.MainActivity
import com.app.mrschak.additifs.R
import com.app.mrschak.additifs.clickRow
import com.app.mrschak.additifs.database.HistoriqueObj
import com.app.mrschak.additifs.database.MyHistoriqueDatabaseHandler
import com.app.mrschak.additifs.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HistoyiqueScanActivityTest {

    /**
     * Built on the same application context the activity uses, so rows written here are the rows
     * it reads.
     */
    private val history = MyHistoriqueDatabaseHandler(RuntimeEnvironment.getApplication())

    private fun scanned(vararg codes: String) = codes.forEach {
        // Each code becomes "Product <code>" with the other fields left blank. For example,
        // scanned("1", "2", "3") should list "Product 3" first.
        history.addToHistorique(HistoriqueObj(it, "Product $it", "", "", "", "R.drawable.image_non_disponible", "", "", arrayOf(), "", "", "1 Jan 2026", 1))
    }

    private fun open() = Robolectric.buildActivity(HistoyiqueScanActivity::class.java).setup().get()

    /**
     * Row views come from the tab module's recycler view, since the list layout uses ids from that
     * module.
     */
    private fun names(activity: HistoyiqueScanActivity) =
            rows(activity, com.app.mrschak.tab.R.id.my_recycler_view).map { it.findViewById<TextView>(com.app.mrschak.tab.R.id.nom_produit).text.toString() }

    @Test
    fun historyListsNewestFirstAndOpensOrDeletesOne() {
        scanned("1", "2", "3")
        val list = open()
        assertEquals(listOf("Product 3", "Product 2", "Product 1"), names(list))
        // The empty-history view stays hidden while at least one row exists.
        assertEquals(View.GONE, list.findViewById<View>(R.id.database_vide).visibility)

        clickRow(list, 0)
        assertEquals("3", shadowOf(list).nextStartedActivity.getStringExtra("code"))

        val shown = list.findViewById<RecyclerView>(com.app.mrschak.tab.R.id.my_recycler_view)
        // Position 1 holds "Product 2"; a view holder for it exists only because setup has already
        // laid out the list.
        shown.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.image_delete).performClick()
        assertFalse(history.hasItem("2"))
        // This lookup runs with no assertion, so the test fails here only if it throws for a
        // deleted code.
        history.getHistoriqueItemWithNumber("2")
        assertEquals(listOf("Product 3", "Product 1"), names(list))
        // After the deletion, positions shift: index 1 now holds code "1", not "2".
        clickRow(list, 1)
        assertEquals("1", shadowOf(list).nextStartedActivity.getStringExtra("code"))
    }

    @Test
    fun clearingEmptiesTheHistoryAndBackOpensTheList() {
        scanned("1")
        val list = open()
        shadowOf(list).clickMenuItem(R.id.history_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The confirm click is delivered through the main looper, so the looper must run before
        // the database is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(history.getAllMyHistorique().isEmpty())

        // Clearing starts a new history activity; building it from that intent shows the
        // empty-history view.
        val empty = Robolectric.buildActivity(HistoyiqueScanActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.database_vide).visibility)
        empty.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(empty).nextStartedActivity.component!!.className)
    }
}
