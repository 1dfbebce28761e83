/*
 * A settings screen that loads sort and filter choices from the "PREFS" shared preferences, shows
 * them in radio buttons and checkboxes, and writes them back from the options menu. onCreate first
 * restores the saved "tri" string and the boolean keys into the widgets, then wires the listeners.
 * Picking a radio button only changes the display: it swaps which card is shown, shows or hides
 * icon rows, and fades each icon out, swaps its background and fades it back in. Nothing is saved
 * until the apply menu item, which also restarts MainActivity. The isChecking flag makes two radio
 * groups act as one.
 */
package com.app.mrschak.additifs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import kotlinx.android.synthetic.main.activity_tri.*

class Tri : BaseActivity() {

    // Created anew on each menu selection, so it is only set after the first call to
    // onOptionsItemSelected.
    private lateinit var editor: SharedPreferences.Editor
    // Guard flag: it is false only while one group's listener is clearing the other group, and it
    // is reset to true at the end of every listener call.
    private var isChecking = true
    // Built in onCreate; onOptionsItemSelected reads the radio buttons and checkboxes through it,
    // so it must exist before the menu is used.
    private lateinit var myFunctions: MyFunctions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tri)
        setToolBarTitle(getString(R.string.sorti_list_of_additives))
        // When "tri" has never been saved, each read below falls back to "num", so a first launch
        // checks radio_numero.
        val prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        myFunctions = MyFunctions(this)

        // The two radio groups act as a single group: checking one clears the other
        group1.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1 && isChecking) {
                // Trace: group2 has a button checked and the user checks one in group1. The flag
                // drops to false and group2.clearCheck() fires group2's listener with -1, which
                // skips its branch and sets the flag back to true before returning here.
                isChecking = false
                group2.clearCheck()
            }
            // Reset so that the next change made by the user is handled again.
            isChecking = true
        }

        group2.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1 && isChecking) {
                isChecking = false
                group1.clearCheck()
            }
            isChecking = true
        }

        // The stored value is read again for each branch; the values are all different, so at most
        // one branch runs, and an unknown value checks no radio button and changes no card.
        if(prefs.getString("tri", "num") == "num"){
            radio_numero.isChecked = true
            visibleCard(false)
            visibleImages()
            chargeImageAutre() }
        if(prefs.getString("tri", "num") == "nom"){
            radio_nom.isChecked = true
            visibleCard(false)
            visibleImages()
            chargeImageAutre()  }
        if(prefs.getString("tri", "num") == "risk"){
            radio_risk.isChecked = true
            visibleCard(false)
            visibleImages()
            chargeImageAutre()  }
        // Only the type card is shown here; the icon rows and images are left as they are.
        if(prefs.getString("tri", "num") == "type"){
            radio_type.isChecked = true
            visibleCard(true)  }
        // The halal, casher, vegetarien and vegetalien modes hide rows 2 and 3, show row 4 and
        // update only four of the icons.
        if(prefs.getString("tri", "num") == "halal"){
            radio_halal.isChecked = true
            visibleCard(false)
            invisible()
            chargeImageHalal() }
        if(prefs.getString("tri", "num") == "casher"){
            radio_casher.isChecked = true
            visibleCard(false)
            invisible()
            chargeImageCasher() }
        if(prefs.getString("tri", "num") == "vegetarien"){
            radio_vegetarien.isChecked = true
            visibleCard(false)
            invisible()
            chargeImageVegetarien() }
        if(prefs.getString("tri", "num") == "vegetalien"){
            radio_vegetalien.isChecked = true
            visibleCard(false)
            invisible()
            chargeImageVegetalien() }

        // Missing keys count as true, so a box is unchecked only when false was saved; "inverser"
        // works the other way, defaulting to false.
        if(!prefs.getBoolean("risk1", true)) check_risk1.isChecked=false
        if(!prefs.getBoolean("risk2", true)) check_risk2.isChecked=false
        if(!prefs.getBoolean("risk3", true)) check_risk3.isChecked=false
        if(!prefs.getBoolean("risk4", true)) check_risk4.isChecked=false
        if(!prefs.getBoolean("risk5", true)) check_risk5.isChecked=false
        if(!prefs.getBoolean("riskNoir", true)) check_noir.isChecked=false
        if(!prefs.getBoolean("colorant", true)) check_type_colors.isChecked=false
        if(!prefs.getBoolean("conservateur", true)) check_type_conservateurs.isChecked=false
        if(!prefs.getBoolean("antioxidant", true)) check_type_antioxydants.isChecked=false
        if(!prefs.getBoolean("agentDeTexture", true)) check_type_agent_texture.isChecked=false
        if(!prefs.getBoolean("acidifiant", true)) check_type_acidifiants.isChecked=false
        if(!prefs.getBoolean("exhausteurDeGout", true)) check_type_exhausteurs_gout.isChecked=false
        if(!prefs.getBoolean("edulcorant", true)) check_type_edulcorants.isChecked=false
        if(!prefs.getBoolean("miscellaneous", true)) check_type_miscellaneous.isChecked=false
        if(prefs.getBoolean("inverser", false)) inverser_tri.isChecked=true

        // These listeners repeat the restore logic from above, so a click shows the same state the
        // screen would show after a relaunch; nothing is written to preferences here.
        radio_numero.setOnClickListener {
            visibleCard(false)
            visibleImages()
            chargeImageAutre() }
        radio_nom.setOnClickListener {
            visibleCard(false)
            visibleImages()
            chargeImageAutre() }
        radio_risk.setOnClickListener {
            visibleCard(false)
            visibleImages()
            chargeImageAutre() }
        radio_type.setOnClickListener {
            visibleCard(true) }
        radio_halal.setOnClickListener {
            visibleCard(false)
            invisible()
            chargeImageHalal() }
        radio_casher.setOnClickListener {
            visibleCard(false)
            invisible()
            chargeImageCasher() }
        radio_vegetarien.setOnClickListener {
            visibleCard(false)
            invisible()
            chargeImageVegetarien() }
        radio_vegetalien.setOnClickListener {
            visibleCard(false)
            invisible()
            chargeImageVegetalien() }

        // Clicking the label flips the checkbox, as a click on the box itself would.
        textview_inverser.setOnClickListener {
            inverser_tri.isChecked = !inverser_tri.isChecked
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_tri, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each selection opens a fresh editor on the same "PREFS" file that onCreate reads.
        editor = getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
        when (item.itemId) {
            R.id.apply_tri -> {
                // All checks write the same "tri" key, so if several buttons were checked the last
                // matching line would win; if none is checked, "tri" keeps its saved value.
                if (myFunctions.checkRadioButton(radio_numero)) editor.putString("tri", "num")
                if (myFunctions.checkRadioButton(radio_nom)) editor.putString("tri", "nom")
                if (myFunctions.checkRadioButton(radio_risk)) editor.putString("tri", "risk")
                if (myFunctions.checkRadioButton(radio_type)) editor.putString("tri", "type")
                if (myFunctions.checkRadioButton(radio_halal)) editor.putString("tri", "halal")
                if (myFunctions.checkRadioButton(radio_casher)) editor.putString("tri", "casher")
                if (myFunctions.checkRadioButton(radio_vegetarien)) editor.putString("tri", "vegetarien")
                if (myFunctions.checkRadioButton(radio_vegetalien)) editor.putString("tri", "vegetalien")
                editor.putBoolean("risk1", myFunctions.checkCheckBox(check_risk1))
                editor.putBoolean("risk2", myFunctions.checkCheckBox(check_risk2))
                editor.putBoolean("risk3", myFunctions.checkCheckBox(check_risk3))
                editor.putBoolean("risk4", myFunctions.checkCheckBox(check_risk4))
                editor.putBoolean("risk5", myFunctions.checkCheckBox(check_risk5))
                editor.putBoolean("riskNoir", myFunctions.checkCheckBox(check_noir))
                editor.putBoolean("colorant", myFunctions.checkCheckBox(check_type_colors))
                editor.putBoolean("conservateur", myFunctions.checkCheckBox(check_type_conservateurs))
                editor.putBoolean("antioxidant", myFunctions.checkCheckBox(check_type_antioxydants))
                editor.putBoolean("agentDeTexture", myFunctions.checkCheckBox(check_type_agent_texture))
                editor.putBoolean("acidifiant", myFunctions.checkCheckBox(check_type_acidifiants))
                editor.putBoolean("exhausteurDeGout", myFunctions.checkCheckBox(check_type_exhausteurs_gout))
                editor.putBoolean("edulcorant", myFunctions.checkCheckBox(check_type_edulcorants))
                editor.putBoolean("miscellaneous", myFunctions.checkCheckBox(check_type_miscellaneous))
                editor.putBoolean("inverser", myFunctions.checkCheckBox(inverser_tri))

                // apply() writes in the background; MainActivity is then started and this screen
                // is closed.
                editor.apply()
                val intent = Intent(applicationContext, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
            R.id.default_tri -> {
                // The reset values match the defaults onCreate uses when reading: true for every
                // filter, false for "inverser" and "num" for "tri".
                editor.putBoolean("risk1", true)
                editor.putBoolean("risk2", true)
                editor.putBoolean("risk3", true)
                editor.putBoolean("risk4", true)
                editor.putBoolean("risk5", true)
                editor.putBoolean("riskNoir", true)
                editor.putBoolean("colorant", true)
                editor.putBoolean("conservateur", true)
                editor.putBoolean("antioxidant", true)
                editor.putBoolean("agentDeTexture", true)
                editor.putBoolean("acidifiant", true)
                editor.putBoolean("exhausteurDeGout", true)
                editor.putBoolean("edulcorant", true)
                editor.putBoolean("miscellaneous", true)
                editor.putBoolean("inverser", false)
                editor.putString("tri", "num")

                // commit() writes synchronously, so the relaunched screen reads the reset values.
                // The intent used here is this activity's own launch intent, because the local
                // intent in the apply branch is out of scope, so this screen restarts itself.
                editor.commit()
                finish()
                startActivity(intent)
            }
        }

        // Returns the superclass result for both handled items as well as any others.
        return super.onOptionsItemSelected(item)
    }

    // Leaves only row 4 visible among rows 2 to 4; visibleImages does the reverse.
    private fun invisible(){
            hide_linear2.visibility = View.GONE
            hide_linear3.visibility = View.GONE
            hide_linear4.visibility = View.VISIBLE
    }

    // Fades the view to full opacity over 200 ms.
    private fun animVisible(view: View){
        // The fade-out's listener is dropped, or the end of this fade-in would start it again.
        view.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(1F)
                .setListener(null)
                .setDuration(200) }

    // Fades the view out, swaps its background, then fades it back in
    private fun animGone(view: View, drawable: Int){
        // With the 200 ms fade-out and the 200 ms fade-in, each swap takes about 400 ms.
        view.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(0F)

                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The fade-in starts and the background changes in the same callback,
                        // while the view is still fully transparent.
                        animVisible(view)
                        view.setBackgroundResource(drawable) } }) }


    // true shows card_type and hides card_display; false does the opposite. Both animations run at
    // the same time.
    private fun visibleCard(showType: Boolean) {
        if (showType) {
            animCardIn(card_type)
            animCardOut(card_display)
        }
        else {
            animCardIn(card_display)
            animCardOut(card_type) }
    }

    // The card's visibility is set to VISIBLE only in the end callback, after alpha has reached 1.
    private fun animCardIn(card: CardView) {
        card.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(1F)

                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        card.visibility = View.VISIBLE } }) }

    // GONE is set only after the fade to 0, so the layout space is released once the card is
    // invisible.
    private fun animCardOut(card: CardView) {
        card.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .alpha(0F)

                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        card.visibility = View.GONE } }) }

    // Shows rows 2 and 3 and hides row 4.
    private fun visibleImages() {
        hide_linear2.visibility = View.VISIBLE
        hide_linear3.visibility = View.VISIBLE
        hide_linear4.visibility = View.GONE }

    // Only image_1, image_4, image_5 and image_noir change; image_2 and image_3 keep their
    // backgrounds, and their rows are hidden by invisible().
    private fun chargeImageHalal(){
        animGone(image_1, R.drawable.islam_vert)
        animGone(image_4, R.drawable.islam_jaune)
        animGone(image_5, R.drawable.islam_rouge)
        animGone(image_noir, R.drawable.islam_noir) }

    private fun chargeImageCasher(){
        animGone(image_1, R.drawable.juif_vert)
        animGone(image_4, R.drawable.juif_jaune)
        animGone(image_5, R.drawable.juif_rouge)
        animGone(image_noir, R.drawable.juif_noir) }

    private fun chargeImageVegetarien(){
        animGone(image_1, R.drawable.vege_vert)
        animGone(image_4, R.drawable.vege_jaune)
        animGone(image_5, R.drawable.vege_rouge)
        animGone(image_noir, R.drawable.vege_noir) }

    private fun chargeImageVegetalien(){
        animGone(image_1, R.drawable.vegan_vert)
        animGone(image_4, R.drawable.vegan_jaune)
        animGone(image_5, R.drawable.vegan_rouge)
        animGone(image_noir, R.drawable.vegan_noir) }

    // Resets all six icons to the risk images, including image_2 and image_3, which the four
    // mode-specific loaders leave unchanged.
    private fun chargeImageAutre(){
        animGone(image_4, R.drawable.risk4)
        animGone(image_5, R.drawable.risk5)
        animGone(image_noir, R.drawable.risk_inconu)
        animGone(image_1, R.drawable.risk1)
        animGone(image_2, R.drawable.risk2)
        animGone(image_3, R.drawable.risk3) }

}
