/*
 * Drives the Tri sort screen. Picking a mode and toggles and then applying saves them to PREFS and
 * reopens the list. The default item restores the stored mode and toggles and starts Tri again to
 * show them.
 */
package com.app.mrschak.additifs

import android.widget.CheckBox
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TriTest {

    @Test
    fun applySavesTheModeAndTogglesAndReopensTheList() {
        val tri = Robolectric.buildActivity(Tri::class.java).setup().get()
        // With nothing saved, number mode is checked.
        assertTrue(tri.findViewById<RadioButton>(R.id.radio_numero).isChecked)

        tri.findViewById<RadioButton>(R.id.radio_halal).performClick()
        // the two radio groups act as one
        assertFalse(tri.findViewById<RadioButton>(R.id.radio_numero).isChecked)
        tri.findViewById<CheckBox>(R.id.check_risk4).performClick()
        // Apply stores the chosen radio button under tri and each checkbox under its own key;
        // boxes left untouched are saved as true.
        shadowOf(tri).clickMenuItem(R.id.apply_tri)

        val prefs = tri.getSharedPreferences("PREFS", 0)
        assertEquals("halal", prefs.getString("tri", null))
        assertFalse(prefs.getBoolean("risk4", true))
        assertTrue(prefs.getBoolean("risk1", false))
        assertEquals(MainActivity::class.java.name, shadowOf(tri).nextStartedActivity.component!!.className)
        // Tri finishes after starting MainActivity, so it is not left behind the list.
        assertTrue(tri.isFinishing)
    }

    @Test
    fun defaultResetsTheModeAndToggles() {
        // The first Tri run only supplies the PREFS preferences; the second is built after the
        // values are stored, so it reads them when it is created.
        val prefs = Robolectric.setupActivity(Tri::class.java).getSharedPreferences("PREFS", 0)
        prefs.edit().putString("tri", "type").putBoolean("colorant", false).putBoolean("inverser", true).commit()
        val tri = Robolectric.buildActivity(Tri::class.java).setup().get()
        assertTrue(tri.findViewById<RadioButton>(R.id.radio_type).isChecked)
        assertFalse(tri.findViewById<CheckBox>(R.id.check_type_colors).isChecked)
        assertTrue(tri.findViewById<CheckBox>(R.id.inverser_tri).isChecked)

        // Default writes num, turns the toggles back on and inversion off, then starts a new Tri
        // to show those values.
        shadowOf(tri).clickMenuItem(R.id.default_tri)

        assertEquals("num", prefs.getString("tri", null))
        assertTrue(prefs.getBoolean("colorant", false))
        assertFalse(prefs.getBoolean("inverser", true))
        assertEquals(Tri::class.java.name, shadowOf(tri).nextStartedActivity.component!!.className)
    }
}
