/*
 * Launch step that applies a saved language when one is stored. It then opens Splashscreen and
 * finishes itself, so it does not stay in the back stack.
 */
package com.app.mrschak.additifs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.app.mrschak.additifs.AllMyStatics.CURRENT_LANGAGE
import com.app.mrschak.additifs.AllMyStatics.PREFS

class BeforeSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_before_splash)
        val settings = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val myfunction = MyFunctions(this)

        // "manel" is the fallback marking a missing key, so setLocale runs only when a language
        // has been saved.
        if (settings.getString(CURRENT_LANGAGE,"manel") != "manel") {
            myfunction.setLocale(settings.getString(CURRENT_LANGAGE,"en"))
        }
        val intent = Intent(this, Splashscreen::class.java)
        startActivity(intent)
        finish()

    }
}
