/*
 * Holds one product's history record as mutable fields, keeping the additives as an array that is
 * also readable and writable as one delimited string. The `additifs` property converts on each
 * access through the companion's private helpers, which join with a fixed separator and split on
 * it again. Objects are built either empty, with fields assigned afterwards, or fully through the
 * second constructor.
 */
package com.app.mrschak.additifs.database

class HistoriqueObj {
    lateinit var num: String
    lateinit var nom: String
    lateinit var genericName: String
    lateinit var imagePath: String
    lateinit var imagePathSmall: String
    lateinit var marque: String
    lateinit var ingredientsOrigine: String
    lateinit var additifsArray: Array<String>
    lateinit var ingredients: String
    lateinit var labels: String
    lateinit var traces: String
    lateinit var dateAjout: String
    var isIngredientsCompleted = 0

    /**
     * Example: ["E100","E200"] reads as "E100KORVALE200", and setting that string gives back the
     * two-element array.
     */
    var additifs: String
        get() = convertArrayToString(additifsArray)
        set(additifs) {
            additifsArray = convertStringToArray(additifs)
        }

    /**
     * Reading any lateinit field before it is assigned throws, including reading `additifs` before
     * `additifsArray` is set.
     */
    constructor() {}

    constructor(
        num: String, nom: String, genericName: String, labels: String, imagePath: String, imagePathSmall: String,
        marque: String, ingredientsOrigine: String, additifs: Array<String>, ingredients: String, traces: String, date_ajout: String,
        ingredientsCompleted: Int
    ) {
        this.num = num
        this.nom = nom
        this.genericName = genericName
        this.imagePath = imagePath
        this.imagePathSmall = imagePathSmall
        this.marque = marque
        this.ingredientsOrigine = ingredientsOrigine
        additifsArray = additifs
        this.ingredients = ingredients
        this.labels = labels
        this.traces = traces
        dateAjout = date_ajout
        isIngredientsCompleted = ingredientsCompleted
    }

    companion object {

        /**
         * Used as a regex by split; it has no metacharacters, so it is matched literally.
         */
        private const val strSeparator = "KORVAL"
        private fun convertArrayToString(array: Array<String>?): String {
            val str = StringBuilder()
            // A null or empty array yields "".
            if (array != null && array.isNotEmpty()) {
                // Traverse the array
                for (i in array.indices) {
                    // Append the element to the string
                    str.append(array[i])
                    // Check for the delimiter condition
                    if (i < array.size - 1) {
                        // Append the strSeparator to the string
                        str.append(strSeparator)
                    }
                }
            }

            // Return the resultant string
            return str.toString()
        }

        // Function to convert string to array
        private fun convertStringToArray(str: String): Array<String> {
            val l: List<String> = str.split(strSeparator.toRegex())
            // Dropping trailing empties makes "" give an empty array, not [""], so empty lists
            // round-trip; empty elements in the middle are kept.
            return l.dropLastWhile { it.isEmpty() }.toTypedArray()
        }
    }

}
