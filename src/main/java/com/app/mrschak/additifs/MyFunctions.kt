/*
 * Helpers for screens, built around a Context: stripping a fixed set of French accents from
 * strings, switching the app locale, showing a risk icon through Picasso, and filtering, trimming
 * or reversing lists of AdditifsObj. The four tri* filters build a set of drawable resource ids
 * from their boolean flags and keep only the items whose stored image id matches one of them.
 * enleveRisk and enleveType change the list they are given in place, while the other list helpers
 * return a new list and leave their input alone.
 */
package com.app.mrschak.additifs

import android.content.Context
import android.content.res.Configuration
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import com.app.mrschak.additifs.database.AdditifsObj
import com.squareup.picasso.Picasso
import java.util.Locale

/**
 * The context supplies the resources that setLocale updates and the Picasso instance that
 * checkRisk uses.
 */
class MyFunctions(var context: Context) {

    /*-----------ENLEVE LES ACCENTS--------------*/
    fun enleveLesAccents(text: String): String{
        // Each replacement uses a one-character regex, and only the lowercase é, è, ê, à and ï are
        // replaced, so uppercase accented letters pass through unchanged; for example "éthyl à"
        // becomes "ethyl a".
        var monResult = text.replace("é".toRegex(), "e")
        monResult = monResult.replace("è".toRegex(), "e")
        monResult = monResult.replace("ê".toRegex(), "e")
        monResult = monResult.replace("à".toRegex(), "a")
        monResult = monResult.replace("ï".toRegex(), "i")
        return monResult
    }

    /**
     * The same five replacements are made on each element by copying back and forth between l and
     * newList, one pass per letter. The returned list has all five applied, while l is left
     * holding the result of the first four, with ï still present. An empty list gives empty ranges
     * (0..-1), so an empty list is returned.
     */
    fun enleveAccentList(l: MutableList<String>): MutableList<String>{
        val newList: MutableList<String> = mutableListOf()
        for (i in 0..l.size-1) {newList.add(l[i].replace("é".toRegex(), "e"))}
        l.clear()
        for (i in 0..newList.size-1) {l.add(newList[i].replace("è".toRegex(), "e"))}
        newList.clear()
        for (i in 0..l.size-1) {newList.add(l[i].replace("ê".toRegex(), "e"))}
        l.clear()
        for (i in 0..newList.size-1) {l.add(newList[i].replace("à".toRegex(), "a"))}
        newList.clear()
        for (i in 0..l.size-1) {newList.add(l[i].replace("ï".toRegex(), "i"))}
        return newList
    }

    /*-----------MODIFIE LA LANGUE--------------*/
    fun setLocale(lang: String) {
        // A fresh Configuration carrying only this locale is pushed into the context's resources,
        // and the JVM default locale is set too; for example "fr" gives Locale("fr"). Views
        // already inflated keep their text, and only strings read afterwards use the new language.
        val myLocale = Locale(lang)
        val conf = Configuration()
        conf.locale = myLocale
        Locale.setDefault(myLocale)
        context.resources.updateConfiguration(conf, null)
    }

    fun checkCheckBox(checkBox: CheckBox): Boolean{
        return checkBox.isChecked
    }

    fun checkRadioButton(radioButton: RadioButton): Boolean{
        return radioButton.isChecked
    }

    /*-------------Modifie l'image qui symbolise le risque général de l'info générale------------------*/
    fun checkRisk(risqueGeneral: Int, imageSomme: ImageView){
        // Values 1 to 5 load risque_1 to risque_5 and any negative value loads risque_unknown.
        // Zero and values above 5 load nothing and leave the ImageView as it was.
        when (risqueGeneral) {
            5 -> Picasso.with(context)
                    .load(R.drawable.risque_5)
                    .into(imageSomme)
            4 -> Picasso.with(context)
                    .load(R.drawable.risque_4)
                    .into(imageSomme)
            3 -> Picasso.with(context)
                    .load(R.drawable.risque_3)
                    .into(imageSomme)
            2 -> Picasso.with(context)
                    .load(R.drawable.risque_2)
                    .into(imageSomme)
            1 -> Picasso.with(context)
                    .load(R.drawable.risque_1)
                    .into(imageSomme)
            else -> if (risqueGeneral < 0) Picasso.with(context)
                    .load(R.drawable.risque_unknown)
                    .into(imageSomme)
        }
    }

    /*----------Tri par Halal, Casher, Végétarien ou Végétalien----------*/
    fun triHalal(listeAAfficher: List<AdditifsObj>, halal: Boolean, douteux: Boolean, haram: Boolean, inconu: Boolean): MutableList<AdditifsObj>{
        // The outer loop runs over the selected ids, so the result is grouped by flag order rather
        // than by the input order. With halal and haram set, every islam_vert item comes first, in
        // its original relative order, followed by the islam_rouge items. Items that match no
        // selected id are dropped, and with every flag false the result is empty.
        val newList: MutableList<AdditifsObj> = mutableListOf()
        val listIslam: MutableList<Int> = mutableListOf()
        if (halal) {listIslam.add(R.drawable.islam_vert)}
        if (douteux) {listIslam.add(R.drawable.islam_jaune)}
        if (haram) {listIslam.add(R.drawable.islam_rouge)}
        if (inconu) {listIslam.add(R.drawable.islam_noir)}
        for (i in 0 .. listIslam.size-1) {
            for (j in 0..listeAAfficher.size-1) {
                if (listeAAfficher[j].imageHalal == listIslam[i]) {
                    newList.add(listeAAfficher[j])
                }
            }
        }
        return newList
    }

    /**
     * Uses the same scheme as triHalal, comparing imageCasher against the juif_* drawables.
     */
    fun triCasher(listeAAfficher: List<AdditifsObj>, casher: Boolean, douteux: Boolean, haram: Boolean, inconu: Boolean): MutableList<AdditifsObj>{
        val newList: MutableList<AdditifsObj> = mutableListOf()
        val listCasher: MutableList<Int> = mutableListOf()
        if (casher) {listCasher.add(R.drawable.juif_vert)}
        if (douteux) {listCasher.add(R.drawable.juif_jaune)}
        if (haram) {listCasher.add(R.drawable.juif_rouge)}
        if (inconu) {listCasher.add(R.drawable.juif_noir)}
        for (i in 0 .. listCasher.size-1) {
            for (j in 0..listeAAfficher.size-1) {
                if (listeAAfficher[j].imageCasher == listCasher[i]) {
                    newList.add(listeAAfficher[j])
                }
            }
        }
        return newList
    }


    /**
     * Uses the same scheme as triHalal, comparing imageVegetarien against the vege_* drawables.
     */
    fun triVege(listeAAfficher: List<AdditifsObj>, vege: Boolean, douteux: Boolean, haram: Boolean, inconu: Boolean): MutableList<AdditifsObj>{
        val newList: MutableList<AdditifsObj> = mutableListOf()
        val listVege: MutableList<Int> = mutableListOf()
        if (vege) {listVege.add(R.drawable.vege_vert)}
        if (douteux) {listVege.add(R.drawable.vege_jaune)}
        if (haram) {listVege.add(R.drawable.vege_rouge)}
        if (inconu) {listVege.add(R.drawable.vege_noir)}
        for (i in 0 .. listVege.size-1) {
            for (j in 0..listeAAfficher.size-1) {
                if (listeAAfficher[j].imageVegetarien == listVege[i]) {
                    newList.add(listeAAfficher[j])
                }
            }
        }
        return newList
    }

    /**
     * Uses the same scheme as triHalal, comparing imageVegetalien against the vegan_* drawables.
     */
    fun triVegan(listeAAfficher: List<AdditifsObj>, vegan: Boolean, douteux: Boolean, haram: Boolean, inconu: Boolean): MutableList<AdditifsObj>{
        val newList: MutableList<AdditifsObj> = mutableListOf()
        val listVegan: MutableList<Int> = mutableListOf()
        if (vegan) {listVegan.add(R.drawable.vegan_vert)}
        if (douteux) {listVegan.add(R.drawable.vegan_jaune)}
        if (haram) {listVegan.add(R.drawable.vegan_rouge)}
        if (inconu) {listVegan.add(R.drawable.vegan_noir)}
        for (i in 0 .. listVegan.size-1) {
            for (j in 0..listeAAfficher.size-1) {
                if (listeAAfficher[j].imageVegetalien == listVegan[i]) {
                    newList.add(listeAAfficher[j])
                }
            }
        }
        return newList
    }

    /*---------Enlève de la liste les additifs du risque donné-----------*/
    fun enleveRisk(listeAAfficher: MutableList<AdditifsObj>, risk: Int){
        var i = 0
        while (i < listeAAfficher.size) {
            if (listeAAfficher[i].risque == risk) {
                // After removeAt, the next element moves into index i, so i-- cancels the coming
                // i++ and that element is checked too. For example, with [3,3,2] and risk 3, both
                // 3s are removed and [2] remains; without the decrement the second 3 would be
                // skipped.
                listeAAfficher.removeAt(i)
                i--
            }
            i++
        }
    }

    /*----------Inverse l'ordre de la liste----------*/
    fun inverser(listATrier: List<AdditifsObj>): MutableList<AdditifsObj>{
        // Copies from the last index down to 0, so the input list is left unchanged.
        val newList: MutableList<AdditifsObj> = mutableListOf()
        for (i in listATrier.size -1 downTo 0) {newList.add(listATrier[i])}
        return newList
    }

    /*---------Enlève de la liste les additifs dont le numéro est entre la première valeur (incluse) et la deuxième (exclue)-----------*/
        fun enleveType(listeAAffichee: MutableList<AdditifsObj>, start: Int, end: Int) {
        // Each id is reduced to its digits by deleting the listed letters and then parsed. An item
        // is removed when start <= number <= end-1. For example, "E160a" becomes 160 and is
        // removed for start 100 and end 200. Any character that is left over, or an id that ends
        // up empty, makes Integer.parseInt throw NumberFormatException.
        var result: String
        var resultInt: Int
        var i = 0
        while (i < listeAAffichee.size) {
            result = listeAAffichee[i].id
            result = result.replace("E", "")
            result = result.replace("i", "")
            result = result.replace("a", "")
            result = result.replace("b", "")
            result = result.replace("c", "")
            result = result.replace("d", "")
            result = result.replace("e", "")
            result = result.replace("f", "")
            result = result.replace("g", "")
            result = result.replace("j", "")
            result = result.replace("h", "")
            result = result.replace("v", "")
            // This must run before the single-x removal so that "E1xx" becomes 100 instead of 1.
            result = result.replace("xx", "00")
            result = result.replace("x", "")
            resultInt = Integer.parseInt(result)
            if (start <= resultInt && end - 1 >= resultInt) {
                // Uses the same index step-back as enleveRisk, so the element that shifts into
                // index i is still checked.
                listeAAffichee.removeAt(i)
                i--
            }
            i++
        }
    }
}
