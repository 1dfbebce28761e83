/*
 * Shows the detail sheet of one additive taken from MyDatabaseHandler. onCreate finds the additive
 * either by a list position or, when the position extra is absent, by an id extra. It then fills
 * the text views, hides rows that are empty and loads images with Picasso. checkRisk reads the
 * risk fields that onCreate sets first, and uses them to pick the risk image and the header colour
 * through setColorBackground. The next and previous buttons call goToAdditive, which relaunches
 * this activity with a neighbouring position.
 */
package com.app.mrschak.additifs

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.app.mrschak.additifs.database.AdditifsObj
import com.app.mrschak.additifs.database.MyDatabaseHandler
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : BaseActivity() {

    // Assigned only when the "id" extra is present; it is read when the position is -1, both for
    // the lookup and for the navigation search.
    private lateinit var idString: String
    private lateinit var imageMoleculeString: String
    private lateinit var moleculeSansEspace: String
    // -1 is the default; checkRisk treats a negative risqueGeneral as an unknown risk.
    private var riskDivers = -1
    private var riskAllergie = -1
    private var riskHyper = -1
    private var risqueGeneral = -1

    @SuppressLint("PrivateResource")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail)

        val titre = getString(R.string.fiche_technique)
        setToolBarTitle(titre)

        val bundle = intent.extras
        // The !! throws if the activity is started without extras.
        if (bundle!!.getString("id") != null) {
            idString = bundle.getString("id")
        }

        // -1 when the extra is absent, which selects the lookup by id below.
        val position = bundle.getInt("position", -1)

        val db = MyDatabaseHandler(this)
        val additifs = db.allAdditives
        val additif: AdditifsObj
        // Example: started from the list with position 3, the additive is additifs[3]; started
        // with only an id, position is -1 and the database is queried by number.
        if (position == -1) {
            additif = db.getAdditifWithNumber(idString)
        } else {
            additif = additifs[position]
        }

        //Le numéro et le nom....
        val finalString = additif.id + " " + additif.nom
        id_additif.text = finalString

        desc.text = additif.description
        origine_d.text = additif.origine
        text_halal.text = additif.halal
        text_casher.text = additif.casher
        text_vege.text = additif.vegetarien
        text_vegan.text = additif.vegetalien

        risk_divers.text = additif.risqueD
        risk_alergies.text = additif.risqueA
        risk_Hyperactivite.text = additif.risqueH
        type_d.text = additif.type
        utilise_d.text = additif.utiliseEnTantQue
        autre_nom_additif_d.text = additif.autreNom

        molecule.text = additif.molecule
        imageMoleculeString = additif.lienImageMolecule
        source1.text = additif.source1
        source2.text = additif.source2
        source3.text = additif.source3

        riskDivers = additif.risque
        risqueGeneral = additif.risque

        //Vérifie si l'additif à des noms supplementaire
        if (autre_nom_additif_d.text != "") {
            aussiappeler.visibility = View.VISIBLE
            autre_nom_additif_d.visibility = View.VISIBLE
        } else {
            aussiappeler.visibility = View.GONE
            autre_nom_additif_d.visibility = View.GONE
        }

        //Vérifie si la source secondaire existe
        if (source2.text.toString() != "") {
            source2.visibility = View.VISIBLE
        } else {
            source2.visibility = View.GONE
        }

        //Vérifie si la troisieme source existe
        if (source3.text.toString() != "") {
            source3.visibility = View.VISIBLE
        } else {
            source3.visibility = View.GONE
        }

        //Vérifie si la molécule possède une composition
        if (molecule.text != "") {
            // Spaces are removed so the composition fits in one URL path segment, e.g. "H2 O"
            // becomes "H2O".
            moleculeSansEspace = molecule.text.toString()
            moleculeSansEspace = moleculeSansEspace.replace(" ", "")

            if (imageMoleculeString != "") {
                // The asset name is lienImageMolecule plus ".png", scaled to the screen width and
                // the view's current height.
                Picasso.with(applicationContext).load("file:///android_asset/$imageMoleculeString.png").resize(resources.displayMetrics.widthPixels, img_molecule.height).into(img_molecule)
            }

            if (moleculeSansEspace != "") {
                val url = "http://fr.webqc.org/molecular-weight-of-$moleculeSansEspace.html"
                composition_elementaire.text = url
            }
        } else {
            //Si l'additif ne contient pas de molécules donc pas d'élément chimique
            //cacher la card view ( tout le bloc de la molécule)
            card_view_molecule.visibility = View.GONE
        }

        // Changement dynamique de l'image, du dessin pour chaque additifs
        if (additif.imageOrigine != 0) {
            Picasso.with(applicationContext).load(additif.imageOrigine).into(img_origine)
        }
        Picasso.with(applicationContext).load(additif.imageHalal).into(halal_d)
        Picasso.with(applicationContext).load(additif.imageCasher).into(casher_d)
        Picasso.with(applicationContext).load(additif.imageVegetarien).into(vege_d)
        Picasso.with(applicationContext).load(additif.imageVegetalien).into(vegan_d)

        // Must run after riskDivers and risqueGeneral are assigned above, since it reads them.
        checkRisk()

        //Navigation between the additives
        var thePosition = position
        val max = additifs.size - 1
        if (position == -1) {
            for ((i, element) in additifs.withIndex()) {
                if (element.id == idString) {
                    thePosition = i
                }
            }
        }

        // Example: with 10 additives max is 9, so position 9 hides next and position 0 hides
        // previous; a -1 position shows additifs[0] as next.
        if (thePosition < max) {
            next_additive.text = additifs[thePosition + 1].nom + " \n " + additifs[thePosition + 1].id
        } else {
            next_additive.visibility = View.GONE
        }

        if (thePosition > 0) {
            previous_additive.text = additifs[thePosition - 1].nom + " \n " + additifs[thePosition - 1].id
        } else {
            previous_additive.visibility = View.GONE
        }

        // The lambdas capture thePosition, so each click moves exactly one step from the additive
        // on screen.
        next_additive.setOnClickListener {
            var newPosition = thePosition
            ++newPosition
            goToAdditive(newPosition)
        }

        previous_additive.setOnClickListener {
            var newPosition = thePosition
            --newPosition
            goToAdditive(newPosition)
        }

    }

    // Reuses this activity's own intent, so the old "id" extra stays, but the new non-negative
    // position takes precedence in onCreate; the new activity is stacked on top of this one.
    private fun goToAdditive(position: Int) {

        val bundle = Bundle()
        bundle.putInt("position", position)
        intent.putExtras(bundle)
        startActivity(intent)
    }


    private fun checkRisk() {
        //Changement dynamique de la couleur du risque
        val risk = findViewById<ImageView>(R.id.risk_somme)

        // Only values 1 to 5 and negatives change the image and the colours; 0 or anything above 5
        // leaves the image view and the headers as they are.
        if (risqueGeneral == 5) {
            Picasso.with(applicationContext).load(R.drawable.risk_5).into(risk)
            setColorBackground(R.color.risk5)
        } else if (risqueGeneral == 4) {
            Picasso.with(applicationContext).load(R.drawable.risk_4).into(risk)
            setColorBackground(R.color.risk4)
        } else if (risqueGeneral == 3) {
            Picasso.with(applicationContext).load(R.drawable.risk_3).into(risk)
            setColorBackground(R.color.risk3)
        } else if (risqueGeneral == 2) {
            Picasso.with(applicationContext).load(R.drawable.risk_2).into(risk)
            setColorBackground(R.color.risk2)
        } else if (risqueGeneral == 1) {
            Picasso.with(applicationContext).load(R.drawable.risk_1).into(risk)
            setColorBackground(R.color.risk1)
        } else if (risqueGeneral < 0) {
            Picasso.with(applicationContext).load(R.drawable.risk_inconnu).into(risk)
            setColorBackground(R.color.black)
        }

        // Vérifie que le risque  est  non-nul
        if (riskDivers == 0 || risk_divers.text.isEmpty()) {
            if (riskDivers == 0) {
                risk_divers.visibility = View.GONE
            }
            divers.visibility = View.GONE
        }

        // Vérifie que le risque  est  non-nul
        if (riskAllergie == 0 || risk_alergies.text.isEmpty()) {
            if (riskAllergie == 0) {
                risk_alergies.visibility = View.GONE
            }
            alergies.visibility = View.GONE
        }

        // Vérifie que le risque n est  non-nul
        if (riskHyper == 0 || risk_Hyperactivite.text.isEmpty()) {
            if (riskHyper == 0) {
                risk_Hyperactivite.visibility = View.GONE
            }
            hyperactivite.visibility = View.GONE
        }


    }

    // Applies the same colour resource to the five section headers so the whole sheet matches the
    // risk level.
    private fun setColorBackground(color: Int) {
        id_additif.setBackgroundResource(color)
        regimes_speciaux.setBackgroundResource(color)
        risques_titre.setBackgroundResource(color)
        source_titre.setBackgroundResource(color)
        molecule_titre.setBackgroundResource(color)
    }


    //MENU
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // Opens MainActivity, using a scene transition on Lollipop and later; the call still
            // falls through to the superclass.
            R.id.home -> {
                val intent = Intent(this, MainActivity::class.java)
                // Transition
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
                    startActivity(intent, options)
                } else {
                    startActivity(intent)
                }
            }
        }

        return super.onOptionsItemSelected(item)

    }
}
