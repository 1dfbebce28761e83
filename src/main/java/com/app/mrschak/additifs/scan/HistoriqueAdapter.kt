/*
 * Shows saved history entries as list rows and lets each row delete its own entry. Every row binds
 * a product image through Picasso, a product name and a labelled date, and its delete icon removes
 * that entry from the history database and from the list. The list is shared with the caller, so
 * every removal here also changes the caller's copy, and the row animations stay in step through
 * notifyItemRemoved.
 */
package com.app.mrschak.additifs.scan

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.app.mrschak.additifs.R
import com.app.mrschak.additifs.database.HistoriqueObj
import com.app.mrschak.additifs.database.MyHistoriqueDatabaseHandler
import com.squareup.picasso.Picasso

/**
 * The list is kept by reference and changed in place on delete, so any holder of the same list
 * sees rows vanish.
 */
class HistoriqueAdapter(private val historiqueObjsList: MutableList<HistoriqueObj>) : RecyclerView.Adapter<HistoriqueAdapter.ViewHolder>() {
    /**
     * Stays null until the first delete click, and every click replaces it with a new handler.
     */
    private var db: MyHistoriqueDatabaseHandler? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_histoyique_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val historiqueObj = historiqueObjsList[position]
        // Paths containing the literal text "image_non_disponible" (case-sensitive match) get the
        // bundled placeholder drawable instead of a load from the path.
        if (historiqueObj.imagePathSmall.contains("image_non_disponible", false)) {
            Picasso.with(holder.imageProduit.context).load(R.drawable.image_non_disponible_piti)
                    .into(holder.imageProduit)
        } else {
            Picasso.with(holder.imageProduit.context).load(historiqueObj.imagePathSmall)
                    .into(holder.imageProduit)
        }
        holder.tvNomProduit.text = historiqueObj.nom
        // The label string and the date are joined as they are, with no separator added, so any
        // spacing must come from the string resource.
        holder.tvDate.text = holder.tvNomProduit.context.getString(R.string.date_ajout) +
                historiqueObj.dateAjout
        holder.imageDelete.setOnClickListener {
            // The row's position now, not the one it was bound at; none once it is removed.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            db = MyHistoriqueDatabaseHandler(holder.itemView.context)
            Toast.makeText(holder.itemView.context, "deleted", Toast.LENGTH_SHORT).show()
            // The entry's num is read before removeAt, since after removal the same index refers
            // to the next entry.
            db!!.deleteItem(historiqueObjsList[position].num)
            historiqueObjsList.removeAt(position) //remove the item from list
            notifyItemRemoved(position) //notify the adapter about item removed
            // Rebinds the rows from position onward.
            notifyItemRangeChanged(position, historiqueObjsList.size)
        }
    }

    override fun getItemCount(): Int {
        return historiqueObjsList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Two of these ids come from the com.app.mrschak.tab R class and two from this module's R,
         * so the inflated layout must contain all four.
         */
        var tvNomProduit: TextView = itemView.findViewById(com.app.mrschak.tab.R.id.nom_produit)
        var tvDate: TextView = itemView.findViewById(R.id.date_ajout)
        var imageDelete: ImageView = itemView.findViewById(R.id.image_delete)
        var imageProduit: ImageView = itemView.findViewById(com.app.mrschak.tab.R.id.image_produit)

    }

}
