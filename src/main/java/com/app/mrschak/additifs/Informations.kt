/*
 * Displays whichever layout resource arrives in the "layout" extra, falling back to
 * info_additifs_alimentaire when the extra is absent, and titles the toolbar with the same string
 * as InfoList.
 */
package com.app.mrschak.additifs

import android.os.Bundle

class Informations : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // on va récupérer l'intent
        val bundle = intent.extras
        val layout: Int
        if (bundle != null && bundle.containsKey("layout")) {
            layout = bundle.getInt("layout")
            setContentView(layout)
        } else {
            setContentView(R.layout.info_additifs_alimentaire)
        }

        val title = getString(R.string.informations_utiles)
        setToolBarTitle(title)

    }

}
