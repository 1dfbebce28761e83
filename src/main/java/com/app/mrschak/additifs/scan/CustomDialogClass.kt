/*
 * A popup that the back key cannot close. It shows a title, a message and a drawable, then sends
 * the user to one of three places. onCreate fills the views from the constructor arguments and
 * makes this dialog the click listener of all three buttons. onClick starts the chosen destination
 * and then dismisses the dialog. The add-product button appears only when showAddButton is true.
 */
package com.app.mrschak.additifs.scan

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.app.mrschak.additifs.MainActivity
import com.app.mrschak.additifs.R

class CustomDialogClass(
        ctx: Context,
// Creation d'un dialogue en tant que popup à la demande
private val titreDialog: String,
private val textDialog: String,
// Id de la ressource drawable affichée
private val imageDialog: Int,
private val textButton: String,
private val showAddButton: Boolean,
private val codeProduit: String)
: Dialog(ctx), View.OnClickListener
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Empèche de sortir de la fenêtre  au clique du bouton retour du téléphone
        setCancelable(false)

        //On utilise la vue cutom_dialog_layout
        setContentView(R.layout.cutom_dialog_layout)
        findViewById<TextView>(R.id.titre_dialog).text = titreDialog
        findViewById<TextView>(R.id.txt_dialog).text = textDialog
        // imageDialog is a drawable resource id, applied as the background rather than as the
        // image source.
        findViewById<ImageView>(R.id.image_dialog).setBackgroundResource(imageDialog)

        // textButton relabels only the new-scan button. The other buttons keep their layout text.
        findViewById<Button>(R.id.btn_new_scan).text = textButton
        findViewById<Button>(R.id.btn_main_menu).setOnClickListener(this)
        findViewById<Button>(R.id.btn_new_scan).setOnClickListener(this)
        // The listener is attached even when the button is hidden. GONE removes it from the
        // layout, so it cannot be clicked.
        findViewById<Button>(R.id.btn_add_product).setOnClickListener(this)
        if ( showAddButton )
            findViewById<Button>(R.id.btn_add_product).visibility = View.VISIBLE
        else
            findViewById<Button>(R.id.btn_add_product).visibility = View.GONE
    }

    override fun onClick(v: View)
    {
        when (v.id)
        {
            R.id.btn_add_product ->
            {
                // Appends codeProduit as the code parameter of a web page address. ACTION_VIEW
                // then opens it in whichever app handles such links.
                val url = "https://world.openfoodfacts.org/cgi/product.pl?type=add&code=" + codeProduit
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                context.startActivity(i)
            }
            R.id.btn_main_menu -> context.startActivity(Intent(context, MainActivity::class.java))
            R.id.btn_new_scan -> context.startActivity(Intent(context, ScanActivity::class.java))
        }

        // Runs after every click, including ids that no branch matches.
        dismiss()
    }
}
