/*
 * Seeds the database with a stale E999 row, then runs the launcher, the splash screen and the
 * screens after it up to MainActivity. It checks that the first two finish and that both the table
 * and the list hold only the 32 additives of the resources.
 */
package com.app.mrschak.additifs

import android.support.v7.widget.RecyclerView
import com.app.mrschak.additifs.database.AdditifsObj
import com.app.mrschak.additifs.database.MyDatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherRefillsTheDatabaseThenListsEveryAdditive() {
        val old = MyDatabaseHandler(RuntimeEnvironment.getApplication())
        // E999 is not among the resource additives, so its absence afterwards shows that the
        // launch clears the table before refilling it.
        old.addAdditif(AdditifsObj("E999", "old", "", "", "", 0, "", "", "", 0, "", 0, "", 0, "", 0, "", "", "", "", "", "", "", "", "", 1))
        old.close()

        val context = RuntimeEnvironment.getApplication()
        // The launcher and the splash screen are started one by one here, not through
        // AppStart.launch, so both instances stay at hand for the finishing check.
        val launcher = AppStart.start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        val splash = AppStart.start(shadowOf(launcher).nextStartedActivity)
        val main = AppStart.follow(splash)
        assertTrue(launcher.isFinishing && splash.isFinishing)

        val stored = MyDatabaseHandler(main).allAdditives
        assertEquals(32, stored.size)
        assertFalse(stored.any { it.id == "E999" })
        assertEquals(32, main.findViewById<RecyclerView>(R.id.my_recycler_view).adapter!!.itemCount)
    }
}
