/*
 * Lets the user edit a support message, prefilled from the "objet" and "text" extras, and sends it
 * through an email app. The send button reads both fields and appends device details to the body.
 * It then hands an ACTION_SEND intent to a chooser.
 */
package com.app.mrschak.additifs

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import kotlinx.android.synthetic.main.email.*

class EmailActivity : BaseActivity() {

    private lateinit var emailContent: String
    private lateinit var emailSubject: String

    override fun onCreate(saveInstances: Bundle?) {
        super.onCreate(saveInstances)

        // Pan mode keeps the focused field visible without resizing the layout when the keyboard
        // opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        setContentView(R.layout.email)

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)

        // reception des données de l'intent
        val bundle = intent.extras
        if (bundle != null) {
            editTextEmailSubject.setText(bundle.getString("objet"))
            editTextEmailContent.setText(bundle.getString("text"))
        }

        val txt = getString(R.string.nous_contacter)

        setToolBarTitle(txt)

        buttonSend.setOnClickListener {
            emailSubject = editTextEmailSubject.text.toString()
            emailContent = editTextEmailContent.text.toString()

            val TO = emailTo
            val subject = editTextEmailSubject.text.toString()
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val api = Build.VERSION.SDK_INT
            val versionRelease = Build.VERSION.RELEASE

            // The run of newlines pushes the device details well below the user's text.
            val TEXT = editTextEmailContent.text.toString() + "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + "\nManufacturer : " + manufacturer + " \n Model : " + model + " \n Api : " + api + " \n Version Release  : " + versionRelease + " \n Version Code  : " + "24" + " \n Version Name : " + "3.0.1"

            val intent = Intent(Intent.ACTION_SEND)

            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(TO))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, TEXT)

            // This MIME type narrows the chooser to apps that handle email messages.
            intent.type = "message/rfc822"

            startActivity(Intent.createChooser(intent, getString(R.string.choose_email_app)))
        }

    }

    companion object {
        /**
         * Fixed recipient used for every message.
         */
        private const val emailTo = "support@mail.example"
    }
}
