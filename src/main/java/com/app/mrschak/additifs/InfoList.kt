/*
 * Shows a menu of five info buttons; a click on any of them opens Informations with the layout
 * resource for that topic. onClick records the chosen layout and the clicked button in two fields,
 * then builds the intent from them, passing the layout under the "layout" extra. From Lollipop on,
 * the clicked button serves as the shared element of a scene transition.
 */
package com.app.mrschak.additifs

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button

class InfoList : BaseActivity(), View.OnClickListener {

    /**
     * Layout resource id sent to Informations; it is set in onClick before the intent is built.
     */
    private var layoutAPasser: Int = 0
    /**
     * The clicked button, used as the shared element; it is read only on the API 21 branch.
     */
    private var sharedView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_list)

        val title = getString(R.string.informations_utiles)
        setToolBarTitle(title)

        // clic sur les boutons
        findViewById<Button>(R.id.b_additifs).setOnClickListener(this)
        findViewById<Button>(R.id.b_aliments_ultratransformes).setOnClickListener(this)
        findViewById<Button>(R.id.b_nano_particules).setOnClickListener(this)
        findViewById<Button>(R.id.b_nano_particules_3_questions).setOnClickListener(this)
        findViewById<Button>(R.id.b_nano_particules_telechargement).setOnClickListener(this)

        }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.b_additifs -> {
                layoutAPasser = R.layout.info_additifs_alimentaire
                sharedView = findViewById<Button>(R.id.b_additifs)
            }
            R.id.b_aliments_ultratransformes -> {
                layoutAPasser = R.layout.info_aliments_ultratransformes
                sharedView = findViewById<Button>(R.id.b_aliments_ultratransformes)
            }
            R.id.b_nano_particules -> {
                layoutAPasser = R.layout.info_nano_particules
                sharedView = findViewById<Button>(R.id.b_nano_particules)
            }
            R.id.b_nano_particules_3_questions -> {
                layoutAPasser = R.layout.info_nano_en3_questions
                sharedView = findViewById<Button>(R.id.b_nano_particules_3_questions)
            }
            R.id.b_nano_particules_telechargement -> {
                layoutAPasser = R.layout.info_nano_telechargement
                sharedView = findViewById<Button>(R.id.b_nano_particules_telechargement)
            }
        }

        // on fait la transition
        val transitionKey = getString(R.string.transition_nom_additif)
        val intent = Intent(applicationContext, Informations::class.java)
        intent.putExtra("layout", layoutAPasser)
        // ActivityOptions.makeSceneTransitionAnimation exists only from API 21, so older devices
        // start the activity without the shared-element animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptions
                    .makeSceneTransitionAnimation(this, sharedView, transitionKey)
            startActivity(intent, options.toBundle())
        } else {
            startActivity(intent)
        }
    }
}
