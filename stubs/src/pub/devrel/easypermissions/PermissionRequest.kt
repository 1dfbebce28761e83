/*
 * Stand-in for pub.devrel.easypermissions.PermissionRequest (see EasyPermissions.kt beside it).
 */
package pub.devrel.easypermissions

import android.app.Activity

class PermissionRequest private constructor(val activity: Activity, val requestCode: Int, val perms: Array<String>,
                                            val rationale: String, val positiveButtonText: String, val negativeButtonText: String) {

    class Builder(private val activity: Activity, private val requestCode: Int, vararg perms: String) {
        private val perms = arrayOf(*perms)
        private lateinit var rationale: String
        private lateinit var positiveButtonText: String
        private lateinit var negativeButtonText: String

        fun setRationale(resId: Int) = apply { rationale = activity.getString(resId) }

        fun setPositiveButtonText(text: String) = apply { positiveButtonText = text }

        fun setNegativeButtonText(resId: Int) = apply { negativeButtonText = activity.getString(resId) }

        /**
         * Any text left unset throws here, unlike the library, whose builder uses default texts.
         */
        fun build() = PermissionRequest(activity, requestCode, perms, rationale, positiveButtonText, negativeButtonText)
    }
}
