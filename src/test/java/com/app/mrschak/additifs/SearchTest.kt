/*
 * Queries the app's suggestion provider the way the search box does and checks the suggestion text
 * and the id that each row returns. A picked suggestion is then fed back to MainActivity as a view
 * intent, and the detail screen it starts must open on that additive.
 */
package com.app.mrschak.additifs

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private val context = RuntimeEnvironment.getApplication()

    /** The suggestions the search box gets for [query]: (text, intent data id). */
    private fun suggest(query: String, limit: Int = 50): List<Pair<String, String>> {
        // The query text is URI-encoded so that accents and spaces survive, and the limit
        // parameter caps the number of rows returned.
        val uri = Uri.parse("content://com.app.mrschak.additifs.AdditifsSuggestionManager/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(query) + "?limit=" + limit)
        // The !! makes the test fail at once if the provider returns no cursor.
        val cursor = context.contentResolver.query(uri, null, null, null, null)!!
        val found = ArrayList<Pair<String, String>>()
        while (cursor.moveToNext()) {
            found.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) to cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)))
        }
        cursor.close()
        return found
    }

    @Test
    fun pickedSuggestionOpensItsAdditive() {
        fillAdditives()
        // Matching ignores case: the upper-case query finds E300, whose suggestion text joins its
        // number, its name and its other name.
        val (text, id) = suggest("VITAMIN C").single()
        assertEquals("E300 Ascorbic acid Vitamin C", text)

        // the search box sends the searchable configuration's intent data, then "/" and the picked id
        val searchable = context.resources.getXml(R.xml.searchable)
        // The parser is advanced to the searchable element, since the document starts before it.
        while (searchable.name != "searchable") searchable.next()
        // The intent data is read from the resource, so a change to the configuration carries
        // through to this test.
        val data = searchable.getAttributeValue("http://schemas.android.com/apk/res/android", "searchSuggestIntentData")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // newIntent delivers the intent to the running activity, as when a suggestion is picked
        // while the list is open.
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$data/$id")))
        val detail = shadowOf(main.get()).nextStartedActivity
        val shown = Robolectric.buildActivity(DetailActivity::class.java, detail).setup().get()
        assertEquals("E300 Ascorbic acid", shown.findViewById<TextView>(R.id.id_additif).text)
    }

    @Test
    fun suggestionsMatchNumberOrNameIgnoringAccentsUpToTheLimit() {
        fillAdditives()
        // béta matches Beta-carotene, so accents in the query are ignored.
        assertEquals(listOf("E160ai Beta-carotene Provitamin A"), suggest("béta").map { it.first })
        assertEquals(listOf("E14xx Modified starches E1404 to E1452"), suggest("e14").map { it.first })
        // e1 matches more than two additives, and limit 2 cuts the result to two rows.
        assertEquals(2, suggest("e1", 2).size)
    }
}
