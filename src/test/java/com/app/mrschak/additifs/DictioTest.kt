/*
 * Opens the dictionary screen and checks its expandable list: 44 category titles in
 * case-insensitive order, each with its description as child 0, and opening one group closes the
 * one that was open.
 */
package com.app.mrschak.additifs

import android.widget.ExpandableListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DictioTest {

    @Test
    fun dictionaryListsTheSortedCategoriesOneOpenAtATime() {
        val dictio = Robolectric.buildActivity(DictioActivity::class.java).setup().get()
        assertEquals("Dictionary", dictio.findViewById<TextView>(R.id.text_titre_toolbar).text)
        val list = dictio.findViewById<ExpandableListView>(R.id.ma_liste)
        val adapter = list.expandableListAdapter
        val titles = (0 until adapter.groupCount).map { adapter.getGroup(it) as String }
        assertEquals(44, titles.size)
        // Comparing with a case-insensitively sorted copy proves that the adapter already holds
        // the titles in that order.
        assertEquals(titles.sortedWith(String.CASE_INSENSITIVE_ORDER), titles)

        val colour = titles.indexOf("Colour")
        assertEquals(dictio.getString(R.string.colorant_description), adapter.getChild(colour, 0))
        // Group 0 is expanded first, so the test can see that expanding Colour collapses it.
        list.expandGroup(0)
        list.expandGroup(colour)
        assertTrue(list.isGroupExpanded(colour))
        assertFalse(list.isGroupExpanded(0))
    }
}
