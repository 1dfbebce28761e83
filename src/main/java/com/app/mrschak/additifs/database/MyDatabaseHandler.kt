/*
 * Stores additive records in one SQLite table and turns them back into AdditifsObj instances.
 * MyDatabaseHandler extends SQLiteOpenHelper, so the table is built on first open through
 * onCreate. When VERSION_BDD rises, onUpgrade drops the table and rebuilds it. Records go in one
 * at a time through addAdditif, which matches each field to a column by name. Every read path runs
 * SELECT * and copies columns 0 to 25 by position into a fresh AdditifsObj, so both writes and
 * reads depend on the column order in the companion's CREATE statement.
 */
package com.app.mrschak.additifs.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The helper opens additifs.db at schema version VERSION_BDD. The file is only opened when
 * writableDatabase or readableDatabase is first accessed, not in the constructor.
 */
class MyDatabaseHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION_BDD) {

    /**
     * Each read of this property runs a new full-table query and builds a new list, so callers
     * that need the data repeatedly should keep the result.
     */
    val allAdditives: List<AdditifsObj>
        get() {
            val additifList = ArrayList<AdditifsObj>()

            val db = writableDatabase
            // SELECT * returns columns in table order, which is what lets the loop below read them
            // by index.
            val cursor = db.rawQuery("SELECT * FROM $TABLE_ADDITIFS", null)

            // On an empty table moveToFirst returns false, the loop is skipped, and an empty list
            // is returned rather than null.
            if (cursor.moveToFirst()) {
                do {
                    val additif = AdditifsObj()
                    // These indexes follow the column order of ADDITIFS_TABLE_CREATE. Inserting or
                    // reordering a column there shifts every index here and in the three other
                    // readers.
                    additif.id = cursor.getString(0)
                    additif.nom = cursor.getString(1)
                    additif.autreNom = cursor.getString(2)
                    additif.description = cursor.getString(3)
                    additif.origine = cursor.getString(4)
                    additif.imageOrigine = cursor.getInt(5)
                    additif.type = cursor.getString(6)
                    additif.utiliseEnTantQue = cursor.getString(7)
                    additif.halal = cursor.getString(8)
                    additif.imageHalal = cursor.getInt(9)
                    additif.casher = cursor.getString(10)
                    additif.imageCasher = cursor.getInt(11)
                    additif.vegetarien = cursor.getString(12)
                    additif.imageVegetarien = cursor.getInt(13)
                    additif.vegetalien = cursor.getString(14)
                    additif.imageVegetalien = cursor.getInt(15)
                    additif.loi = cursor.getString(16)
                    additif.molecule = cursor.getString(17)
                    additif.lienImageMolecule = cursor.getString(18)
                    additif.source1 = cursor.getString(19)
                    additif.source2 = cursor.getString(20)
                    additif.source3 = cursor.getString(21)
                    additif.risqueD = cursor.getString(22)
                    additif.risqueA = cursor.getString(23)
                    additif.risqueH = cursor.getString(24)
                    additif.risque = cursor.getInt(25)

                    additifList.add(additif)

                } while (cursor.moveToNext())
            }

            // The cursor is closed once all rows are copied, but the database itself stays open
            // for later calls.
            cursor.close()

            return additifList
        }

    /**
     * Runs when the helper creates a new database file, and again from onUpgrade after the drop.
     * IF NOT EXISTS makes a repeat run harmless.
     */
    override fun onCreate(db: SQLiteDatabase) {

        db.execSQL(ADDITIFS_TABLE_CREATE)
    }

    /**
     * Writes one record, with columns matched by name, so the order of the puts does not matter.
     * insert returns -1 instead of throwing when a row is rejected, and that result is not
     * checked. For example, a second record with an existing id breaks the NUM primary key and
     * leaves the earlier row unchanged.
     */
    internal fun addAdditif(additifObj: AdditifsObj) {

        //connexion BDD
        val sqLiteDatabase = this.writableDatabase

        val values = ContentValues()
        values.put(NUM, additifObj.id)
        values.put(NOM, additifObj.nom)
        values.put(AUTRE_NOM, additifObj.autreNom)
        values.put(DESCRIPTION, additifObj.description)
        values.put(ORIGINE, additifObj.origine)
        values.put(ORIGINE_IMAGE, additifObj.imageOrigine)
        values.put(TYPE_ADDITIFS, additifObj.type)
        values.put(UTILISE_EN_TANT_QUE, additifObj.utiliseEnTantQue)
        values.put(HALAL, additifObj.halal)
        values.put(HALAL_IMAGE, additifObj.imageHalal)
        values.put(CASHER, additifObj.casher)
        values.put(CASHER_IMAGE, additifObj.imageCasher)
        values.put(VEGETARIEN, additifObj.vegetarien)
        values.put(VEGETARIEN_IMAGE, additifObj.imageVegetarien)
        values.put(VEGETALIEN, additifObj.vegetalien)
        values.put(VEGETALIEN_IMAGE, additifObj.imageVegetalien)
        values.put(LOI, additifObj.loi)
        values.put(MOLECULE, additifObj.molecule)
        values.put(LIEN_IMAGE_MOLECULE, additifObj.lienImageMolecule)
        values.put(SOURCE1, additifObj.source1)
        values.put(SOURCE2, additifObj.source2)
        values.put(SOURCE3, additifObj.source3)
        values.put(RISQUE_DIVERS_TEXT, additifObj.risqueD)
        values.put(RISQUE_ALLERGIES_TEXT, additifObj.risqueA)
        values.put(RISQUE_HYPER_TEXT, additifObj.risqueH)
        // The same risque value fills both integer risk columns. As a result,
        // getAllAdditivesByRisque, which filters on RISQUE_INTEGER, matches the value stored here.
        values.put(RISQUE_DIVERS_INTEGER, additifObj.risque)
        values.put(RISQUE_INTEGER, additifObj.risque)


        sqLiteDatabase.insert(TABLE_ADDITIFS, null, values)
    }

    /**
     * Any version change that reaches here drops the table with all its rows and recreates it
     * empty; nothing is migrated. For example, an install at version 5 opened with VERSION_BDD 6
     * loses its rows on first access and must be refilled through addAdditif.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        db.execSQL(ADDITIFS_TABLE_DROP)
        onCreate(db)
    }

    /**
     * Returns every record whose RISQUE_INTEGER column equals risk, in the order SQLite yields
     * them, or an empty list when none match.
     */
    fun getAllAdditivesByRisque(risk: Int): List<AdditifsObj> {
        var additif: AdditifsObj
        val additifsList = ArrayList<AdditifsObj>()


        // Because risk is an Int, the interpolated text can only be a number. For example, risk =
        // 2 gives SELECT * FROM additifsTable WHERE risque_allergies_integer = 2.
        val query = " WHERE $RISQUE_INTEGER = $risk"
        val sqLiteDatabase = writableDatabase
        val cursor = sqLiteDatabase.rawQuery("SELECT * FROM $TABLE_ADDITIFS" + query, null)


        if (cursor.moveToFirst()) {
            do {
                additif = AdditifsObj()

                additif.id = cursor.getString(0)
                additif.nom = cursor.getString(1)
                additif.autreNom = cursor.getString(2)
                additif.description = cursor.getString(3)
                additif.origine = cursor.getString(4)
                additif.imageOrigine = cursor.getInt(5)
                additif.type = cursor.getString(6)
                additif.utiliseEnTantQue = cursor.getString(7)
                additif.halal = cursor.getString(8)
                additif.imageHalal = cursor.getInt(9)
                additif.casher = cursor.getString(10)
                additif.imageCasher = cursor.getInt(11)
                additif.vegetarien = cursor.getString(12)
                additif.imageVegetarien = cursor.getInt(13)
                additif.vegetalien = cursor.getString(14)
                additif.imageVegetalien = cursor.getInt(15)
                additif.loi = cursor.getString(16)
                additif.molecule = cursor.getString(17)
                additif.lienImageMolecule = cursor.getString(18)
                additif.source1 = cursor.getString(19)
                additif.source2 = cursor.getString(20)
                additif.source3 = cursor.getString(21)
                additif.risqueD = cursor.getString(22)
                additif.risqueA = cursor.getString(23)
                additif.risqueH = cursor.getString(24)
                additif.risque = cursor.getInt(25)

                additifsList.add(additif)
            } while (cursor.moveToNext())
        }

        cursor.close()

        return additifsList
    }

    /**
     * Looks a record up by its primary key NUM, so at most one row can match. When nothing
     * matches, a freshly built AdditifsObj is returned instead of null. Callers must therefore
     * tell a missing record apart by its fields, or call hasAdditif first.
     */
    fun getAdditifWithNumber(numero: String): AdditifsObj {

        val sqLiteDatabase = this.readableDatabase
        // The ? placeholder binds numero as a value, so its content is never parsed as SQL.
        val cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_ADDITIFS + " WHERE " +
                NUM + " = ?", arrayOf(numero))

        val additif = AdditifsObj()

        if (cursor != null) {
            // The cursor is closed before the early return so the not-found path does not leave it
            // open.
            if (!cursor.moveToFirst()) {
                cursor.close()
                return additif
            }

            additif.id = cursor.getString(0)
            additif.nom = cursor.getString(1)
            additif.autreNom = cursor.getString(2)
            additif.description = cursor.getString(3)
            additif.origine = cursor.getString(4)
            additif.imageOrigine = cursor.getInt(5)
            additif.type = cursor.getString(6)
            additif.utiliseEnTantQue = cursor.getString(7)
            additif.halal = cursor.getString(8)
            additif.imageHalal = cursor.getInt(9)
            additif.casher = cursor.getString(10)
            additif.imageCasher = cursor.getInt(11)
            additif.vegetarien = cursor.getString(12)
            additif.imageVegetarien = cursor.getInt(13)
            additif.vegetalien = cursor.getString(14)
            additif.imageVegetalien = cursor.getInt(15)
            additif.loi = cursor.getString(16)
            additif.molecule = cursor.getString(17)
            additif.lienImageMolecule = cursor.getString(18)
            additif.source1 = cursor.getString(19)
            additif.source2 = cursor.getString(20)
            additif.source3 = cursor.getString(21)
            additif.risqueD = cursor.getString(22)
            additif.risqueA = cursor.getString(23)
            additif.risqueH = cursor.getString(24)
            additif.risque = cursor.getInt(25)

            cursor.close()
        }

        return additif

    }

    /**
     * Uses the same mapping as getAdditifWithNumber but matches on NOM, which has no uniqueness
     * constraint. If several rows share the name, only the first row the cursor yields is
     * returned. The comparison is exact and, under SQLite's default BINARY collation,
     * case-sensitive.
     */
    fun getAdditifNamed(nom: String): AdditifsObj {

        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_ADDITIFS + " WHERE " +
                NOM + " = ?",
                arrayOf(nom))

        val additif = AdditifsObj()

        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close()
                return additif
            }

            additif.id = cursor.getString(0)
            additif.nom = cursor.getString(1)
            additif.autreNom = cursor.getString(2)
            additif.description = cursor.getString(3)
            additif.origine = cursor.getString(4)
            additif.imageOrigine = cursor.getInt(5)
            additif.type = cursor.getString(6)
            additif.utiliseEnTantQue = cursor.getString(7)
            additif.halal = cursor.getString(8)
            additif.imageHalal = cursor.getInt(9)
            additif.casher = cursor.getString(10)
            additif.imageCasher = cursor.getInt(11)
            additif.vegetarien = cursor.getString(12)
            additif.imageVegetarien = cursor.getInt(13)
            additif.vegetalien = cursor.getString(14)
            additif.imageVegetalien = cursor.getInt(15)
            additif.loi = cursor.getString(16)
            additif.molecule = cursor.getString(17)
            additif.lienImageMolecule = cursor.getString(18)
            additif.source1 = cursor.getString(19)
            additif.source2 = cursor.getString(20)
            additif.source3 = cursor.getString(21)
            additif.risqueD = cursor.getString(22)
            additif.risqueA = cursor.getString(23)
            additif.risqueH = cursor.getString(24)
            additif.risque = cursor.getInt(25)

            cursor.close()
        }

        return additif

    }

    /**
     * Returns true when at least one row has NUM equal to searchAdditif. Only moveToFirst is
     * checked, so no column of the row is ever read.
     */
    fun hasAdditif(searchAdditif: String): Boolean {

        var result = false
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.rawQuery("SELECT * FROM $TABLE_ADDITIFS WHERE $NUM = ?", arrayOf(searchAdditif))

        if (cursor.moveToFirst()) {

            result = true
        }


        cursor.close()

        return result
    }

    /**
     * Removes every row but keeps the table and its schema, so addAdditif can refill it straight
     * away without onCreate.
     */
    fun clearDatabase(){

        val sqLiteDatabase = readableDatabase
        sqLiteDatabase.execSQL("DELETE FROM $TABLE_ADDITIFS")
    }

    /**
     * These column names feed the CREATE statement, the ContentValues keys and the WHERE clauses.
     * Renaming one changes the schema only for new databases. Existing ones keep the old name
     * until VERSION_BDD rises and onUpgrade rebuilds the table.
     */
    companion object {

        private const val DATABASE_NAME = "additifs.db"
        /**
         * Raising this number makes the next open call onUpgrade, which wipes the table.
         */
        private const val VERSION_BDD = 6
        private const val TABLE_ADDITIFS = "additifsTable"
        private const val NUM = "num"
        private const val NOM = "nom"
        private const val AUTRE_NOM = "autre_nom"
        private const val DESCRIPTION = "description"
        private const val ORIGINE = "origine"
        private const val ORIGINE_IMAGE = "origine_image"
        private const val TYPE_ADDITIFS = "type_additif"
        private const val UTILISE_EN_TANT_QUE = "utilise_en_tant_que"
        private const val HALAL = "halal"
        private const val HALAL_IMAGE = "halal_image"
        private const val CASHER = "casher"
        private const val CASHER_IMAGE = "casher_image"
        private const val VEGETARIEN = "vegetarien"
        private const val VEGETARIEN_IMAGE = "vegetarien_image"
        private const val VEGETALIEN = "vegetalien"
        private const val VEGETALIEN_IMAGE = "vegetalien_image"
        private const val LOI = "loi"
        private const val MOLECULE = "molecule"
        private const val LIEN_IMAGE_MOLECULE = "lien_image_molecule"
        private const val SOURCE1 = "source1"
        private const val SOURCE2 = "source2"
        private const val SOURCE3 = "source3"
        private const val RISQUE_DIVERS_TEXT = "risque_divers_text"
        private const val RISQUE_ALLERGIES_TEXT = "risque_allergies_text"
        private const val RISQUE_HYPER_TEXT = "risque_hyper_text"
        private const val RISQUE_DIVERS_INTEGER = "risque_divers_integer"
        /**
         * RISQUE_INTEGER names the column risque_allergies_integer, the one
         * getAllAdditivesByRisque filters on and the last column in the CREATE statement.
         */
        private const val RISQUE_INTEGER = "risque_allergies_integer"

        /**
         * NUM is the TEXT primary key. This limits getAdditifWithNumber to one match and makes
         * addAdditif reject duplicate ids. The column order here fixes the indexes 0 to 25 that
         * every reader uses.
         */
        private const val ADDITIFS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_ADDITIFS +
                " (" + NUM + " TEXT PRIMARY KEY, " +
                NOM + " TEXT, " +
                AUTRE_NOM + " TEXT, " +
                DESCRIPTION + " TEXT, " +
                ORIGINE + " TEXT, " +
                ORIGINE_IMAGE + " INTEGER, " +
                TYPE_ADDITIFS + " TEXT, " +
                UTILISE_EN_TANT_QUE + " TEXT, " +
                HALAL + " TEXT, " +
                HALAL_IMAGE + " INTEGER, " +
                CASHER + " TEXT, " +
                CASHER_IMAGE + " INTEGER, " +
                VEGETARIEN + " TEXT, " +
                VEGETARIEN_IMAGE + " INTEGER, " +
                VEGETALIEN + " TEXT, " +
                VEGETALIEN_IMAGE + " INTEGER, " +
                LOI + " TEXT, " +
                MOLECULE + " TEXT, " +
                LIEN_IMAGE_MOLECULE + " INTEGER, " +
                SOURCE1 + " TEXT, " +
                SOURCE2 + " TEXT, " +
                SOURCE3 + " TEXT, " +
                RISQUE_DIVERS_TEXT + " TEXT, " +
                RISQUE_ALLERGIES_TEXT + " TEXT, " +
                RISQUE_HYPER_TEXT + " TEXT, " +
                RISQUE_DIVERS_INTEGER + " INTEGER, " +
                RISQUE_INTEGER + " INTEGER" +
                ") "

        /**
         * IF EXISTS lets onUpgrade succeed even when the table was never created.
         */
        private const val ADDITIFS_TABLE_DROP = "DROP TABLE IF EXISTS '" + TABLE_ADDITIFS + "'"
    }

}
