/*
 * Stand-in for pub.devrel.easypermissions.AppSettingsDialog (see EasyPermissions.kt beside it): a
 * dialog whose positive button opens the app's page of the system settings.
 */
package pub.devrel.easypermissions

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Unlike the library, which opens the settings for a result so the activity gets onActivityResult,
 * this stub uses startActivity and returns no result.
 */
class AppSettingsDialog private constructor(private val activity: Activity, private val title: String, private val rationale: String,
                                            private val positiveButton: String, private val negativeButton: String) {

    fun show() {
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveButton) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
                }
                .setNegativeButton(negativeButton, null)
                .show()
    }

    class Builder(private val activity: Activity) {
        private lateinit var title: String
        private lateinit var rationale: String
        private lateinit var positiveButton: String
        private lateinit var negativeButton: String

        fun setTitle(resId: Int) = apply { title = activity.getString(resId) }

        fun setRationale(resId: Int) = apply { rationale = activity.getString(resId) }

        fun setPositiveButton(text: String) = apply { positiveButton = text }

        fun setNegativeButton(text: String) = apply { negativeButton = text }

        /**
         * Any text left unset throws here, unlike the library, which uses default texts.
         */
        fun build() = AppSettingsDialog(activity, title, rationale, positiveButton, negativeButton)
    }
}
