/*
 * Opens the information list and presses each of its five buttons. It builds Informations from
 * each started intent and checks that the page shown carries that button's title.
 */
package com.app.mrschak.additifs

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoTest {

    @Test
    fun eachButtonOpensItsPage() {
        val list = Robolectric.buildActivity(InfoList::class.java).setup().get()
        val pages = mapOf(R.id.b_additifs to R.string.info_additifs_titre,
                R.id.b_aliments_ultratransformes to R.string.info_ultratransformes_titre,
                R.id.b_nano_particules to R.string.info_nano_titre,
                R.id.b_nano_particules_3_questions to R.string.info_nano_questions_titre,
                R.id.b_nano_particules_telechargement to R.string.info_nano_telechargement_titre)
        // nextStartedActivity also removes the intent it returns, so each loop turn reads the
        // intent of its own button.
        for ((button, title) in pages) {
            list.findViewById<View>(button).performClick()
            val page = Robolectric.buildActivity(Informations::class.java, shadowOf(list).nextStartedActivity).setup().get()
            // The title is reached by position: the first child of the content frame, then its
            // first child, then that group's first TextView, so a layout change above the title
            // breaks the test.
            val content = page.findViewById<FrameLayout>(R.id.activity_content).getChildAt(0) as ViewGroup
            assertEquals(list.getString(title), ((content.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
        }
    }
}
