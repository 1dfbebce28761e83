package com.app.mrschak.additifs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in Robolectric, its host here, as Android does: the launcher activity of the
 * manifest, then each activity started in turn until MainActivity shows the additive list, whose
 * rows are printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        for (row in rows(launch())) {
            println(listOf(R.id.id_additif, R.id.nom_additif, R.id.type_additif, R.id.origine_additif)
                    .joinToString(" | ") { row.findViewById<TextView>(it).text })
        }
    }

    companion object {
        /** Runs the launcher activity and follows the activities it starts up to MainActivity. */
        fun launch(): MainActivity {
            val context = RuntimeEnvironment.getApplication()
            return follow(start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!))
        }

        /** Starts each activity that the last one started, from [first] up to MainActivity. */
        fun follow(first: Activity): MainActivity {
            var activity = first
            while (activity !is MainActivity) {
                val from = activity
                waitFor { shadowOf(from).peekNextStartedActivity() != null }
                activity = start(shadowOf(from).nextStartedActivity)
            }
            return activity
        }

        /** Creates, starts and resumes the activity that the intent names. */
        fun start(intent: Intent): Activity =
                Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

        /** Runs the main looper until the background work that [done] waits for is over. */
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 30000
            shadowOf(Looper.getMainLooper()).idle()
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
