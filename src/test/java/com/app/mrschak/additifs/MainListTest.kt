/*
 * Tests the main additive list after filling the table and marking the first-run intolerance
 * dialog as seen. The sort mode, the order and the visibility toggles are committed to the PREFS
 * preferences, and a new MainActivity is built after each change so the list is made with the
 * values just stored. Each list is then read back as bound rows, and the expected counts are
 * worked from the 32 additives of the resources.
 */
package com.app.mrschak.additifs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainListTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun fill() {
        fillAdditives()
        // Setting intolerances to true keeps the first-run dialog from showing over the list.
        prefs().putBoolean("intolerances", true).commit()
    }

    /**
     * Callers use commit, which writes at once, so the values are stored before the next activity
     * reads them.
     */
    private fun prefs() = context.getSharedPreferences("PREFS", 0).edit()

    private fun shown(): List<String> =
            rows(Robolectric.buildActivity(MainActivity::class.java).setup().get()).map { it.findViewById<TextView>(R.id.id_additif).text.toString() }

    @Test
    fun listShowsEveryAdditiveTintedByRiskAndOpensItsDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = rows(main)
        assertEquals(32, rows.size)
        val e171 = rows[6].findViewById<TextView>(R.id.id_additif)
        assertEquals("E171", e171.text)
        // E171 has risk 5, so its number is tinted with risk5.
        assertEquals(context.getColor(R.color.risk5), (e171.background as ColorDrawable).color)
        assertEquals("Titanium dioxide", rows[6].findViewById<TextView>(R.id.nom_additif).text)
        assertEquals(View.VISIBLE, rows[6].findViewById<TextView>(R.id.type_additif).visibility)

        // clickRow lays the list out first, since only a laid-out row has a view holder to click.
        clickRow(main, 6)
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals("E171", detail.getStringExtra("id"))
    }

    @Test
    fun aRecycledRowShowsNothingOfItsLastAdditive() {
        val list = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.my_recycler_view)
        val adapter = list.adapter as HallalAdapter
        // A holder made and bound by hand lets the test rebind that same holder, as the list does
        // when it recycles a view.
        val row = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(row, 6) // E171: synthetic origin, risk 5
        // Picasso hands its results over in delayed batches
        AppStart.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); row.imageOrigine.drawable != null }
        adapter.bindViewHolder(row, 31) // E1203: no origin image
        // Binding an additive with no origin image clears the image that E171 left in the holder.
        assertNull(row.imageOrigine.drawable)
        adapter.bindViewHolder(row, 11) // E300: risk 0
        // Risk 0 falls back to colorPrimaryDark instead of keeping the risk5 tint from the earlier
        // bind.
        assertEquals(context.getColor(R.color.colorPrimaryDark), (row.id.background as ColorDrawable).color)
    }

    @Test
    fun sortModesOrderTheList() {
        prefs().putString("tri", "nom").commit()
        val byName = shown()
        assertEquals(listOf("E300", "E951"), byName.take(2)) // Ascorbic acid, Aspartame
        assertEquals("E171", byName.last()) // Titanium dioxide

        prefs().putString("tri", "risk").commit()
        val byRisk = shown()
        // Risk mode runs from level 5 down; E102, which has risk 4, comes after E171 and E250.
        assertEquals(listOf("E171", "E250", "E102", "E320", "E951"), byRisk.take(5))
        assertEquals(31, byRisk.size) // unknown risk (-1) is in none of the levels 5 to 0

        prefs().putBoolean("inverser", true).commit()
        // inverser flips the whole final order, in risk mode as well.
        assertEquals(byRisk.reversed(), shown())
    }

    @Test
    fun togglesFilterTheList() {
        prefs().putString("tri", "type").putBoolean("colorant", false).putBoolean("miscellaneous", false).commit()
        val types = shown()
        // With colours and miscellaneous off in type mode, 7 and 4 additives drop out: 32 - 7 - 4
        // = 21.
        assertEquals(32 - 7 - 4, types.size)
        assertEquals("E200", types.first())
        assertEquals("E951", types.last())

        prefs().putString("tri", "nom").putBoolean("risk1", false).putBoolean("risk5", false).commit()
        // risk1 also hides level 0
        assertEquals(32 - 5 - 10 - 2, shown().size)

        // the diet modes read risk1, risk4, risk5 and riskNoir as green, yellow, red and black
        prefs().putString("tri", "halal").putBoolean("risk4", false).putBoolean("risk5", true).commit()
        // Committed values pile up, so risk1 is still off from before; with risk4 off as well, the
        // green and yellow halal ratings are hidden.
        assertEquals(listOf("E542", "E920", "E1203"), shown())

        prefs().putString("tri", "vegetalien").putBoolean("risk5", false).putBoolean("riskNoir", false).putBoolean("risk4", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vegan = rows(main)
        // In vegan mode risk1, risk5 and riskNoir are all off, so only the additives rated yellow
        // (risk4) remain.
        assertEquals(listOf("E160ai", "E270", "E322", "E422", "E471", "E631"), vegan.map { it.findViewById<TextView>(R.id.id_additif).text.toString() })
        // Diet modes show the diet image in place of the type text.
        assertEquals(View.VISIBLE, vegan[0].findViewById<ImageView>(R.id.image_de_tri).visibility)
        assertEquals(View.GONE, vegan[0].findViewById<TextView>(R.id.type_additif).visibility)
    }
}
