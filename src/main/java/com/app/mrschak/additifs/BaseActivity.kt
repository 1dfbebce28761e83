/*
 * Base activity that wraps every subclass layout in activity_base. setContentView inflates the
 * base layout and places the requested layout inside its activity_content frame. It then installs
 * the toolbar as the support action bar, makes up navigation call onBackPressed, and applies the
 * saved language, falling back to "en". setToolBarTitle uses the lateinit toolbar, so calling it
 * before setContentView throws UninitializedPropertyAccessException.
 */
package com.app.mrschak.additifs

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import android.widget.TextView

import com.app.mrschak.additifs.AllMyStatics.CURRENT_LANGAGE
import com.app.mrschak.additifs.AllMyStatics.PREFS

abstract class BaseActivity : AppCompatActivity(){
    private lateinit  var toolbar: Toolbar
    @SuppressLint("InflateParams")
    override fun setContentView(layoutResID: Int) {
        val fullLayout = layoutInflater.inflate(R.layout.activity_base, null) as ConstraintLayout

        val frameLayout = fullLayout.findViewById<FrameLayout>(R.id.activity_content)

        layoutInflater.inflate(layoutResID,frameLayout,true)

        super.setContentView(fullLayout)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is hidden because titles are shown in text_titre_toolbar through
        // setToolBarTitle.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        toolbar.setNavigationOnClickListener { onBackPressed() }
        val settings = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        MyFunctions(this).setLocale(settings.getString(CURRENT_LANGAGE,"en"))

    }

    fun setToolBarTitle(title: String) {
        val view = toolbar.findViewById<TextView>(R.id.text_titre_toolbar)
        view.text= title
    }

}
