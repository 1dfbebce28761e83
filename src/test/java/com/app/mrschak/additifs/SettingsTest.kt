/*
 * Switches the language to French in the settings screen and follows the restart it starts,
 * checking that the list then shows French names. It also checks that the clear-cache button
 * empties the cache directory and says so.
 */
package com.app.mrschak.additifs

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun frenchRestartsTheAppInFrenchWithItsAdditives() {
        // AppStart.launch goes through the splash screen, which fills the table in English, so
        // Curcumin is row 0.
        assertEquals("Curcumin", rows(AppStart.launch())[0].findViewById<TextView>(R.id.nom_additif).text)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(settings.findViewById<RadioButton>(R.id.en).isChecked)

        settings.findViewById<RadioButton>(R.id.fr).performClick()
        // Apply changes the default locale at once and saves the choice under langue_actuelle.
        shadowOf(settings).clickMenuItem(R.id.apply)
        assertEquals("fr", Locale.getDefault().language)

        assertEquals("fr", settings.getSharedPreferences("PREFS", 0).getString("langue_actuelle", null))
        val restart = AppStart.start(shadowOf(settings).nextStartedActivity)
        // The restart begins at BeforeSplashActivity, so the whole launch chain runs again and
        // refills the table in French.
        assertEquals(BeforeSplashActivity::class.java, restart.javaClass)
        val french = AppStart.follow(restart)
        // Curcumine shows that the table itself was rewritten in the new language; the trier check
        // covers the string resources.
        assertEquals("Curcumine", rows(french)[0].findViewById<TextView>(R.id.nom_additif).text)
        assertEquals("Trier", french.getString(R.string.trier))
    }

    @Test
    fun clearCacheEmptiesTheCache() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val cached = File(settings.cacheDir, "image.jpg")
        cached.writeText("x")
        settings.findViewById<View>(R.id.clear_cache).performClick()
        assertFalse(cached.exists())
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
    }
}
