/*
 * Backs an expandable list of plain text: each string in the header list is a group, and the map
 * entry keyed by that same string gives its child lines. Positions index straight into these
 * collections, so the list and the map must stay in step and unchanged while shown. Group and
 * child rows are each inflated once, then refilled when the list hands back a recycled view.
 */
package com.app.mrschak.additifs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

class ExpandableListeAdapter (private val _context: Context, private val _listDataHeader: List<String> , private val _listDataChild: HashMap<String, List<String>>) : BaseExpandableListAdapter() {

    /**
     * Looks up the header at groupPosition and uses it as the map key; a header with no map entry
     * makes the !! throw, so every header needs a child list, even an empty one.
     */
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return this@ExpandableListeAdapter
                ._listDataChild[this@ExpandableListeAdapter._listDataHeader[groupPosition]]!![childPosititon]
    }

    /**
     * Ids are just positions, which is why hasStableIds reports false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, cv: View?, parent:ViewGroup): View {

        var convertView: View? = cv

        val childText = getChild(groupPosition, childPosition) as String

        // Only a missing view is inflated; a recycled convertView already holds the child layout
        // and only gets new text.
        if (convertView == null) {
            val infalInflater = this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.dictio_liste_items, null)
        }

        val txtListChild = convertView!!.findViewById<TextView>(R.id.discription_dictio)
        txtListChild.text = childText

        return convertView
    }

    /**
     * Uses the same header-to-map lookup as getChild, so a missing key throws here too.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return this@ExpandableListeAdapter
                ._listDataChild[this@ExpandableListeAdapter._listDataHeader[groupPosition]]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return this@ExpandableListeAdapter._listDataHeader[groupPosition]
    }

    override fun getGroupCount(): Int {
        return this@ExpandableListeAdapter._listDataHeader.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, cv: View?,
                              parent: ViewGroup): View {
        var convertView :View? = cv

        val headerTitle = getGroup(groupPosition) as String
        if (convertView == null) {
            val infalInflater = this@ExpandableListeAdapter._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.dictio_liste_groupe, null)
        }

        val lblListHeader = convertView!!.findViewById<TextView>(R.id.nom_dictio)
        // Bold is set on every bind, so group rows look the same whether freshly inflated or
        // recycled.
        lblListHeader.setTypeface(null, Typeface.BOLD)
        lblListHeader.text = headerTitle

        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
