package com.app.mrschak.additifs

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.app.mrschak.additifs.database.DatabaseAdditifs
import org.robolectric.RuntimeEnvironment

/** Fills additifs.db as the splash screen does. */
fun fillAdditives() = DatabaseAdditifs(RuntimeEnvironment.getApplication()).fillDatabase()

/** Every row of the list, bound as the list shows it. */
fun rows(activity: Activity, listId: Int = R.id.my_recycler_view): List<View> {
    val list = activity.findViewById<RecyclerView>(listId)
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { i ->
        adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
    }
}

/** Lays the list out tall enough for every row and clicks the row at [position]. */
fun clickRow(activity: Activity, position: Int, listId: Int = R.id.my_recycler_view) {
    val list = activity.findViewById<RecyclerView>(listId)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
