/*
 * Binds a list of additive records to RecyclerView rows showing number, name, origin and type,
 * plus one extra image chosen by the sort mode saved in the "PREFS" shared preferences under
 * "tri". Each ViewHolder reads that mode once when it is created, and onBindViewHolder uses it to
 * pick which image field of the record, or which risk icon, goes into imageTri. Each bind also
 * loads the origin image, tints the number cell by risk level and alternates the row background by
 * position.
 */
package com.app.mrschak.additifs

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.mrschak.additifs.database.AdditifsObj
import com.squareup.picasso.Picasso

class HallalAdapter(private val hallalList: List<AdditifsObj>) : RecyclerView.Adapter<HallalAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.halel_items, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val halalItems = hallalList[position]
        holder.id.text = halalItems.id
        holder.nom.text = halalItems.nom
        holder.type.text = halalItems.type
        holder.origine.text = halalItems.origine
        holder.hallal = halalItems.halal
        holder.casher = halalItems.casher
        holder.vege = halalItems.vegetarien
        holder.vegan = halalItems.vegetalien
        holder.riskDiver = halalItems.risque

        val context = holder.id.context
        val functions = MyFunctions(context)

        // In the halal, casher, vegetarien and vegetalien modes the matching image of the record
        // takes the place of the type text; "risk" hands the risk value and the same view to
        // MyFunctions.checkRisk. Any other mode, including the default "num", hides the image and
        // shows the type.
        when (holder.modeTri) {
            "halal" -> {
                holder.imageTri.visibility = View.VISIBLE
                holder.type.visibility = View.GONE
                Picasso.with(holder.id.context).load(halalItems.imageHalal).into(holder.imageTri)
            }
            "casher" -> {
                holder.imageTri.visibility = View.VISIBLE
                holder.type.visibility = View.GONE
                Picasso.with(holder.id.context).load(halalItems.imageCasher).into(holder.imageTri)
            }
            "vegetarien" -> {
                holder.imageTri.visibility = View.VISIBLE
                holder.type.visibility = View.GONE
                Picasso.with(holder.id.context).load(halalItems.imageVegetarien).into(holder.imageTri)
            }
            "vegetalien" -> {
                holder.imageTri.visibility = View.VISIBLE
                holder.type.visibility = View.GONE
                Picasso.with(holder.id.context).load(halalItems.imageVegetalien).into(holder.imageTri)
            }
            "risk" -> {
                holder.imageTri.visibility = View.VISIBLE
                holder.type.visibility = View.GONE
                functions.checkRisk(halalItems.risque, holder.imageTri)
            }
            else -> {
                holder.imageTri.visibility = View.GONE
                holder.type.visibility = View.VISIBLE
            }
        }

        // on charge l'image d'origine
        if (halalItems.imageOrigine != 0) {
            Picasso.with(holder.id.context).load(halalItems.imageOrigine).into(holder.imageOrigine)
        } else {
            // A value of 0 means no origin image: a recycled row drops the one it showed.
            Picasso.with(holder.id.context).cancelRequest(holder.imageOrigine)
            holder.imageOrigine.setImageDrawable(null)
        }

        // on affecte une couleur à la ligne
        if (halalItems.risque == 5) {
            holder.id.setBackgroundResource(R.color.risk5)
        } else if (halalItems.risque == 4) {
            holder.id.setBackgroundResource(R.color.risk4)
        } else if (halalItems.risque == 3) {
            holder.id.setBackgroundResource(R.color.risk3)
        } else if (halalItems.risque == 2) {
            holder.id.setBackgroundResource(R.color.risk2)
        }
        else if (halalItems.risque == 1) {
            holder.id.setBackgroundResource(R.color.risk1)
        }
        else if (halalItems.risque < 0) {
            holder.id.setBackgroundResource(R.color.black)
        }
        else {
            holder.id.setBackgroundResource(R.color.colorPrimaryDark)
        }


        // Even positions get colorPrimary and odd ones ligneClaire, so position 0 and 1 differ;
        // both branches set a color, so a recycled row never keeps the shade of its previous
        // position.
        if (position %2 == 0) {
            holder.couleurLigne.setBackgroundResource(R.color.colorPrimary)
        } else {
            holder.couleurLigne.setBackgroundResource(R.color.ligneClaire)
        }
    }

    override fun getItemCount() = hallalList.size


    /**
     * Caches the row's views once per inflated layout so that bind calls skip findViewById.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var nom: TextView = view.findViewById(R.id.nom_additif)
        var type: TextView = view.findViewById(R.id.type_additif)
        var id: TextView = view.findViewById(R.id.id_additif)
        var hallal : String? = null
        var casher : String? = null
        var vege : String? = null
        var vegan : String? = null
        var riskDiver : Int = 0
        var origine: TextView = view.findViewById(R.id.origine_additif)
        var couleurLigne: ConstraintLayout = view.findViewById(R.id.couleur_ligne)
        var imageOrigine: ImageView = view.findViewById(R.id.img_origine_additif)
        var imageTri: ImageView = view.findViewById(R.id.image_de_tri)

        /**
         * Falls back to "num" when no mode is saved; because it is read only in init, a holder
         * keeps the mode it was built with until the list creates new holders.
         */
        var modeTri: String?

        init {
            // on va charger le mode de tri dans le Holder
            val sharedPref = view.context.getSharedPreferences(
                    "PREFS", Context.MODE_PRIVATE)
            modeTri = sharedPref.getString("tri", null)?:"num"
        }

    }
}
