/*
 * Shows the legend screen: inflates its layout, applies the language saved under "langue_actuelle"
 * in the "PREFS" store (English when none is saved), then sets the toolbar title.
 */
package com.app.mrschak.additifs

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

class LegendeActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legende)

        val prefs: SharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE)


        var myFunc = MyFunctions(this)
        myFunc.setLocale(prefs.getString("langue_actuelle", "en")!!)

        // The title is read after setLocale, so it comes out in the language just applied.
        val title = getString(R.string.legende)
        setToolBarTitle(title)

    }
}
