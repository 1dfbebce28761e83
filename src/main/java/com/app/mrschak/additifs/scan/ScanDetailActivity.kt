/*
 * Shows the details of a scanned product whose barcode arrives in the "code" extra. A product
 * already in the local history database is read from there; any other product comes from the Open
 * Food Facts JSON API. Both paths fill the same activity fields and end in rempliAvec. rempliAvec
 * fills the views, hides empty sections, builds the additive list through chargeRecyclerView and,
 * when that list is non-empty, tints the headers by the highest additive risk through
 * chargeCouleur. On the network path, isConnected checks that the host resolves before JsonTask
 * parses the response off the main thread, saves a newly found product to history, and then
 * displays it.
 */
package com.app.mrschak.additifs.scan

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.app.mrschak.additifs.DetailActivity
import com.app.mrschak.additifs.EmailActivity
import com.app.mrschak.additifs.HallalAdapter
import com.app.mrschak.additifs.ItemClickSupport
import com.app.mrschak.additifs.MainActivity
import com.app.mrschak.additifs.R
import com.app.mrschak.additifs.database.AdditifsObj
import com.app.mrschak.additifs.database.HistoriqueObj
import com.app.mrschak.additifs.database.MyDatabaseHandler
import com.app.mrschak.additifs.database.MyHistoriqueDatabaseHandler
import com.squareup.picasso.Picasso

import dmax.dialog.SpotsDialog

import java.io.BufferedReader
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.text.DateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import org.json.JSONException
import org.json.JSONObject

/**
 * Every product value is a mutable field shared by loadFromDB, JsonTask and rempliAvec. The fields
 * start as empty strings or the image placeholder, so the display checks still work when a source
 * lacks a value.
 */
class ScanDetailActivity : AppCompatActivity() {

    /**
     * Window in milliseconds within which a second back press opens MainActivity; see
     * onBackPressed.
     */
    private val timeInterval = 2000L
    /**
     * Time of the last back press that showed the toast; 0 until the first press, so the first
     * press never navigates.
     */
    private var mBackPressed: Long = 0
    /**
     * Additive reference database. It is opened in chargeRecyclerView and then reused by
     * chargeCouleur, so chargeCouleur must run after chargeRecyclerView.
     */
    private lateinit var db: MyDatabaseHandler
    /**
     * History database of scanned products, opened in initializViews and reopened in
     * JsonTask.onPostExecute.
     */
    private lateinit var dataBaseHistorique: MyHistoriqueDatabaseHandler
    /**
     * Additive codes of the product. The initial single empty string is what chargeRecyclerView
     * treats as no additives.
     */
    private var additifs = Array(1) { "" }
    private var nomProduit: String = ""
    private var codeProduit: String = ""
    /**
     * Placeholder marker: rempliAvec loads the bundled drawable whenever the path contains
     * image_non_disponible, so any value keeping that text means no image.
     */
    private var imageProduitPath: String = "R.drawable.image_non_disponible"
    private var imageProduitPathSmall: String = "R.drawable.image_non_disponible"
    /**
     * Raw states text from the API, read only to derive isIngredientsListCompleted before saving.
     */
    private var state = ""
    private var listeIngredients: String = ""
    private var traces: String = ""
    private var labels:String = ""
    private var genericName:String = ""
    private var marque: String = ""
    private var origine: String = ""
    /**
     * Set only when the API answers with status 1; onPostExecute shows the product when true and
     * the not-found dialog when false.
     */
    private var productFound: Boolean = false
    /**
     * 1 when the ingredient list counts as complete, 0 otherwise. A 0 makes rempliAvec hide the
     * ingredient text and lets chargeRecyclerView show the possibly-empty additive message.
     */
    private var isIngredientsListCompleted = 0
    /**
     * Database matches for the product's additive codes, appended by chargeRecyclerView and shared
     * with the adapter and chargeCouleur; nothing clears it.
     */
    private val listeAdditifsInRecycler = ArrayList<AdditifsObj>()
    /**
     * Progress dialog created in JsonTask.onPreExecute and dismissed in onPostExecute, so it is
     * initialized only on the network path.
     */
    private lateinit var dialog:AlertDialog


    /**
     * Navigation is wired before loading starts, so the bottom bar works while the product is
     * still downloading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_detail)
        bottomNavigation()
        initializViews()
    }

    /**
     * Chooses the data source: a barcode already in history is displayed without any network
     * access.
     */
    private fun initializViews(){

        // Throws if the activity was started without extras; the code is both the history key and
        // part of the API request.
        codeProduit = intent.extras!!.getString("code")        //Récuperer le code à barres du scan
        dataBaseHistorique = MyHistoriqueDatabaseHandler(this) //connexion à la BD Historique

        if(dataBaseHistorique.hasItem(codeProduit))  //si le produit existe déjà dans la BD Historique
            loadFromDB()
        else //si le produit n'existe pas dans la BD Historique
            loadFromInternet()

    }

    /**
     * Waits up to 5000 ms for the host name to resolve before starting the download; without
     * resolution it shows a retry dialog instead.
     */
    private fun loadFromInternet() {  //chargement des infos du produit depuis le Web

        if(isConnected(5000)){
            // The barcode is placed between the product endpoint path and .json; all parsing
            // happens in JsonTask.
            JsonTask(this).execute("https://world.openfoodfacts.org/api/v0/product/" + codeProduit + ".json") //lance l'AsyncTask
        }
        else{
            val cdc = CustomDialogClass(this, getString(R.string.error_connextion), getString(R.string.no_internet), R.drawable.no_internet, getString(R.string.try_again), false, codeProduit) //custom alert dialog en cas de manque de connexion
            // A transparent window background leaves only the dialog's own layout visible.
            cdc.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            cdc.show()
        }

    }

    companion object {
        @SuppressLint("RestrictedApi")  //fonction qui permet de ne pas faire animation au clique de la barre
        fun disableShiftMode(view: BottomNavigationView) {
            // Turns off shifting by writing the private mShiftingMode field through reflection. If
            // the field is missing or inaccessible, the exceptions are swallowed and the bar keeps
            // its default behaviour.
            val menuView = view.getChildAt(0) as BottomNavigationMenuView
            try {
                val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
                shiftingMode.isAccessible = true
                shiftingMode.setBoolean(menuView, false)
                // Access is restricted again once the value is written.
                shiftingMode.isAccessible = false
                // Each item is also made non-shifting, and its checked state is reapplied from its
                // menu data so the views refresh under the new mode.
                for (i in 0 until menuView.childCount) {
                    val item = menuView.getChildAt(i) as BottomNavigationItemView
                    
                    item.setShifting(false)
                    item.setChecked(item.getItemData().isChecked())
                }
            } catch (e: NoSuchFieldException) { } catch (e: IllegalAccessException) { }
        }

        /**
         * Downloads and parses the product off the main thread and writes the results straight
         * into the activity's fields, which onPostExecute then reads. The activity is held weakly,
         * and each stage stops early when it is gone or finishing.
         */
        private class JsonTask(context: ScanDetailActivity) : AsyncTask<String, String, String>() {

            private val activityReference: WeakReference<ScanDetailActivity> = WeakReference(context)

            override fun onPreExecute() {
                super.onPreExecute()

                val activity = activityReference.get()
                // With no live activity nothing is shown; onPostExecute makes the same check
                // before dismissing.
                if (activity == null || activity.isFinishing) return


                // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
                activity.dialog = SpotsDialog.Builder().setContext(activity).setMessage(R.string.patientez).setCancelable(false).build()
                activity.dialog.show()

            }

            override fun doInBackground(vararg params: String?): String? {

                val activity = activityReference.get()
                // Stops before any network use when the activity is gone.
                if (activity == null || activity.isFinishing) return null

                var connection: HttpURLConnection? = null
                var reader: BufferedReader? = null

                try {
                    val url = URL(params[0]) //La requete pour OpenFoodFacts s'effectue à l'enplacement 0
                    connection = url.openConnection() as HttpURLConnection
                    connection.connect()


                    // HttpURLConnection throws an IOException here for an error status. The catch
                    // below only logs it, productFound stays false, and onPostExecute shows the
                    // not-found dialog.
                    val stream = connection.inputStream

                    reader = stream.bufferedReader()
                    val buffer = StringBuilder()

                    // Each line is rejoined with a newline, so the buffer holds the whole body for
                    // JSONObject.
                    reader.lineSequence().forEach {
                        buffer.append(it).append("\n")
                    }
                    val finalJson = buffer.toString() //contient toutes les données de la requete

                    val parentObject = JSONObject(finalJson)
                    val status = parentObject.getInt("status") //si le produit existe dans OpenFood le statut sera =1

                    // Any other status leaves productFound false; parsing still continues, and a
                    // missing product object throws JSONException into the catch below.
                    if (status == 1) {
                        activity.productFound = true
                    }

                    val productObject = parentObject.getJSONObject("product")

                    // The first key present wins: product_name, then the localized key from
                    // resources, then the English and French keys, else the unknown-name string. A
                    // key that is present but empty is still taken.
                    activity.nomProduit = when {
                        productObject.has("product_name") -> productObject.getString("product_name")
                        productObject.has(activity.getString(R.string.product_name_langue)) -> productObject.getString(activity.getString(R.string.product_name_langue))
                        productObject.has("product_name_en") -> productObject.getString("product_name_en")
                        productObject.has("product_name_fr") -> productObject.getString("product_name_fr")
                        else -> activity.getString(R.string.nom_inconnu)
                    }

                    // A missing "states" reads as empty.
                    activity.state = productObject.optString("states")

                    //toute les informations nécessaire du produit sont trouvées ici
                    activity.imageProduitPath = when {
                        // Without image_url the placeholder marker is kept, so rempliAvec shows
                        // the bundled image.
                        productObject.has("image_url") -> {
                            productObject.getString("image_url")
                        }
                        else -> "R.drawable.image_non_disponible"
                    }
                    // The small image is only saved to history; rempliAvec displays the large
                    // path.
                    activity.imageProduitPathSmall = when{
                        productObject.has("image_small_url") -> {
                            productObject.getString("image_small_url")
                        }
                        else -> "R.drawable.image_non_disponible"
                    }
                    // brands wins whenever the key exists, even with an empty value.
                    activity.marque = when{
                        productObject.has("brands") -> {
                            productObject.getString("brands")
                        }
                        // The first brands_tags entry is only used when "brands" is missing and no
                        // brand is set yet. An empty array gives an empty brand.
                        activity.marque.isEmpty() && productObject.has("brands_tags") -> {
                            productObject.getJSONArray("brands_tags").optString(0)
                        }
                        else -> activity.marque
                    }
                    // A missing origins key keeps the previous value, which is empty on first
                    // load.
                    activity.origine = when {
                        productObject.has("origins") -> {
                            productObject.getString("origins")
                        }
                        else -> activity.origine
                    }
                    // labels is a comma list and gets a space after each comma. labels_tags is
                    // used only when labels is missing, and Arrays.toString turns it into a
                    // bracketed list such as [en:x, en:y]. An empty array keeps the current
                    // labels.
                    activity.labels = when{
                        productObject.has("labels") -> productObject.getString("labels").replace(Regex(","), ", ")
                        productObject.has("labels_tags") -> {
                            val jsonLabels = productObject.getJSONArray("labels_tags")
                            when{
                                jsonLabels.length() > 0 -> {
                                    activity.labels = Arrays.toString(Array(jsonLabels.length()) { jsonLabels.get(it).toString() })
                                    activity.labels
                                }
                                else -> activity.labels
                            }
                        }
                        else -> activity.labels
                    }

                    //supprimer le prefaixe de la langue dans les labels
                    if (activity.labels.isNotEmpty()){
                        // Strips language prefixes (en: becomes a space, the others disappear),
                        // adds a space after each comma and removes the brackets, so both label
                        // sources end as plain comma-separated text.
                        activity.labels = activity.labels.replace(Regex("en:"), " ")
                        activity.labels = activity.labels.replace(Regex("fr:"), "")
                        activity.labels = activity.labels.replace(Regex("de:"), "")
                        activity.labels = activity.labels.replace(Regex("es:"), "")
                        activity.labels = activity.labels.replace(Regex("pt:"), "")
                        activity.labels = activity.labels.replace(Regex(","), ", ")
                        activity.labels = activity.labels.replace(Regex("\\["), "")
                        activity.labels = activity.labels.replace(Regex("]"), "")
                    }
                    // Each additive tag has en:e replaced by E, so en:e330 becomes E330, the form
                    // chargeRecyclerView looks up in the additive database. A missing or empty
                    // array keeps the previous array, initially one empty string.
                    activity.additifs = when {
                        productObject.has("additives_tags") -> {
                            val jsonAditifs = productObject.getJSONArray("additives_tags")
                            when {
                                jsonAditifs.length() > 0 -> {
                                    activity.additifs = Array(jsonAditifs.length()) { "" }
                                    for (i in 0 until jsonAditifs.length()) {
                                        activity.additifs[i] = jsonAditifs.get(i).toString()
                                        activity.additifs[i] = activity.additifs[i].replace(Regex("en:e"), "E")
                                    }
                                    activity.additifs
                                }
                                else -> activity.additifs
                            }
                        }
                        else -> activity.additifs
                    }
                    // Takes the first usable text: localized with allergens, English with
                    // allergens, generic with allergens, then ingredients_text with underscores
                    // removed. Each must be longer than one character. Only the first branch also
                    // rejects the literal text null.
                    activity.listeIngredients = when {
                        productObject.has(activity.getString(R.string.ingredients_text_with_allergens_fr)) && productObject.getString(activity.getString(R.string.ingredients_text_with_allergens_fr)).length > 1 && productObject.getString(activity.getString(R.string.ingredients_text_with_allergens_fr)) != "null" -> productObject.getString(activity.getString(R.string.ingredients_text_with_allergens_fr))
                        productObject.has(activity.getString(R.string.ingredients_text_with_allergens_en)) && productObject.getString(activity.getString(R.string.ingredients_text_with_allergens_en)).length > 1 -> productObject.getString(activity.getString(R.string.ingredients_text_with_allergens_en))
                        productObject.has("ingredients_text_with_allergens") && productObject.getString("ingredients_text_with_allergens").length > 1 -> productObject.getString("ingredients_text_with_allergens")
                        productObject.has("ingredients_text") && productObject.getString("ingredients_text").length > 1 -> productObject.getString("ingredients_text").replace(Regex("_"), "")
                        else -> activity.listeIngredients
                    }
                    // Allergen spans become bold tags, so fromHtml renders them bold: <span
                    // class="allergen">milk</span> becomes <b>milk</b>.
                    if(activity.listeIngredients != "" && activity.listeIngredients != "null" && activity.listeIngredients.isNotEmpty()){
                        activity.listeIngredients = activity.listeIngredients.replace(Regex("span class=\"allergen\""), "b")
                        activity.listeIngredients = activity.listeIngredients.replace (Regex("</span>"), "</b>")
                    }
                    // Commas in traces get a trailing space; a missing key keeps the previous
                    // value.
                    activity.traces = when{
                        productObject.has("traces") -> productObject.getString("traces").replace(Regex(","), ", ")
                        else -> activity.traces
                    }
                    // The localized generic name wins over the English one, which wins over the
                    // generic_name key.
                    activity.genericName = when{
                        productObject.has(activity.getString(R.string.generic_name_fr)) -> productObject.getString(activity.getString(R.string.generic_name_fr))
                        productObject.has(activity.getString(R.string.generic_name_en)) -> productObject.getString(activity.getString(R.string.generic_name_en))
                        productObject.has("generic_name") -> productObject.getString("generic_name")
                        else -> activity.genericName
                    }

                    // The body only signals success; onPostExecute reads the activity fields, not
                    // this result.
                    return buffer.toString()

                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // Runs after success and after every caught failure, closing the connection
                    // and the reader.
                    connection?.disconnect()
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // Reached only after a caught exception.
                return null
            }

            /**
             * Runs on the main thread, so it can touch views and dialogs.
             */
            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                val activity = activityReference.get()
                if (activity == null || activity.isFinishing) return

                activity.dialog.dismiss()
                if (activity.productFound){
                    // Reopens the history handler and inserts only when the barcode isn't stored
                    // yet, so this path saves a product at most once.
                    activity.dataBaseHistorique = MyHistoriqueDatabaseHandler(activity)
                    if (!activity.dataBaseHistorique.hasItem(activity.codeProduit)){ //si le produit n'existe pas encore dans la BD Historique
                        // The timestamp uses a medium date and a short time in the device locale.
                        val dateAjout = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(Date()) // Récuperer le formula d'heure et date
                        Log.i("additifs : ", activity.additifs.toString())
                        // Removes the completed marker, so only the to-be-completed text decides
                        // completeness. A states value containing en:ingredients-to-be-completed
                        // gives 0; any other value gives 1.
                        activity.state = activity.state.replace("en:ingredients-completed", "")
                        activity.isIngredientsListCompleted = if ( !activity.state.contains("ingredients-to-be-completed")) 1 else 0
                        val historiqueObj = HistoriqueObj(
                            activity.codeProduit,
                            activity.nomProduit,
                            activity.genericName,
                            activity.labels,
                            activity.imageProduitPath,
                            activity.imageProduitPathSmall,
                            activity.marque,
                            activity.origine,
                            activity.additifs,
                            activity.listeIngredients,
                            activity.traces,
                            dateAjout,
                            activity.isIngredientsListCompleted
                        )
                        activity.dataBaseHistorique.addToHistorique(historiqueObj)  //ajout du produit à la BD Historique
                    }
                    // The product is displayed whether or not it was just inserted.
                    activity.rempliAvec(activity.nomProduit, activity.genericName, activity.imageProduitPath, activity.labels, activity.marque, activity.origine, activity.listeIngredients, activity.traces, activity.listeAdditifsInRecycler, activity.isIngredientsListCompleted)
                }
                else{
                    // Status other than 1, or a failed download, ends here with the
                    // product-not-found dialog.
                    val cdc = CustomDialogClass(activity, activity.getString(R.string.produit_introuvable), activity.getString(R.string.please_add_product), R.drawable.introuvable, activity.getString(R.string.nouveau_scan), true, activity.codeProduit)
                    cdc.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    cdc.show()

                }

            }
        }
    }

    /**
     * Copies the stored product into the fields and displays it. The small image path isn't
     * restored because rempliAvec uses only imageProduitPath.
     */
    private fun loadFromDB(){
        // initializViews calls this only after hasItem returned true for the same code.
        val historiqueObj = dataBaseHistorique.getHistoriqueItemWithNumber(codeProduit)
        nomProduit = historiqueObj.nom
        genericName = historiqueObj.genericName
        origine = historiqueObj.ingredientsOrigine
        listeIngredients  = historiqueObj.ingredients
        traces = historiqueObj.traces
        labels = historiqueObj.labels
        marque = historiqueObj.marque
        imageProduitPath = historiqueObj.imagePath
        additifs = historiqueObj.additifsArray
        isIngredientsListCompleted = historiqueObj.isIngredientsCompleted

        rempliAvec(nomProduit,genericName,imageProduitPath,labels, marque, origine, listeIngredients, traces, listeAdditifsInRecycler, isIngredientsListCompleted)
    }

    /**
     * Fills the product views. Each text section with fewer than two characters is hidden together
     * with its title, so a one-character value counts as empty. The listeAdditifsInRecycler
     * parameter is the same list that chargeRecyclerView fills.
     */
    private fun rempliAvec (nomProduit: String, genericName:String, imageProduitPath: String?, labels: String?, marque: String?, origine:String?, listeIngredients:String?,  theTraces: String?, listeAdditifsInRecycler: List<AdditifsObj>, etatIngredients: Int){

        //////////////////////////////////////////////////
        //Remplir les TextView avec les info du produit///
        //////////////////////////////////////////////////
        val nomProduitInTextView = findViewById<TextView>(R.id.nom_produit)
        nomProduitInTextView.text = nomProduit

        if (genericName.length < 2){
            val genericNameInTextView = findViewById<TextView>(R.id.genetic_name)
            genericNameInTextView.visibility = View.GONE
        }
        else{
            val genericNameInTextView = findViewById<TextView>(R.id.genetic_name)
            genericNameInTextView.text = genericName
        }
        // Any path containing image_non_disponible loads the bundled drawable; otherwise Picasso
        // loads the stored path into the image view.
        if (imageProduitPath!!.contains("image_non_disponible")) {
            Picasso.with(applicationContext).load(R.drawable.image_non_disponible).into(findViewById<ImageView>(R.id.image_produit))
        }
        else{
            Picasso.with(applicationContext).load(imageProduitPath).into(findViewById<ImageView>(R.id.image_produit))
        }
        if (origine!!.length < 2){
            val origineInTitre = findViewById<TextView>(R.id.origine_ingredients_titre)
            val origineInTextView = findViewById<TextView>(R.id.tv_origine)

            origineInTitre.visibility = View.GONE
            origineInTextView.visibility = View.GONE
        }
        else{
            val origineInTextView = findViewById<TextView>(R.id.tv_origine)
            origineInTextView.text = origine
        }
        // The ingredient text stays unset and both "none" messages appear when the text is too
        // short, is the literal null, or the list is marked incomplete. chargeRecyclerView later
        // sets the no-additives text when no codes are present.
        if (listeIngredients!!.length < 2 || listeIngredients == "null" || etatIngredients == 0){
            val myRecyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
            myRecyclerView.visibility = View.GONE
            val pasDadditifsInTextView = findViewById<TextView>(R.id.tv_pas_dadditifs)
            pasDadditifsInTextView.visibility = View.VISIBLE
            val pasDingredientsInTextView= findViewById<TextView>(R.id.pas_dingredients)
            pasDingredientsInTextView.visibility = View.VISIBLE

        }
        else{
            val listeIngreInTextView = findViewById<TextView>(R.id.liste_ingredients_scan)
            listeIngreInTextView.text = fromHtml(listeIngredients) // fromHtml pour que le HTML de la liste des ingredients soit représenté
        }
        if (theTraces!!.length < 2){
            val tracesInTitre = findViewById<TextView>(R.id.titre_traces)
            val tracesInTextView = findViewById<TextView>(R.id.tv_traces)

            tracesInTitre.visibility = View.GONE
            tracesInTextView.visibility = View.GONE
        }
        else{
            val tracesInTextView = findViewById<TextView>(R.id.tv_traces)
            tracesInTextView.text = theTraces
        }
        if (labels!!.length < 2){
            val labelsInTitre = findViewById<TextView>(R.id.labels_titre)
            val labelsInTextView = findViewById<TextView>(R.id.tv_labels)

            labelsInTitre.visibility = View.GONE
            labelsInTextView.visibility = View.GONE
        }
        else{
            val labelsInTextView = findViewById<TextView>(R.id.tv_labels)
            labelsInTextView.text = labels
        }
        if (marque!!.length < 2){
            val marqueInTitre = findViewById<TextView>(R.id.marque_titre)
            val marqueInTextView = findViewById<TextView>(R.id.tv_marque)
            marqueInTitre.visibility = View.GONE
            marqueInTextView.visibility = View.GONE
        }
        else{
            val marqueInTextView = findViewById<TextView>(R.id.tv_marque)
            marqueInTextView.text = marque
        }

        // Must run before the emptiness test below, because it is what fills the list.
        chargeRecyclerView() // charger la liste des additifs dans la RecyclerView

        // With no matched additive, the header colors stay as laid out.
        if (!listeAdditifsInRecycler.isEmpty()){
            chargeCouleur() //choisir la couleur selon le niveau maximal de risque des additifs
        }
    }

    /**
     * Calls the flag-taking overload from Android N on and the deprecated one-argument overload
     * before it.
     */
    private fun fromHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
    }

    /**
     * New scan and main menu return true, which marks them selected. History and edit open their
     * screens but return false, so the selected item doesn't change.
     */
    private fun bottomNavigation() {
        disableShiftMode(findViewById(R.id.bottomNavigationView)) //au clique du menu ne pas faire d'animation à la barre
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                if (item.itemId == R.id.new_scan) {
                    startActivity(Intent(this@ScanDetailActivity, ScanActivity::class.java))
                    return true
                }
                if (item.itemId == R.id.main_menu) {
                    startActivity(Intent(this@ScanDetailActivity, MainActivity::class.java))
                    return true
                }
                if (item.itemId == R.id.history) {
                    startActivity(Intent(this@ScanDetailActivity, HistoyiqueScanActivity::class.java))
                } else if (item.itemId == R.id.edit_product){
                    // Opens the Open Food Facts edit page for this barcode in an external viewer.
                    val editUrl = "https://world.openfoodfacts.org/cgi/product.pl?type=edit&code=$codeProduit"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(editUrl))
                    startActivity(intent)
                }
                return false
            }
        })
    }

    /**
     * Looks up each additive code in the additive database: matches join the list, and each
     * unknown code raises a dialog that offers to email a report. With codes present it binds the
     * adapter and click handler; otherwise it picks one of three messages from the labels and the
     * completeness flag.
     */
    private fun chargeRecyclerView(){
        db = MyDatabaseHandler(this)

        // The single empty string left from the field's initial value counts as no additives.
        if (additifs.isNotEmpty() && additifs[0].isNotEmpty()){     //si la liste des additifs n'est pas vide
            for (additif in additifs) {
                if (db.hasAdditif(additif)) {  //si l'additif existe dans la BD additifs
                    listeAdditifsInRecycler.add(db.getAdditifWithNumber(additif))  //ajout à la liste pour ensuite charger la recycler view
                } else {
                    // One dialog per unknown code, so two unknown codes stack two dialogs.
                    val alert: android.support.v7.app.AlertDialog.Builder = android.support.v7.app.AlertDialog.Builder(this)
                    alert.setMessage(getString(R.string.l_additif) + " " + additif + getString(R.string.not_found)) //alerte si l'additif n'existe pas
                        .setPositiveButton(getString(R.string.envoyer), object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                // The email screen gets a subject under objet and, under text, a
                                // body naming the additive, the barcode and the product name.
                                val intent = Intent(this@ScanDetailActivity, EmailActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString(
                                    "objet", getString(R.string.additives_not_found)
                                )
                                bundle.putString("text", (getString(R.string.l_additif)
                                        + " " + additif + " " + getString(R.string.not_found_when_scanning)
                                        + codeProduit + "\n "
                                        + getString(R.string.nom) + " "
                                        + nomProduit)
                                )
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null)
                    alert.show()

                }
            }
            val layoutManager = LinearLayoutManager(this)
            val myRecyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
            // The adapter shares the list object, so the order of codes in additifs is the display
            // order, minus unknown codes.
            myRecyclerView.adapter = HallalAdapter(listeAdditifsInRecycler)
            myRecyclerView.layoutManager = layoutManager

            ItemClickSupport.addTo(myRecyclerView).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    val intent = Intent(this@ScanDetailActivity, DetailActivity::class.java)
                    // The tapped row's id view is used as the shared element of the transition.
                    val holder: RecyclerView.ViewHolder = recyclerView.findViewHolderForAdapterPosition(position)!!
                    val textView: TextView = holder.itemView.findViewById(com.app.mrschak.tab.R.id.id_additif)
                    val transitionName = getString(R.string.transition_nom_additif)
                    val bundle = Bundle()
                    // The detail screen receives the additive id under id.
                    bundle.putString("id", listeAdditifsInRecycler[position].id) // id de l'additif que je veux vois ses details

                    intent.putExtras(bundle)



                    // Shared-element transitions need Lollipop; earlier versions start the screen
                    // without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val options = ActivityOptions.makeSceneTransitionAnimation(this@ScanDetailActivity, textView, transitionName)
                        startActivity(intent, options.toBundle())
                    } else
                        startActivity(intent)
                }
            })
        }
        else{ //si la liste des additifs est vide
            // Labels mentioning additif or additive take priority over the completeness flag; the
            // match is case-sensitive.
            if(labels.contains("additif") || labels.contains("additive")){ //chercher le mot additive dans les labels
                val myRecyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
                myRecyclerView.visibility = View.GONE
                val pasDadditifsInTextView = findViewById<TextView>(R.id.tv_pas_dadditifs)
                pasDadditifsInTextView.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pas_dadditifs).setText(R.string.no_additives_added) // aucune additif n'a été ajouté
                findViewById<TextView>(R.id.tv_pas_dadditifs).setTextColor(ContextCompat.getColor(this, R.color.colorVegetalien))

            }
            else if(isIngredientsListCompleted == 0){ //si l'etat de la liste des ingredients est "à compléter"
                // Incomplete ingredient list with no codes: the empty additive list is shown as
                // possibly missing data, in the risk5 color.
                val myRecyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
                myRecyclerView.visibility = View.GONE
                val pasDadditifsInTextView = findViewById<TextView>(R.id.tv_pas_dadditifs)
                pasDadditifsInTextView.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pas_dadditifs).setText(R.string.liste_additifs_vide) // la liste des additifs semble vide
                findViewById<TextView>(R.id.tv_pas_dadditifs).setTextColor(ContextCompat.getColor(this, R.color.risk5))
            }
            else{ //si il n'y a pas d'additifs dans les ingredients et la liste des ingredients est "complétée"
                // Complete ingredient list with no codes: the product is shown as having no
                // additives, in the vert color.
                val myRecyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
                myRecyclerView.visibility = View.GONE
                val pasDadditifsInTextView = findViewById<TextView>(R.id.tv_pas_dadditifs)
                pasDadditifsInTextView.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pas_dadditifs).setText(R.string.semble_ne_pas_avoir_dadditifs) // le produit semble ne pas avoir d'additifs
                findViewById<TextView>(R.id.tv_pas_dadditifs).setTextColor(ContextCompat.getColor(this, R.color.vert))

            }
        }
    }


    /**
     * Finds the first additive with the strictly highest risk, starting from 0, then rereads that
     * additive's risk from db by id. For example, risks [2, 5, 5] give index 1 and the risk5
     * color. If every risk is 0 or less, index stays 0 and the first additive is used. Call it
     * only with a non-empty list, since the index lookup needs an element.
     */
    private fun chargeCouleur(){ //choisir la couleur selon le niveau maximal de risque des additifs

        val risque = ArrayList<Int>()
        val additifRecyclerID = ArrayList<String>()

        for (additifActuelle in listeAdditifsInRecycler){
            risque.add(additifActuelle.risque)
            additifRecyclerID.add(additifActuelle.id)
        }

        var higestRisque = 0
        var index = 0
        for (i in risque.indices){
            if (risque[i] > higestRisque){
                higestRisque = risque[i]
                index = i
            }
        }

        val risqueMax = db.getAdditifWithNumber(additifRecyclerID[index]).risque

        // Values 1 to 5 map to their risk colors and any negative value to black; 0 or anything
        // above 5 matches no branch and leaves the colors unchanged.
        when { //choisir la couleur selon le niveau maximal de risque des additifs
            risqueMax == 5 -> {
                setColorBackground(R.color.risk5)
            }
            risqueMax == 4 -> {
                setColorBackground(R.color.risk4)
            }
            risqueMax == 3 -> {
                setColorBackground(R.color.risk3)
            }
            risqueMax == 2 -> {
                setColorBackground(R.color.risk2)
            }
            risqueMax == 1 -> {
                setColorBackground(R.color.risk1)
            }
            risqueMax < 0 -> {
                setColorBackground(R.color.black)
            }
        }
    }

    /**
     * Applies the color resource to the product name and three section titles.
     */
    private fun setColorBackground(color:Int){
        findViewById<TextView>(R.id.nom_produit).setBackgroundResource(color)
        findViewById<TextView>(R.id.titre_liste_additifs).setBackgroundResource(color)
        findViewById<TextView>(R.id.titre_liste_ingredients).setBackgroundResource(color)
        findViewById<TextView>(R.id.titre_traces).setBackgroundResource(color)
    }

    /**
     * First press shows a toast and records the time; a second press within timeInterval opens
     * MainActivity. Presses at t=0 and t=1500 navigate, while t=0 and t=2500 only show the toast
     * again. super is never called, so the back key doesn't finish this activity.
     */
    override fun onBackPressed() {

        if (mBackPressed + timeInterval > System.currentTimeMillis()) {
            val intent = Intent(this, MainActivity::class.java)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
            }
            else
                startActivity(intent)
            return
        } else {
            Toast.makeText(baseContext, R.string.press_again_to_back, Toast.LENGTH_SHORT).show()
        }
        mBackPressed = System.currentTimeMillis()

    }

    /**
     * Only checks that the Open Food Facts host name resolves within timeout milliseconds; no HTTP
     * request is made. On timeout, the lookup thread keeps running until the lookup ends.
     */
    private fun isConnected(timeout: Int): Boolean {
        val executor = Executors.newSingleThreadExecutor()
        // résolution DNS dans un thread séparé pour pouvoir appliquer le délai
        val future = executor.submit(Callable<InetAddress> { InetAddress.getByName("world.openfoodfacts.org") })
        // shutdown lets the single worker thread end once the lookup finishes, without blocking
        // here.
        executor.shutdown()
        val result = try {
            // Waits at most timeout milliseconds; a resolved address means connected.
            val address = future.get(timeout.toLong(), TimeUnit.MILLISECONDS)
            future.cancel(true)
            address
        } catch (e: InterruptedException) {
            e.printStackTrace()
            null
        } catch (e: ExecutionException) {
            e.printStackTrace()
            null
        } catch (e: TimeoutException) {
            e.printStackTrace()
            null
        }

        // Every exception path leaves result null, so a timeout and a failed lookup both report no
        // connection.
        return result != null

    }
}
