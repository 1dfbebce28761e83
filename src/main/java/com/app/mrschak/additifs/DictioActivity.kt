package com.app.mrschak.additifs

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.transition.Slide
import android.widget.ExpandableListView

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Screen listing food additive function categories as expandable groups, each with a single child
 * row holding that category's description text.
 */
class DictioActivity : BaseActivity()
{
    private lateinit var listAdapter: ExpandableListeAdapter
    private lateinit var listDataHeader: MutableList<String>
    private lateinit var listDataChild: HashMap<String, List<String>>
    /**
     * Index of the group opened last, or -1 before any group has been opened. It lets the expand
     * listener close the previous group so only one stays open.
     */
    private var lastExpandedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dictio_activity)

        // Slide and Window.exitTransition only exist from API 21, so older devices skip the
        // animation and keep the default transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { setupWindowAnimations() }

        setToolBarTitle(getString(R.string.dictionnaire_de_mots))

        // Must run before the adapter is built: the two list fields are lateinit, and reading them
        // earlier throws UninitializedPropertyAccessException.
        prepareListData()

        // The adapter receives the header list already sorted. Display order is therefore
        // alphabetical, not the order the headers are added in.
        listAdapter = ExpandableListeAdapter(this, listDataHeader, listDataChild)
        findViewById<ExpandableListView>(R.id.ma_liste).setAdapter(listAdapter) // on attache l'adapter a l'expand liste view
        // These bounds are in pixels, not dp, so the 40 px indicator (55 - 15) looks smaller on
        // denser screens.
        findViewById<ExpandableListView>(R.id.ma_liste).setIndicatorBounds(15, 55)

        // un seul groupe ouvert a la fois
        findViewById<ExpandableListView>(R.id.ma_liste).setOnGroupExpandListener{
            // Skipping the collapse when the same index comes back means a group is never
            // collapsed by its own expansion. The -1 check avoids collapsing anything on the first
            // expansion.
            if(lastExpandedPosition != -1 && it != lastExpandedPosition) {
                // If the user already closed this group by hand, collapseGroup just returns false
                // and changes nothing.
                findViewById<ExpandableListView>(R.id.ma_liste).collapseGroup(lastExpandedPosition)
            }
            // Recorded on every expansion, so the next one closes this group.
            lastExpandedPosition = it
        }
    }
    /**
     * Matches the LOLLIPOP check in onCreate. Calling this without that check would fail on
     * devices below API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupWindowAnimations()
    {
        val slide = Slide()
        // Duration is in milliseconds, so the slide lasts one second.
        slide.setDuration(1000L)
        // Only the exit transition is set, so the slide plays when this activity leaves the
        // screen, not when it opens.
        window.exitTransition = slide
    }
    /**
     * Builds the group titles and the title-to-description map. Groups are paired with their text
     * by the title string, never by position, so the sort below does not break the pairing.
     */
    private fun prepareListData()
    {
        // créer la liste de données
        listDataHeader = ArrayList()
        listDataChild = HashMap()

        listDataHeader.add(getString(R.string.colorant))
        listDataHeader.add(getString(R.string.antiagglomerant))
        listDataHeader.add(getString(R.string.stabilisant))
        listDataHeader.add(getString(R.string.emulsifiant))
        listDataHeader.add(getString(R.string.regulateur_acidite))
        listDataHeader.add(getString(R.string.antioxidant))
        listDataHeader.add(getString(R.string.humectant))
        listDataHeader.add(getString(R.string.agent_de_charge))
        listDataHeader.add(getString(R.string.rafermissant))
        listDataHeader.add(getString(R.string.agent_traitement_farines))
        listDataHeader.add(getString(R.string.sequestrant))
        listDataHeader.add(getString(R.string.thickener))
        listDataHeader.add(getString(R.string.gelling))
        listDataHeader.add(getString(R.string.agent_moussant))
        listDataHeader.add(getString(R.string.leavening_agent))
        listDataHeader.add(getString(R.string.agent_retention_humidite))
        listDataHeader.add(getString(R.string.agent_de_texture))
        listDataHeader.add(getString(R.string.aggent_dispersion))
        listDataHeader.add(getString(R.string.agent_remplissage))
        listDataHeader.add(getString(R.string.liant))
        listDataHeader.add(getString(R.string.mouillant))
        listDataHeader.add(getString(R.string.agent_retention_couleur))
        listDataHeader.add(getString(R.string.support))
        listDataHeader.add(getString(R.string.agent_dessiccateur))
        listDataHeader.add(getString(R.string.exaltateur_arome))
        listDataHeader.add(getString(R.string.affermissant))
        listDataHeader.add(getString(R.string.stabilisateur_mousse))
        listDataHeader.add(getString(R.string.glazing_agent))
        listDataHeader.add(getString(R.string.antimoussant))
        listDataHeader.add(getString(R.string.propellant))
        listDataHeader.add(getString(R.string.edulcorant))
        listDataHeader.add(getString(R.string.stabilisant_couleur))
        listDataHeader.add(getString(R.string.coloidal_stabilizer))
        listDataHeader.add(getString(R.string.agent_blanchiment))
        listDataHeader.add(getString(R.string.fixateur_couleur))
        listDataHeader.add(getString(R.string.antioxydant_synergiste))
        listDataHeader.add(getString(R.string.dry_spray_powder))
        listDataHeader.add(getString(R.string.agent_enrobage))
        listDataHeader.add(getString(R.string.agent_finition_superficielle))
        listDataHeader.add(getString(R.string.agent_turbidite))
        listDataHeader.add(getString(R.string.agent_conditionement_hermetique))
        listDataHeader.add(getString(R.string.filmogene))
        listDataHeader.add(getString(R.string.solvant_support))
        // Every title must be added before the sort below. A title appended after it would show up
        // out of alphabetical order.
        listDataHeader.add(getString(R.string.antibrowning))

        // Trier l'arraylist de son mode d'emplacement d'origine
        Collections.sort(listDataHeader, String.CASE_INSENSITIVE_ORDER)

        // Ajout de données pour le premier header
        val colorant = ArrayList<String>()
        // The ordinal comments in this method follow the order the titles are added in. After the
        // sort, the on-screen group order differs, so "premier" here is not the first group
        // displayed.
        colorant.add(getString(R.string.colorant_description))

        // Ajout de données pour le second header
        val antiagglomerant = ArrayList<String>()
        antiagglomerant.add(getString(R.string.antiagglomerant_description))

        // Ajout de données pour le troisieme header
        val stabilisant = ArrayList<String>()
        stabilisant.add(getString(R.string.stabilisant_desccription))

        // Ajout de données pour le quatrieme en tete
        val emulsifiant = ArrayList<String>()
        emulsifiant.add(getString(R.string.emulsifiant_description))

        // Ajout de données pour le cinquieme en tete
        val regulateur_acidite = ArrayList<String>()
        regulateur_acidite.add(getString(R.string.regulateur_acidite_description))

        // Ajout de données pour le sixieme en tete
        val antioxidant = ArrayList<String>()
        antioxidant.add(getString(R.string.antioxidant_description))

        // Ajout de données pour le septieme en tete
        val humectant = ArrayList<String>()
        humectant.add(getString(R.string.humectant_description))

        // Ajout de données pour le huitieme en tete
        val agent_de_charge = ArrayList<String>()
        agent_de_charge.add(getString(R.string.agent_de_charge_description))

        // Ajout de données pour le neuvieme en tete
        val rafermissant = ArrayList<String>()
        rafermissant.add(getString(R.string.rafermissant_description))

        // Ajout de données pour le dixieme en tete
        val agent_traitement_farines = ArrayList<String>()
        agent_traitement_farines.add(getString(R.string.agent_traitement_farines_description))

        // Ajout de données pour le onzieme en tete
        val sequestrant = ArrayList<String>()
        sequestrant.add(getString(R.string.sequestrant_description))

        // Ajout de données pour le douzieme en tete
        val thickener = ArrayList<String>()
        thickener.add(getString(R.string.thickeners_description))

        // Ajout de données pour le treizieme en tete
        val gelling = ArrayList<String>()
        gelling.add(getString(R.string.gelling_description))

        // Ajout de données pour le quatorzieme en tete
        val agent_moussant = ArrayList<String>()
        agent_moussant.add(getString(R.string.agent_moussant_description))

        // Ajout de données pour le quinzieme en tete
        val leavening_agent = ArrayList<String>()
        leavening_agent.add(getString(R.string.leavening_agent_description))

        // Ajout de données pour le seizieme en tete
        val agent_retention_humidite = ArrayList<String>()
        agent_retention_humidite.add(getString(R.string.agent_retention_humidite_description))

        // Ajout de données pour le dix septieme en tete
        val agent_de_texture = ArrayList<String>()
        agent_de_texture.add(getString(R.string.agent_de_texture_description))

        // Ajout de données pour le dix huitieme en tete
        val agent_dispersion = ArrayList<String>()
        agent_dispersion.add(getString(R.string.aggent_dispersion_description))

        // Ajout de données pour le dix neuvieme en tete
        val agent_remplissage = ArrayList<String>()
        agent_remplissage.add(getString(R.string.agent_remplissage_description))

        // Ajout de données pour le vingtieme en tete
        val liant = ArrayList<String>()
        liant.add(getString(R.string.liant_description))

        // Ajout de données pour le vingt et unieme en tete
        val mouillant = ArrayList<String>()
        mouillant.add(getString(R.string.mouillant_description))

        // Ajout de données pour le vingt deuxieme en tete
        val agent_retention_couleur = ArrayList<String>()
        agent_retention_couleur.add(getString(R.string.agent_retention_couleur_description))

        // Ajout de données pour le vingt troisieme en tete
        val support = ArrayList<String>()
        support.add(getString(R.string.support_description))

        // Ajout de données pour le vingt quatrieme en tete
        val agent_dessiccateur = ArrayList<String>()
        agent_dessiccateur.add(getString(R.string.agent_dessiccateur_description))

        // Ajout de données pour le vingt cinquieme en tete
        val exaltateur_arome = ArrayList<String>()
        exaltateur_arome.add(getString(R.string.exaltateur_arome_description))

        // Ajout de données pour le vingt sixieme en tete
        val affermissant = ArrayList<String>()
        affermissant.add(getString(R.string.affermissant_description))

        // Ajout de données pour le vingt septieme en tete
        val stabilisateur_mousse = ArrayList<String>()
        stabilisateur_mousse.add(getString(R.string.stabilisateur_mousse_description))

        // Ajout de données pour le vingt huitieme en tete
        val glazing_agent = ArrayList<String>()
        glazing_agent.add(getString(R.string.glazing_agent_description))

        // Ajout de données pour le vingt neuvieme en tete
        val antimoussant = ArrayList<String>()
        antimoussant.add(getString(R.string.antimoussant_description))

        // Ajout de données pour le trentieme en tete
        val propellant = ArrayList<String>()
        propellant.add(getString(R.string.propellant_description))

        // Ajout de données pour le trente et unieme en tete
        val edulcorant = ArrayList<String>()
        edulcorant.add(getString(R.string.edulcorant_description))

        // Ajout de données pour le trente deuxieme en tete
        val stabilisant_couleur = ArrayList<String>()
        stabilisant_couleur.add(getString(R.string.stabilisant_couleur_description))

        // Ajout de données pour le trente troisieme
        val coloidal_stabilizer = ArrayList<String>()
        coloidal_stabilizer.add(getString(R.string.coloidal_stabilizer_description))

        // Ajout de données pour le trente quatrieme
        val agent_blanchiment = ArrayList<String>()
        agent_blanchiment.add(getString(R.string.agent_blanchiment_description))

        // Ajout de données pour le trente cinquieme
        val fixateur_couleur = ArrayList<String>()
        fixateur_couleur.add(getString(R.string.fixateur_couleur_description))

        // Ajout de données pour le trente sixieme
        val antioxydant_synergiste = ArrayList<String>()
        antioxydant_synergiste.add(getString(R.string.antioxydant_synergiste_description))

        // Ajout de données pour le trente septieme
        val dry_spray_powder = ArrayList<String>()
        dry_spray_powder.add(getString(R.string.dry_spray_powder_description))

        // Ajout de données pour le trente huitieme
        val agent_enrobage = ArrayList<String>()
        agent_enrobage.add(getString(R.string.agent_enrobage_description))

        // Ajout de données pour le trente neuvieme
        val agent_finition_superficielle = ArrayList<String>()
        agent_finition_superficielle.add(getString(R.string.agent_finition_superficielle_description))

        // Ajout de données pour le quatrientieme
        val agent_turbidite = ArrayList<String>()
        agent_turbidite.add(getString(R.string.agent_turbidite_description))

        // Ajout de données pour le quarante et unieme
        val agent_conditionnement_hermetique = ArrayList<String>()
        agent_conditionnement_hermetique.add(getString(R.string.agent_conditionement_hermetique_description))

        // Ajout de données pour le quarante deuxieme
        val filmogene = ArrayList<String>()
        filmogene.add(getString(R.string.filmogene_description))

        // Ajout de données pour le quarante troisieme
        val solvant_support = ArrayList<String>()
        solvant_support.add(getString(R.string.solvant_support_description))

        // Ajout de données pour le quarante quatrieme
        val antibrowning = ArrayList<String>()
        antibrowning.add(getString(R.string.antibrowning_description))

        // Keys are the same resource strings as the titles, fetched again, so each key matches its
        // title text exactly. A title with no put here has no entry in the map. If two resources
        // resolve to the same text, the later put replaces the earlier one, and both titles show
        // the later description.
        listDataChild.put(getString(R.string.colorant), colorant)
        listDataChild.put(getString(R.string.antiagglomerant), antiagglomerant)
        listDataChild.put(getString(R.string.stabilisant), stabilisant)
        listDataChild.put(getString(R.string.emulsifiant), emulsifiant)
        listDataChild.put(getString(R.string.regulateur_acidite), regulateur_acidite)
        listDataChild.put(getString(R.string.antioxidant), antioxidant)
        listDataChild.put(getString(R.string.humectant), humectant)
        listDataChild.put(getString(R.string.agent_de_charge), agent_de_charge)
        listDataChild.put(getString(R.string.rafermissant), rafermissant)
        listDataChild.put(getString(R.string.agent_traitement_farines), agent_traitement_farines)
        listDataChild.put(getString(R.string.sequestrant), sequestrant)
        listDataChild.put(getString(R.string.thickener), thickener)
        listDataChild.put(getString(R.string.gelling), gelling)
        listDataChild.put(getString(R.string.agent_moussant), agent_moussant)
        listDataChild.put(getString(R.string.leavening_agent), leavening_agent)
        listDataChild.put(getString(R.string.agent_retention_humidite), agent_retention_humidite)
        listDataChild.put(getString(R.string.agent_de_texture), agent_de_texture)
        listDataChild.put(getString(R.string.aggent_dispersion), agent_dispersion)
        listDataChild.put(getString(R.string.agent_remplissage), agent_remplissage)
        listDataChild.put(getString(R.string.liant), liant)
        listDataChild.put(getString(R.string.mouillant), mouillant)
        listDataChild.put(getString(R.string.agent_retention_couleur), agent_retention_couleur)
        listDataChild.put(getString(R.string.support), support)
        listDataChild.put(getString(R.string.agent_dessiccateur), agent_dessiccateur)
        listDataChild.put(getString(R.string.exaltateur_arome), exaltateur_arome)
        listDataChild.put(getString(R.string.affermissant), affermissant)
        listDataChild.put(getString(R.string.stabilisateur_mousse), stabilisateur_mousse)
        listDataChild.put(getString(R.string.glazing_agent), glazing_agent)
        listDataChild.put(getString(R.string.antimoussant), antimoussant)
        listDataChild.put(getString(R.string.propellant), propellant)
        listDataChild.put(getString(R.string.edulcorant), edulcorant)
        listDataChild.put(getString(R.string.stabilisant_couleur), stabilisant_couleur)
        listDataChild.put(getString(R.string.coloidal_stabilizer), coloidal_stabilizer)
        listDataChild.put(getString(R.string.agent_blanchiment), agent_blanchiment)
        listDataChild.put(getString(R.string.fixateur_couleur), fixateur_couleur)
        listDataChild.put(getString(R.string.antioxydant_synergiste), antioxydant_synergiste)
        listDataChild.put(getString(R.string.dry_spray_powder), dry_spray_powder)
        listDataChild.put(getString(R.string.agent_enrobage), agent_enrobage)
        listDataChild.put(getString(R.string.agent_finition_superficielle), agent_finition_superficielle)
        listDataChild.put(getString(R.string.agent_turbidite), agent_turbidite)
        listDataChild.put(getString(R.string.agent_conditionement_hermetique), agent_conditionnement_hermetique)
        listDataChild.put(getString(R.string.filmogene), filmogene)
        listDataChild.put(getString(R.string.solvant_support), solvant_support)
        // Every list in the map holds exactly one description. To add a category, add its title
        // above and a put here with the same resource id, or the two will not match.
        listDataChild.put(getString(R.string.antibrowning), antibrowning)
    }
}
