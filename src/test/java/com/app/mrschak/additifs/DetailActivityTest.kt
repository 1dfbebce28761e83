/*
 * Drives DetailActivity with the additive table filled before each test, opening it by additive
 * number in the "id" extra and reading its views. The tests check that filled fields show with
 * their risk colour, that empty fields hide their sections, and that the neighbour buttons and the
 * home menu item start the expected activities. They also check that lookups by a missing number
 * or name return without throwing.
 */
package com.app.mrschak.additifs

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.app.mrschak.additifs.database.MyDatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    /**
     * The detail screen looks its additive up in additifs.db, so each test refills it first, as
     * the splash screen does.
     */
    @Before
    fun fill() = fillAdditives()

    /**
     * setup() runs create, start and resume, so the views are bound when it returns.
     */
    private fun detail(intent: Intent) = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()

    private fun byId(id: String) = detail(Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("id", id))

    private fun DetailActivity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun detailShowsEveryFieldAndStepsToTheNextAndPreviousAdditive() {
        val e102 = byId("E102")
        assertEquals("E102 Tartrazine", e102.text(R.id.id_additif).text)
        // The number banner takes the colour of the additive's risk level, which is risk4 for
        // E102.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.risk4), (e102.text(R.id.id_additif).background as ColorDrawable).color)
        assertEquals("FD&C Yellow No. 5", e102.text(R.id.autre_nom_additif_d).text)
        assertEquals("Synthetic origin", e102.text(R.id.origine_d).text)
        assertEquals("Colour", e102.text(R.id.type_d).text)
        assertEquals("Halal", e102.text(R.id.text_halal).text)
        assertEquals("Suitable for vegans", e102.text(R.id.text_vegan).text)
        assertEquals(View.VISIBLE, e102.text(R.id.hyperactivite).visibility)
        assertEquals("McCann et al., The Lancet, 2007", e102.text(R.id.source3).text)
        // The text is compared through toString(), so any spans on it do not affect equality.
        assertEquals("http://fr.webqc.org/molecular-weight-of-C16H9N4Na3O9S2.html", e102.text(R.id.composition_elementaire).text.toString())
        // The previous button shows the neighbour's name, a newline, then its number.
        assertEquals("Curcumin \n E100", e102.text(R.id.previous_additive).text)

        e102.text(R.id.next_additive).performClick()
        val next = shadowOf(e102).nextStartedActivity
        // The next button passes a list position: E100 is at 0 and E102 at 1, so the following
        // additive is at 2.
        assertEquals(2, next.getIntExtra("position", -1))
        // Opening the started intent shows that the additive at position 2 is E120.
        assertEquals("E120 Carmine", detail(next).text(R.id.id_additif).text)

        shadowOf(e102).clickMenuItem(R.id.home)
        assertEquals(MainActivity::class.java.name, shadowOf(e102).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldsHideTheirSections() {
        // E150d has no other name, no molecule, a second source but no third, and no allergy text,
        // so only source2 stays visible.
        val e150d = byId("E150d")
        assertEquals(View.GONE, e150d.text(R.id.aussiappeler).visibility)
        assertEquals(View.GONE, e150d.findViewById<View>(R.id.card_view_molecule).visibility)
        assertEquals(View.VISIBLE, e150d.text(R.id.source2).visibility)
        assertEquals(View.GONE, e150d.text(R.id.source3).visibility)
        assertEquals(View.GONE, e150d.text(R.id.alergies).visibility)

        // risk 0 hides the general risk; the first and last additives have one neighbour
        val e300 = byId("E300")
        assertEquals(View.GONE, e300.text(R.id.risk_divers).visibility)
        assertEquals(View.GONE, byId("E100").text(R.id.previous_additive).visibility)
        assertEquals(View.GONE, byId("E1203").text(R.id.next_additive).visibility)
    }

    @Test
    fun lookingUpAMissingAdditiveDoesNotFail() {
        // Both lookups run on the filled table, and the test passes as long as neither throws for
        // an absent number or name.
        val db = MyDatabaseHandler(RuntimeEnvironment.getApplication())
        db.getAdditifWithNumber("E999")
        db.getAdditifNamed("Unobtainium")
    }
}
