package com.app.mrschak.additifs.database

import android.content.Context
import com.app.mrschak.additifs.R

/**
 * Stores in additifs.db every additive of values/additifs.xml, with its texts in the current
 * language.
 */
class DatabaseAdditifs(private val context: Context) {

    fun fillDatabase() {
        val db = MyDatabaseHandler(context)
        val res = context.resources
        val additifs = res.obtainTypedArray(R.array.additifs)
        for (i in 0 until additifs.length()) {
            // number, molecule, molecule image, origin, halal, casher, vegetarien and vegetalien
            // images, risk, then the texts
            val donnees = res.obtainTypedArray(additifs.getResourceId(i, 0))
            val textes = res.getStringArray(donnees.getResourceId(9, 0))
            db.addAdditif(AdditifsObj(donnees.getString(0)!!, textes[0], textes[1], textes[2],
                    textes[3], donnees.getResourceId(3, 0), textes[4], textes[5],
                    textes[6], donnees.getResourceId(4, 0), textes[7], donnees.getResourceId(5, 0),
                    textes[8], donnees.getResourceId(6, 0), textes[9], donnees.getResourceId(7, 0),
                    textes[10], donnees.getString(1) ?: "", donnees.getString(2) ?: "", textes[14],
                    textes[15], textes[16], textes[11], textes[12],
                    textes[13], donnees.getInt(8, -1)))
            donnees.recycle()
        }
        additifs.recycle()
    }
}
