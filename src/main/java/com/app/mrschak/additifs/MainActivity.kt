/*
 * Shows the additive list from the local database as the app's home screen, sorted and filtered by
 * settings saved in the "PREFS" file. onCreate loads every additive, reads the sort mode and calls
 * tri(), which fills listeAAffichee; for some modes triRisk() then removes risk levels. The list
 * may then be reversed and is handed to the adapter, and a row tap reads that same field to open
 * the detail screen. The drawer, toolbar menu, search view and floating button each start other
 * screens, and the cache directory is wiped on destroy and when the user confirms quitting.
 */
package com.app.mrschak.additifs

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.app.mrschak.additifs.database.AdditifsObj
import com.app.mrschak.additifs.database.MyDatabaseHandler
import com.app.mrschak.additifs.scan.BillingActivity
import com.app.mrschak.additifs.scan.HistoyiqueScanActivity
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * Serves as its own search-query and drawer-item listener, so the search view and navigation view
 * are both wired with `this`.
 */
class MainActivity : AppCompatActivity(), SearchView.OnQueryTextListener, NavigationView.OnNavigationItemSelectedListener {


    /**
     * The list the RecyclerView shows and that row clicks index into; tri() either fills it in
     * place or points it at a new or shared list.
     */
    private var listeAAffichee: MutableList<AdditifsObj> = mutableListOf()
    private lateinit var database: MyDatabaseHandler
    private lateinit var bouton: ImageView
    /**
     * Every additive read from the database in onCreate, used as the source for each sort mode.
     */
    private lateinit var listeAdditifs: MutableList<AdditifsObj>
    /**
     * Sort key that selects a branch in tri(); any value without its own branch, including the
     * default "num", shows listeAdditifs unchanged.
     */
    private lateinit var modeDeTriFinal: String
    /**
     * Last additive tapped in the list, set just before the detail screen is started.
     */
    private lateinit var additif: AdditifsObj
    private lateinit var myFunctions: MyFunctions
    private lateinit var prefs: SharedPreferences
    /**
     * Writes flags such as "venuDeMain" and "intolerances" that other screens or later launches
     * read back from the same file.
     */
    private lateinit var editor: SharedPreferences.Editor


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        myFunctions = MyFunctions(this)


        // On récupère le fichier de preference ou seront contenu les differents parametre selectionner par l'utilisateur
        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // A second handle on the same "PREFS" file.
        editor = getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()

        // Starting value used when no "tri" preference has been saved.
        modeDeTriFinal = "num"

        // The default "en" means getString never returns null here, so the `!!` below cannot fail
        // for a missing key.
        val langue = prefs.getString("langue_actuelle", "en")
        myFunctions.setLocale(langue!!)

        val mRecyclerView = findViewById<RecyclerView>(com.app.mrschak.tab.R.id.my_recycler_view)

        listeAAffichee = mutableListOf()


        bouton = findViewById(R.id.fab)


        database = MyDatabaseHandler(this)



        // Copied into a mutable list because some sort branches alias it and remove items from it.
        listeAdditifs = database.allAdditives.toMutableList()


        if (prefs.contains("tri")) {
            modeDeTriFinal = prefs.getString("tri", "num")!!
        }

        // The "risk" branch of tri() appends to this list rather than replacing it, so it has to
        // start empty.
        listeAAffichee.clear()

        tri()


        Log.i("listSize ", listeAAffichee.size.toString())


        // Reversal happens after sorting and filtering, so it flips whatever order the chosen mode
        // produced.
        if (prefs.getBoolean("inverser", false)) {
            listeAAffichee = myFunctions.inverser(listeAAffichee)
        }


        val mLayoutManager = LinearLayoutManager(this)
        // The adapter gets the list as it stands now; the click handler below reads the field at
        // click time, so both must keep referring to the same list.
        mRecyclerView.adapter = HallalAdapter(listeAAffichee)
        mRecyclerView.layoutManager = mLayoutManager


        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                val intent = Intent(this@MainActivity, DetailActivity::class.java)

                val transitionName = getString(R.string.transition_nom_additif)
                // The clicked position is on screen, so its view holder is expected to exist; its
                // id TextView is the shared element for the transition.
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)!!
                val textView = viewHolder.itemView.findViewById<TextView>(com.app.mrschak.tab.R.id.id_additif)
                val bundle = Bundle()
                additif = listeAAffichee[position]
                bundle.putString("id", additif.id)
                intent.putExtras(bundle)
                // Scene transitions need API 21 (Lollipop); older devices start the detail screen
                // with no animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions
                            .makeSceneTransitionAnimation(this@MainActivity, textView, transitionName)
                    this@MainActivity.startActivity(intent, options.toBundle())
                } else {
                    this@MainActivity.startActivity(intent)
                }

            }
        })
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // Clearing the tint keeps the drawer icons in their own colours.
        navigationView.itemIconTintList = null
        val menu = navigationView.menu
        val menuItem1 = menu.findItem(R.id.groupe_communicate)
        val menuItem2 = menu.findItem(R.id.groupe_autreapp)
        // Each group header title is wrapped in a span that covers its full length, so the
        // groupe_menu style applies to the whole title.
        val s1 = SpannableString(menuItem1.title)
        s1.setSpan(TextAppearanceSpan(this, R.style.groupe_menu), 0, s1.length, 0)
        menuItem1.title = s1
        val s2 = SpannableString(menuItem2.title)
        s2.setSpan(TextAppearanceSpan(this, R.style.groupe_menu), 0, s2.length, 0)
        menuItem2.title = s2
        navigationView.setNavigationItemSelectedListener(this)

        // The flag is set to true by both buttons of the dialog, so it appears only until the user
        // answers once.
        if (!prefs.getBoolean("intolerances", false)) {
            showDialog()
        }


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState()

        bouton.setImageResource(R.drawable.bar)
        bouton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MainActivity, BillingActivity::class.java)
                // Flag saved before the billing screen opens, so that screen can tell it was
                // reached from here.
                editor.putBoolean("venuDeMain", true)
                editor.apply()
                startActivity(intent)
            }
        })
        // A long press opens the scan history instead, and returning true stops a normal click
        // from also firing.
        bouton.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(p0: View?): Boolean {
                startActivity(Intent(this@MainActivity, HistoyiqueScanActivity::class.java))
                return true
            }

        })
    }

    /**
     * Builds listeAAffichee from listeAdditifs according to modeDeTriFinal. "nom" and "risk" build
     * a fresh order and then call triRisk(). "type" removes items from the shared list. The four
     * diet modes replace the field with the list that MyFunctions returns.
     */
    private fun tri() {
        when (modeDeTriFinal) {
            "nom" -> {

                // Names are sorted without regard to case, and each additive is then fetched again
                // by its name. For example, "beta" sorts before "Gamma".
                val list = ArrayList<String>()
                var i = 0

                val size = listeAdditifs.size
                while (i < size) {

                    list.add(listeAdditifs[i].nom)
                    i++
                }
                Collections.sort(list, String.CASE_INSENSITIVE_ORDER)

                listeAAffichee.clear()
                i = 0
                val sizeK = list.size
                while (i < sizeK) {
                    listeAAffichee.add(database.getAdditifNamed(list[i]))
                    i++
                }

                triRisk()
            }
            "type" -> {

                // Assigns a reference, not a copy, so each enleveType call below also removes
                // items from listeAdditifs.
                listeAAffichee = listeAdditifs
                if (!prefs.getBoolean("colorant", true)) {
                    // Each unchecked category removes one band of additive numbers: 100 to 200,
                    // 200 to 300, and so on. Every preference defaults to true, so nothing is
                    // removed until the user unchecks a category.
                    myFunctions.enleveType(listeAAffichee, 100, 200)
                }

                if (!prefs.getBoolean("conservateur", true)) {
                    myFunctions.enleveType(listeAAffichee, 200, 300)
                }

                if (!prefs.getBoolean("antioxidant", true)) {
                    myFunctions.enleveType(listeAAffichee, 300, 400)
                }

                if (!prefs.getBoolean("agentDeTexture", true)) {
                    myFunctions.enleveType(listeAAffichee, 400, 500)
                }

                if (!prefs.getBoolean("acidifiant", true)) {
                    myFunctions.enleveType(listeAAffichee, 500, 600)
                }

                if (!prefs.getBoolean("exhausteurDeGout", true)) {
                    myFunctions.enleveType(listeAAffichee, 600, 700)
                }


                if (!prefs.getBoolean("edulcorant", true)) {
                    myFunctions.enleveType(listeAAffichee, 900, 1000)
                }


                if (!prefs.getBoolean("miscellaneous", true)) {
                    myFunctions.enleveType(listeAAffichee, 1000, 2000)
                }

            }
            "risk" -> {
                // Appends database results from risk 5 down to risk 0, so the highest-risk
                // additives come first.
                for (i in 5 downTo 0) {
                    listeAAffichee.addAll(database.getAllAdditivesByRisque(i))
                }
                triRisk()
            }
            "halal" -> {
                // All four diet modes read the same four risk flags, each defaulting to true, and
                // pass them on unchanged.
                val j1 = prefs.getBoolean("risk1", true)
                val j4 = prefs.getBoolean("risk4", true)
                val j5 = prefs.getBoolean("risk5", true)
                val inconnu = prefs.getBoolean("riskNoir", true)


                listeAAffichee = myFunctions.triHalal(listeAdditifs, j1, j4, j5, inconnu)

            }

            "casher" -> {

                val j1 = prefs.getBoolean("risk1", true)
                val j4 = prefs.getBoolean("risk4", true)
                val j5 = prefs.getBoolean("risk5", true)
                val inconnu = prefs.getBoolean("riskNoir", true)


                listeAAffichee = myFunctions.triCasher(listeAdditifs, j1, j4, j5, inconnu)

            }

            "vegetalien" -> {

                val j1 = prefs.getBoolean("risk1", true)
                val j4 = prefs.getBoolean("risk4", true)
                val j5 = prefs.getBoolean("risk5", true)
                val inconnu = prefs.getBoolean("riskNoir", true)


                listeAAffichee = myFunctions.triVegan(listeAdditifs, j1, j4, j5, inconnu)
            }


            "vegetarien" -> {


                val j1 = prefs.getBoolean("risk1", true)
                val j4 = prefs.getBoolean("risk4", true)
                val j5 = prefs.getBoolean("risk5", true)
                val inconnu = prefs.getBoolean("riskNoir", true)


                listeAAffichee = myFunctions.triVege(listeAdditifs, j1, j4, j5, inconnu)

            }

            else -> listeAAffichee = listeAdditifs
        }
    }


    /**
     * Removes, in place, every risk level whose preference is switched off; a preference that has
     * never been saved counts as shown.
     */
    private fun triRisk() {
        if (!prefs.getBoolean("risk1", true)) {
            myFunctions.enleveRisk(listeAAffichee, 0)
        }
        if (!prefs.getBoolean("risk1", true)) {
            myFunctions.enleveRisk(listeAAffichee, 1)
        }

        if (!prefs.getBoolean("risk2", true)) {
            myFunctions.enleveRisk(listeAAffichee, 2)
        }

        if (!prefs.getBoolean("risk3", true)) {
            myFunctions.enleveRisk(listeAAffichee, 3)
        }

        if (!prefs.getBoolean("risk4", true)) {
            myFunctions.enleveRisk(listeAAffichee, 4)
        }

        if (!prefs.getBoolean("risk5", true)) {
            myFunctions.enleveRisk(listeAAffichee, 5)
        }
    }

    /**
     * A back press first closes an open drawer. Only when the drawer is closed does it ask whether
     * to quit.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)

        } else {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.really_wana_quit)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        deleteCache(this)
                    }
                    .setNegativeButton(R.string.no, null)
            builder.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main, menu)
        val searchItem = menu.findItem(R.id.search)
        // The action view of the search item is a SearchView, which is given this activity's
        // searchable configuration.
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(ComponentName(this, MainActivity::class.java)))
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Starts the sort screen, then still passes the item on to the superclass.
        if (item.itemId == R.id.tri_bouton) {
            startActivity(Intent(applicationContext, Tri::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
// Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_legende -> startActivity(Intent(applicationContext, LegendeActivity::class.java))
            R.id.nav_dico -> startActivity(Intent(applicationContext, DictioActivity::class.java))
            // Opens a web group page; the catch branch starts the same intent again.
            R.id.nav_faq -> try {
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/groups/000000000000000?tsid"))
                startActivity(webIntent)
            } catch (any: Exception) {
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/groups/000000000000000?tsid"))
                startActivity(webIntent)
            }
            R.id.nav_send -> startActivity(Intent(applicationContext, EmailActivity::class.java))
            R.id.nav_settings -> startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
            R.id.nav_history -> startActivity(Intent(this@MainActivity, HistoyiqueScanActivity::class.java))
            R.id.info_utile_menu -> startActivity(Intent(applicationContext, InfoList::class.java))
            R.id.nav_share -> try {
                // The app's label becomes the share subject, and the body ends with a store link
                // built from this package name.
                val labelRes = applicationInfo.labelRes
                val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(labelRes))
                val shareBody = getString(R.string.very_useful_app)
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + " " + "https://play.google.com/store/apps/details?id=" + packageName)
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_with)))
            } catch (any: Exception) {
            }

            R.id.nav_intolerance -> try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=health.app.mrschak.myallergiesscanner")
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
        // The drawer closes after every item, and returning true marks the item as selected.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Returning false leaves typing and submitting to the SearchView's default handling.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent) {

        super.onNewIntent(intent)

        // A suggestion click opens the detail of the additive whose number follows the first character of the data
        if (Intent.ACTION_SEARCH != intent.action && Intent.ACTION_VIEW == intent.action) {


            val uri = intent.dataString
            val intent1 = Intent(applicationContext, DetailActivity::class.java)
            val bundle = Bundle()
            // For data "x42", substring(1) is "42" and position 42 is passed on. Data that is null
            // or has no digits after the first character throws here.
            bundle.putInt("position", uri!!.substring(1, uri.length).toInt())
            intent1.putExtras(bundle)
            Log.i("onNewIntent", intent.dataString + " \n on recherche : " + uri.substring(1, uri.length).toInt())
            startActivity(intent1)


        }

    }


    /**
     * The layout is inflated without a parent because AlertDialog supplies the container.
     */
    @SuppressLint("InflateParams")
    private fun showDialog() {
        val view = layoutInflater.inflate(R.layout.intolerances_dialog, null, false)
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.Custum_dialog))
        builder.setView(view)
        val dialog = builder.show()
        val okButton: Button = view.findViewById(R.id.dialog_intolerances_ok)
        val noButton : Button = view.findViewById(R.id.dialog_intolerances_non)

        // Opens the store page when a store app exists, then records that the dialog was answered.
        okButton.setOnClickListener{
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=health.app.mrschak.myallergiesscanner")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
            editor.putBoolean("intolerances",true)
            editor.apply()
            dialog.dismiss()
        }

        noButton.setOnClickListener {
            editor.putBoolean("intolerances",true)
            editor.apply()
            dialog.dismiss()
        }
    }


    companion object {

        /**
         * Any exception while deleting the cache is caught and dropped, so callers carry on either
         * way.
         */
        fun deleteCache(context: Context) {
            try {
                val dir = context.cacheDir
                deleteDir(dir)
            } catch (e: Exception) {
            }

        }

        /**
         * Deletes a directory depth-first and stops at the first child that fails, returning false
         * and leaving the rest in place. A plain file is deleted directly, and null gives false.
         */
        private fun deleteDir(dir: File?): Boolean {
            if (dir != null && dir.isDirectory) {
                val children = dir.list()
                for (i in children.indices) {
                    val success = deleteDir(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
                // A directory can only be deleted once it is empty, which is why this runs after
                // the loop.
                return dir.delete()
            } else return dir != null && dir.isFile && dir.delete()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes cached files every time the activity is destroyed, whether or not the user quit
        // through the back-press dialog.
        deleteCache(this)
    }

}
