/*
 * Exercises MainActivity's navigation drawer, scan button, first-run dialog and quit dialog.
 * Drawer items are fired through the menu, and each started intent is read back with
 * nextStartedActivity, which consumes it, so each check sees only the intent its own action
 * produced. Values saved under PREFS carry over to later activities in the same test, which is how
 * the dialog is shown to appear only once.
 */
package com.app.mrschak.additifs

import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.app.mrschak.additifs.scan.HistoyiqueScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainExtrasTest {

    /**
     * Builds a new MainActivity on each call, so a second one in a test sees the preferences that
     * the first one wrote.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * performIdentifierAction runs the item as if it were picked in the drawer; the intent it
     * starts is returned and removed from the queue.
     */
    private fun MainActivity.pick(item: Int): Intent {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun drawerOpensEachScreenAndTheOutsidePages() {
        val main = main()
        val screens = mapOf(R.id.nav_legende to LegendeActivity::class.java, R.id.nav_dico to DictioActivity::class.java,
                R.id.info_utile_menu to InfoList::class.java, R.id.nav_history to HistoyiqueScanActivity::class.java,
                R.id.nav_settings to SettingsActivity::class.java, R.id.nav_send to EmailActivity::class.java)
        for ((item, screen) in screens) assertEquals(screen.name, main.pick(item).component!!.className)

        // Share goes through a chooser, so the shared subject and text are inside its
        // EXTRA_INTENT.
        val share = main.pick(R.id.nav_share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Food additives", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.app.mrschak.additifs"))
        assertEquals("https", main.pick(R.id.nav_faq).data!!.scheme)
        assertEquals("market://details?id=health.app.mrschak.myallergiesscanner", main.pick(R.id.nav_intolerance).dataString)

        // a long press on the scan button opens the history alone
        val fab = main.findViewById<View>(R.id.fab)
        // Down and up are two seconds apart in event time, and the looper is advanced by the same
        // span between them, so the press counts as a long press rather than a click.
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fab.width / 2f, fab.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, fab.width / 2f, fab.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HistoyiqueScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Only one start happens: the long press opens the history, and no scan screen follows it.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun storeLinksDoNothingWithoutAStore() {
        // checkActivities(true) makes starting an intent that no installed activity resolves fail,
        // so the store link takes its no-store path; the test passes only if MainActivity handles
        // that without starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val main = main()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialog_intolerances_ok).performClick()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_intolerance, 0)
        assertNull(shadowOf(main).nextStartedActivity)
        // Pressing OK records the dialog as seen even though the store intent could not start.
        assertTrue(main.getSharedPreferences("PREFS", 0).getBoolean("intolerances", false))
    }

    @Test
    fun intoleranceDialogShowsOnceAndBackAsksBeforeQuitting() {
        val first = main()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.dialog_intolerances_ok).performClick()
        // OK on the first-run dialog opens the store page and closes the dialog.
        assertEquals("market://details?id=health.app.mrschak.myallergiesscanner", shadowOf(first).nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)

        // Reset clears the recorded dialogs, so the null below means the second MainActivity
        // showed none, because the flag was already saved.
        ShadowDialog.reset()
        val main = main()
        assertNull(ShadowDialog.getLatestDialog())

        // A file placed in the cache lets the test see that confirming the quit dialog empties the
        // cache.
        val cached = File(main.cacheDir, "image.jpg")
        cached.writeText("x")
        main.onBackPressed()
        val quit = ShadowDialog.getLatestDialog() as AlertDialog
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the looper lets the work posted by the positive button finish before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // Quitting hands the user to the home screen through a HOME-category intent.
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(cached.exists())
    }
}
