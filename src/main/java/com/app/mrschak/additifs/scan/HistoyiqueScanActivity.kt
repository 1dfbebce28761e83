/*
 * Lists the history entries in reverse of the database's order and opens a detail screen for a
 * clicked entry. onCreate loads the rows and reverses them into a new ArrayList, which the adapter
 * shares as its own list. That shared list is what click handling and the clear-history menu check
 * read. Clearing asks for confirmation, wipes the database and then relaunches this activity. When
 * the list is empty at creation, a placeholder text is shown, and the clear action only shakes it.
 */
package com.app.mrschak.additifs.scan

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.app.mrschak.additifs.BaseActivity
import com.app.mrschak.additifs.ItemClickSupport
import com.app.mrschak.additifs.MainActivity
import com.app.mrschak.additifs.R
import com.app.mrschak.additifs.database.HistoriqueObj
import com.app.mrschak.additifs.database.MyHistoriqueDatabaseHandler

import java.util.ArrayList

class HistoyiqueScanActivity : BaseActivity() {
    private var db: MyHistoriqueDatabaseHandler? = null
    /**
     * After onCreate this is the same list object the adapter edits, so it reflects row deletions.
     */
    private var listHistorique: List<HistoriqueObj> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_histoyique_scan)
        setToolBarTitle(getString(R.string.historique))
        db = MyHistoriqueDatabaseHandler(this)
        listHistorique = db!!.getAllMyHistorique()
        val recyclerView = findViewById<RecyclerView>(com.app.mrschak.tab.R.id.my_recycler_view)
        val layoutManager = LinearLayoutManager(this)
        // The entry that getAllMyHistorique returns last is shown first.
        listHistorique = inverser(listHistorique)
        // The adapter shares the reversed list, so clicks and the clear check see its deletions.
        recyclerView.adapter = HistoriqueAdapter(listHistorique as MutableList<HistoriqueObj>)
        recyclerView.layoutManager = layoutManager
        // The click position indexes listHistorique, which stays aligned with the rows because the
        // adapter removes from this same list.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                val intent = Intent(this@HistoyiqueScanActivity,
                        ScanDetailActivity::class.java)
                val bundle = Bundle()
                // The entry's num is passed under the key "code".
                bundle.putString("code",
                        listHistorique[position].num)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        // Checked only here, so deleting the last row through the adapter does not show the
        // placeholder.
        if (listHistorique.isEmpty()) {
            val tvEmpty = findViewById<TextView>(R.id.database_vide)
            tvEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * Copies into a new ArrayList, which is why the MutableList cast in onCreate holds. --i runs i
     * from size-1 down to 0, so [a, b, c] becomes [c, b, a], and an empty input gives an empty
     * list.
     */
    fun inverser(listATrier: List<HistoriqueObj>): List<HistoriqueObj> {
        val listTriee: MutableList<HistoriqueObj> = ArrayList()
        var i = listATrier.size
        while (--i >= 0) listTriee.add(listATrier[i])
        return listTriee
    }

    /**
     * super is not called, so this activity is not finished and stays under the new MainActivity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.history_btn) {
            // Emptiness here includes rows deleted through the adapter since launch.
            if (listHistorique.isNotEmpty()) {
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setMessage(R.string.vider_historique)
                        .setPositiveButton(R.string.yes) { _, _ ->
                            db!!.clearDatabase()
                            // Relaunches this activity with its own intent, so the list is
                            // reloaded from the now empty database, in place of this one.
                            startActivity(intent)
                            finish()
                        }
                        .setNegativeButton(R.string.no, null)
                alertDialog.show()
            } else {
                // With nothing to clear, no dialog appears, and the empty-state text plays the
                // tilt animation instead.
                val textView = findViewById<TextView>(R.id.database_vide)
                textView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tilt_anim))
            }
        }
        // Returns the superclass result even after handling history_btn.
        return super.onOptionsItemSelected(item)
    }
}
