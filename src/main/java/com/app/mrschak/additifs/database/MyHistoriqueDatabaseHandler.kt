package com.app.mrschak.additifs.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Handler principal de la base de données SQLite
 * */
class MyHistoriqueDatabaseHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION_BDD)
{
    override fun onCreate(db: SQLiteDatabase)
    {
        // Also reached from onUpgrade after the drop, which recreates the table with the current
        // schema.
        db.execSQL(HISTORIQUE_TABLE_CREATE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    {
        //On peut fait ce qu'on veut ici moi j ai viré la table et recréé
        db.execSQL(HISTORIQUE_TABLE_DROP)
        // Dropping the table discards all saved history whenever VERSION_BDD is raised. onCreate
        // then rebuilds it empty with the current columns.
        onCreate(db)
    }

    /**
     * Méthode permettant d'ajouter un élément à l'historique
     * @param historiqueObj l'objet à ajouter
     */
    fun addToHistorique(historiqueObj: HistoriqueObj)
    {
        //Ouverture de la base de données en écriture
        val db = this.writableDatabase

        // Création d'un ContentValues (fonctionne comme une HashMap)
        val values = ContentValues()

        //on lui ajoute une valeur associé à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
        values.put(NUM, historiqueObj.num)
        values.put(NOM, historiqueObj.nom)
        values.put(GENERIC_NAME, historiqueObj.genericName)
        values.put(IMAGE_PATH, historiqueObj.imagePath)
        values.put(IMAGE_PATH_SMALL, historiqueObj.imagePathSmall)
        values.put(MARQUE, historiqueObj.marque)
        values.put(INGREDIENTS_ORIGINE, historiqueObj.ingredientsOrigine)
        values.put(ADDITIFS, historiqueObj.additifs)
        values.put(INGREDIENTS, historiqueObj.ingredients)
        values.put(TRACES, historiqueObj.traces)
        values.put(LABELS, historiqueObj.labels)
        values.put(DATE, historiqueObj.dateAjout)
        // Read back with getInt(12) into isIngredientsCompleted, matching the INTEGER column.
        values.put(INGREDIENTS_COMPLETED, historiqueObj.isIngredientsCompleted)

        // on insère l'objet dans la BDD via le ContentValues
        db.insert("historique_table", null, values)
        Log.i("addToHistorique: ", " nom : ${historiqueObj.nom}")
    }

    /**
     * Méthode permettant de récupérer un élément de l'historique à partir de son code-barre
     * @param numero le code-barre de l'élément à récupérer
     * @return l'élément
     */
    fun getHistoriqueItemWithNumber(numero:String): HistoriqueObj
    {
        //Ouverture de la base de données en lecture
        val db = this.readableDatabase

        // Requête SQL
        val query = "SELECT * FROM historique_table WHERE num = ?"
        // exécution de la requête, ça nous retourne un Cursor
        val cursor = db.rawQuery(query, arrayOf(numero))

        // Keeps its default field values when the cursor is null or holds no row.
        val historiqueObj = HistoriqueObj()

        if (cursor != null)
        {
            // Because num is the PRIMARY KEY, at most one row can match, so only the first row is
            // read.
            if (!cursor.moveToFirst())
            {
                cursor.close()
                return historiqueObj
            }
            //On remplit l'objet
            historiqueObj.num = cursor.getString(0)
            historiqueObj.nom = cursor.getString(1)
            historiqueObj.genericName = cursor.getString(2)
            historiqueObj.imagePath = cursor.getString(3)
            historiqueObj.imagePathSmall = cursor.getString(4)
            historiqueObj.marque = cursor.getString(5)
            historiqueObj.ingredientsOrigine = cursor.getString(6)
            historiqueObj.additifs = cursor.getString(7)
            historiqueObj.ingredients = cursor.getString(8)
            historiqueObj.traces = cursor.getString(9)
            historiqueObj.labels = cursor.getString(10)
            historiqueObj.dateAjout = cursor.getString(11)
            historiqueObj.isIngredientsCompleted = cursor.getInt(12)
            cursor.close()
        }
        return historiqueObj
    }

    /**
     * On retourne une liste d'historiqueObj
     *
     * @return HistoriqueObj[list] : liste de tous les objets de l'historique
     */
    fun getAllMyHistorique(): List<HistoriqueObj>
    {
        //Création de la liste d'objets
        val historiqueObjList = ArrayList<HistoriqueObj>()
        //Ouverture de la base de données en écriture
        val db = this.writableDatabase

        // ici on fait "SELECT *" donc potentiellement on a plusieurs ligne, et donc
        // il faudra boucler dessus, à l'inverse d'au dessus où ont récupère qu'un résultat
        val selectQuery = "SELECT * FROM historique_table"
        // There is no ORDER BY, so the list comes in whatever order SQLite returns, not
        // necessarily by date. An empty table gives an empty list.
        val cursor = db.rawQuery(selectQuery, null)

        // Si on a effectivement un résultat
        if (cursor.moveToFirst())
        {
            // on boucle sur tous les resultats
            do
            {
                val historiqueObj = HistoriqueObj()
                //On remplit l'objet
                historiqueObj.num = cursor.getString(0)
                historiqueObj.nom = cursor.getString(1)
                historiqueObj.genericName = cursor.getString(2)
                historiqueObj.imagePath = cursor.getString(3)
                historiqueObj.imagePathSmall = cursor.getString(4)
                historiqueObj.marque = cursor.getString(5)
                historiqueObj.ingredientsOrigine = cursor.getString(6)
                historiqueObj.additifs = cursor.getString(7)
                historiqueObj.ingredients = cursor.getString(8)
                historiqueObj.traces = cursor.getString(9)
                historiqueObj.labels = cursor.getString(10)
                historiqueObj.dateAjout = cursor.getString(11)
                historiqueObj.isIngredientsCompleted = cursor.getInt(12)

                // Ajout de l'élément à la liste
                historiqueObjList.add(historiqueObj)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return historiqueObjList
    }

    /**
     * Méthode permettant de supprimer un élément de l'historique à partir de son code-barre
     * @param numero le code-barre de l'élément à supprimer
     */
    fun deleteItem(numero: String): Boolean
    {

        //Ouverture de la base de données en lecture
        val db = this.readableDatabase

        // Since num is unique, true means exactly one row was removed and false means the code was
        // not in the table.
        return db.delete(HISTORIQUE_TABLE, "num=?", arrayOf(numero)) > 0
    }

    /**
     * Méthode permettant de détruire l'historique de la base de données
     */
    fun clearDatabase()
    {
        val db = readableDatabase
        // Removes every row but keeps the table and its schema, unlike onUpgrade, which drops the
        // table.
        db.execSQL("DELETE FROM historique_table")
    }

    /**
     * Méthode permettant de savoir si l'historique posséde un produit avec le code-barre
     */
    fun hasItem(productNumber: String): Boolean
    {
        val db = readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $HISTORIQUE_TABLE WHERE num = ?", arrayOf(productNumber))
        // Only the presence of a first row matters; no column is read.
        val exists = cursor.moveToFirst()
        cursor.close()
        return exists
    }

    companion object
    {
        //Le nom de la base de donnée
        private val DATABASE_NAME = "historique.db"
        //La version de la base de donnée
        private val VERSION_BDD = 3
        //Le nom de la table de l'historique
        private const val HISTORIQUE_TABLE = "historique_table"
        // les colonnes de la table historique_table
        private const val NUM = "num"
        // These names must match the column names in HISTORIQUE_TABLE_CREATE, which repeats them as
        // literals.
        private const val NOM = "nom"
        private const val GENERIC_NAME = "genericName"
        private const val IMAGE_PATH = "imagePath"
        private const val IMAGE_PATH_SMALL = "imagePathSmall"
        private const val MARQUE = "marque"
        private const val INGREDIENTS_ORIGINE = "ingredientsOrigine"
        private const val ADDITIFS = "additifs"
        private const val INGREDIENTS = "ingredients"
        private const val TRACES = "traces"
        private const val LABELS = "labels"
        private const val DATE = "date"
        private const val INGREDIENTS_COMPLETED = "ingredients_completed"

    //Requete de création de table de la BDD
    private val HISTORIQUE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS historique_table (" +
            "num TEXT PRIMARY KEY, " +
            "nom TEXT, " +
            "genericName TEXT, " +
            "imagePath TEXT, " +
            "imagePathSmall TEXT, " +
            "marque TEXT, " +
            "ingredientsOrigine TEXT, " +
            "additifs TEXT, " +
            "ingredients TEXT, " +
            "traces TEXT, " +
            "labels TEXT, " +
            "date TEXT, " +
            "ingredients_completed INTEGER) "

    // Commande SQL pour la suppression de la table
    private val HISTORIQUE_TABLE_DROP = "DROP TABLE IF EXISTS 'historique_table'"
    }
}
