/*
 * Serves search suggestions for additives as a ContentProvider. The first query builds two cached
 * lists from MyDatabaseHandler.allAdditives: display strings made of id, nom and autreNom joined
 * by spaces, and the same strings passed through enleveAccentList. Each query lowercases the last
 * URI path segment, passes it through enleveLesAccents, and keeps the entries whose lowercased
 * cached form contains it. Matches fill a MatrixCursor until the limit parameter is reached. The
 * other provider methods return null, 0 or false.
 */
package com.app.mrschak.additifs

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.util.Log

import com.app.mrschak.additifs.database.MyDatabaseHandler

class AdditifsSuggestionManager : ContentProvider(){

    private var myFunction: MyFunctions? = null

    private var idList: MutableList<String>? = null
    private var idListSansAccent: MutableList<String>? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {

        myFunction = MyFunctions(context!!)
        //intialiser idList
        if (idList == null || idList!!.isEmpty()) {
            idList = ArrayList()
            idListSansAccent = ArrayList()

            val db = MyDatabaseHandler(context!!)
            val tab = db.allAdditives
            for (i in tab.indices) {
                idList!!.add(i, tab[i].id.toString() + " " + tab[i].nom + " " + tab[i].autreNom)
                // Both lists are filled at the same index i, and the match test later reads
                // idListSansAccent by the same i that it uses for idList.
                idListSansAccent!!.add(idList!![i])
            }
            idListSansAccent = myFunction!!.enleveAccentList(idListSansAccent!!)
        }
        val columns = arrayOf(
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)
        val cursor = MatrixCursor(columns)
        if (idList != null) {

            //get QUERY

            var query = (uri.lastPathSegment)!!.toLowerCase()
            query = myFunction!!.enleveLesAccents(query)
            // The limit parameter is required: a missing value throws NullPointerException and a
            // non-numeric one throws NumberFormatException.
            val limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT)!!.toInt()
            for (i in idList!!.indices) {
                // For example, with limit 5 the loop stops once the fifth match has been added.
                if (cursor.count >= limit) {
                    break
                }

                if (idListSansAccent!![i].toLowerCase().contains(query)) {
                    // Both the row _ID and the intent data id are the list position i, not the
                    // additive's own id.
                    val row = arrayOf(i, idList!![i], i)
                    cursor.addRow(row)
                    Log.d("query 2: ", idList!![i])

                }

            }

        }


        return cursor


    }


    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }


    override fun onCreate(): Boolean {
        return false
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

}
