/*
 * Shows a splash screen while the additive database is rebuilt, then opens MainActivity. onCreate
 * deletes "additifs.db", saves the device language to preferences on first run, creates
 * DatabaseAdditifs in maBDD and starts RemplissageBDDAsync. That task fills the database in
 * doInBackground. Its onPostExecute then posts mLaunchTask through the Handler built in
 * onPreExecute. maBDD must be set before execute is called, because the task reads it on the
 * background thread.
 */
package com.app.mrschak.additifs

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.app.mrschak.additifs.database.DatabaseAdditifs

import java.lang.ref.WeakReference
import java.util.Locale

class Splashscreen : AppCompatActivity() {

    /**
     * Assigned in onCreate before the task starts; doInBackground throws NullPointerException if
     * it is still null.
     */
    var maBDD: DatabaseAdditifs? = null


    companion object {
        //Remplit la bdd en tache de fond puis lance l'activite principale
        class RemplissageBDDAsync(context: Splashscreen) : AsyncTask<Void, Int, Void>() {

            private var mHandler: Handler? = null
            /**
             * Held weakly so a pending task does not keep the activity alive. Each callback
             * returns early when the activity is gone or finishing, which skips both the fill and
             * the launch.
             */
            private val activityReference: WeakReference<Splashscreen> = WeakReference(context)

            override fun onPreExecute() {
                super.onPreExecute()
                // AsyncTask runs onPreExecute on the UI thread, so this Handler posts mLaunchTask
                // back to that thread.
                mHandler = Handler()
            }

            override fun onProgressUpdate(vararg progress: Int?) {
                super.onProgressUpdate(*progress)
                val activity = activityReference.get() ?: return
                if (activity.isFinishing) return
            }

            override fun doInBackground(vararg p0: Void?): Void? {

                val activity = activityReference.get() ?: return null
                if (activity.isFinishing) return null
                activity.let {
                    val bdd = it.maBDD ?: throw NullPointerException()
                    bdd.fillDatabase()
                }
                
                return null
            }

            override fun onPostExecute(result: Void?) {

                val activity = activityReference.get() ?: return
                if (activity.isFinishing) return

                activity.let {
                    // onPreExecute always runs before onPostExecute, so mHandler is set by this
                    // point.
                    val h = mHandler ?: throw NullPointerException()
                    h.post(it.mLaunchTask)
                }

            }

        }
    }

    /**
     * Finishing the splash after starting MainActivity keeps it out of the back stack.
     */
    private val mLaunchTask = Runnable {

        val intent = Intent(this@Splashscreen, MainActivity::class.java)
        this@Splashscreen.startActivity(intent)
        this@Splashscreen.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)

        //Suppression systematique de la bdd
        this.deleteDatabase("additifs.db")

        val settings = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val editor = getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
        // First run only: the first two characters of the locale string become both languages,
        // e.g. "fr_FR" gives "fr".
        if (!settings.getBoolean("langage_deja_recuperer", false)) {
            val deviceLanguage = Locale.getDefault()

            editor.putBoolean("langage_deja_recuperer", true)
            editor.putString("langue_par_default", deviceLanguage.toString().substring(0, 2))
            editor.putString("langue_actuelle", deviceLanguage.toString().substring(0, 2))
            editor.apply()
        }


        //On vérifie que le dernier langage par default soit bien le même que le langage actuelle
        if (settings.getString("langue_par_default", "123") != settings.getString("langue_actuelle", "456")) {
            editor.putString("langue_par_default", settings.getString("langue_actuelle", ""))
            editor.apply()
        }


        //Version SDk d'api 21,22 : initialisation postee depuis un thread
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            
            // Created on the UI thread. The worker thread only posts back to it, so database
            // creation, the task start and the animations all run on the main thread after
            // onCreate returns.
            val handler = Handler()
            val thread = Thread(Runnable {
                handler.post(Runnable {
                    this@Splashscreen.maBDD = DatabaseAdditifs(this@Splashscreen)
                    RemplissageBDDAsync(this).execute()
                    startAnimations()
                })
            })
            thread.start()

        } else {
            
            this.maBDD = DatabaseAdditifs(this)

            RemplissageBDDAsync(this).execute()

            startAnimations()

        }
    }


    private fun startAnimations() {

        // The image animates at once; the text's tilt animation starts 1800 ms later.
        val txt = this.findViewById<TextView>(R.id.textView2)
        val myanim = AnimationUtils.loadAnimation(this, R.anim.my_amination)

        val img = this.findViewById<ImageView>(R.id.splash)
        img.clearAnimation()
        img.startAnimation(myanim)
        val anim = AnimationUtils.loadAnimation(this, R.anim.tilt_anim)
        anim.startOffset = 1800
        txt.animation = anim
        txt.startAnimation(anim)

    }

}
