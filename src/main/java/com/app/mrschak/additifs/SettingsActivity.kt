/*
 * Settings screen: it checks the language radio button from "langue_par_default", clears the app
 * cache on a button press, and on the menu's apply item saves the chosen language to
 * "langue_actuelle" in "PREFS". When the saved language differs from the default one, it applies
 * that locale and starts BeforeSplashActivity. Any menu selection finishes this activity. On
 * Lollipop and later, window fade transitions are installed.
 */
package com.app.mrschak.additifs

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.transition.Fade
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import java.io.File

class SettingsActivity : BaseActivity() {

    /**
     * Both start null: prefs is set in onCreate, and onOptionsItemSelected relies on that through
     * !!, while editor is created afresh on each menu selection.
     */
    private var editor: SharedPreferences.Editor? = null
    private var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature has to run before setContentView, otherwise Android throws at
            // runtime.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            setupWindowAnimations()
        }

        setContentView(R.layout.activity_settings)

        val title = getString(R.string.settings)
        setToolBarTitle(title)

        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE)

        // Any stored value other than "fr", including the fallback used when the key is missing,
        // checks the English button.
        when (prefs!!.getString("langue_par_default", "langue_actuelle")) {
            "fr" -> findViewById<RadioGroup>(R.id.group_lang).check(R.id.fr)
            else -> findViewById<RadioGroup>(R.id.group_lang).check(R.id.en)
        }

        val clearCache = findViewById<Button>(R.id.clear_cache)
        clearCache.setOnClickListener{
            deleteCache(this); Toast.makeText(this, getString(R.string.cache_cleared), Toast.LENGTH_LONG).show()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        editor = getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
        when (item.itemId) {
            R.id.apply -> {
                if (findViewById<RadioButton>(R.id.fr).isChecked) editor!!.putString("langue_actuelle", "fr") else editor!!.putString("langue_actuelle", "en")
                // apply() updates the in-memory preferences at once, so the read through prefs
                // below already sees the value just written.
                editor!!.apply()
                // The two different fallbacks ("123" and "456") make the values compare unequal
                // when both keys are missing, and in that case the restart still happens.
                if (prefs!!.getString("langue_par_default", "123") != prefs!!.getString("langue_actuelle", "456")) {
                    var myFunc: MyFunctions = MyFunctions(this)
                    myFunc.setLocale(prefs!!.getString("langue_actuelle", "en"))
                    val intent = Intent(this, BeforeSplashActivity::class.java)
                    when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        true -> startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
                        else -> startActivity(intent)
                    }
                }
            }
        }
        // Runs for every menu item, so the screen closes even when nothing was applied or
        // restarted.
        finish()
        return super.onOptionsItemSelected(item)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun setupWindowAnimations() {
        val fade = Fade()
        fade.interpolator = DecelerateInterpolator()
        fade.duration = 500
        window.enterTransition = fade

        // The exit fade keeps the 500 ms duration of the clone but speeds up instead of slowing
        // down.
        val fadeExit = fade.clone()
        fadeExit.interpolator = AccelerateInterpolator()
        window.exitTransition = fadeExit
    }

    private fun deleteCache(context: Context) {
        // Any exception thrown while deleting is swallowed, so the toast in onCreate appears
        // whether or not the deletion succeeded.
        try {
            var dir = context.cacheDir
            deleteDir(dir)
        } catch (e: Exception) {
        }

    }

    /**
     * Deletes depth-first, because a directory can only be removed once its children are gone. It
     * stops and returns false at the first child that fails, and a null path, or one that is
     * neither a directory nor a file, also returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else return if (dir != null && dir.isFile) {
            dir.delete()
        } else {
            false
        }
    }
}
