/*
 * Opens the legend screen and checks its title, and that the texts for the top risk colour and for
 * red diet images are both present and shown.
 */
package com.app.mrschak.additifs

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegendeTest {

    @Test
    fun legendTellsWhatTheColoursAndDietImagesMean() {
        val legende = Robolectric.buildActivity(LegendeActivity::class.java).setup().get()
        assertEquals("Legend", legende.findViewById<TextView>(R.id.text_titre_toolbar).text)
        val texts = ArrayList<View>()
        legende.window.decorView.findViewsWithText(texts, "Very high risk", View.FIND_VIEWS_WITH_TEXT)
        legende.window.decorView.findViewsWithText(texts, "Red: not suitable for this diet", View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText appends to the same list, so 2 means one match for each phrase.
        assertEquals(2, texts.size)
        assertTrue(texts.all { it.isShown })
    }
}
