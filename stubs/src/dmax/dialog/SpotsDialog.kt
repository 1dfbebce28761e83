/*
 * Stand-in for d-max's spots-dialog (the served versions lack this Builder): a plain dialog that
 * shows the message.
 */
package dmax.dialog

import android.app.AlertDialog
import android.content.Context

object SpotsDialog {

    class Builder {
        private lateinit var context: Context
        private var messageId = 0
        private var cancelable = true

        fun setContext(context: Context) = apply { this.context = context }

        fun setMessage(messageId: Int) = apply { this.messageId = messageId }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build(): AlertDialog = AlertDialog.Builder(context).setMessage(messageId).setCancelable(cancelable).create()
    }
}
