/*
 * Opens the email screen with a subject and a body passed as extras, edits the subject, presses
 * send and inspects the chooser intent that follows.
 */
package com.app.mrschak.additifs

import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmailTest {

    @Test
    fun prefilledMessageIsSentThroughAnEmailChooserWithTheDeviceDetails() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EmailActivity::class.java).putExtra("objet", "Additive not found").putExtra("text", "E202 is missing")
        val email = Robolectric.buildActivity(EmailActivity::class.java, intent).setup().get()
        // The body field starts out holding the "text" extra.
        assertEquals("E202 is missing", email.findViewById<EditText>(R.id.editTextEmailContent).text.toString())
        email.findViewById<EditText>(R.id.editTextEmailSubject).setText("Report")

        email.findViewById<android.view.View>(R.id.buttonSend).performClick()

        val chooser = shadowOf(email).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The message/rfc822 type limits the chooser to apps that handle email.
        assertEquals("message/rfc822", send.type)
        assertArrayEquals(arrayOf("support@mail.example"), send.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The subject sent is the edited field value, not the "objet" extra given at start.
        assertEquals("Report", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The sent text starts with the typed body and then carries device details; the value Api
        // : 35 holds because the test runs at API level 35.
        assertTrue(text.startsWith("E202 is missing"))
        assertTrue(text.contains("Api : 35"))
    }
}
