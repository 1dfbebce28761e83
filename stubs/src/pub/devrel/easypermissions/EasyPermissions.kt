/*
 * Stand-in for pub.devrel.easypermissions (served only on AndroidX, which clashes with the support
 * library of this app): the calls the app makes, on the support library's permission calls.
 */
package pub.devrel.easypermissions

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object EasyPermissions {

    interface PermissionCallbacks {
        fun onPermissionsGranted(requestCode: Int, perms: List<String>)
        fun onPermissionsDenied(requestCode: Int, perms: List<String>)
    }

    /**
     * Already granted: the activity hears it at once. Else the system asks, after the rationale
     * when the system says to show it.
     */
    @JvmStatic
    fun requestPermissions(request: PermissionRequest) {
        val activity = request.activity
        val perms = request.perms
        if (perms.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onRequestPermissionsResult(request.requestCode, perms, IntArray(perms.size) { PackageManager.PERMISSION_GRANTED }, activity)
        } else if (perms.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            AlertDialog.Builder(activity)
                    .setMessage(request.rationale)
                    .setPositiveButton(request.positiveButtonText) { _, _ -> ActivityCompat.requestPermissions(activity, perms, request.requestCode) }
                    .setNegativeButton(request.negativeButtonText) { _, _ ->
                        onRequestPermissionsResult(request.requestCode, perms, IntArray(perms.size) { PackageManager.PERMISSION_DENIED }, activity)
                    }
                    .show()
        } else {
            ActivityCompat.requestPermissions(activity, perms, request.requestCode)
        }
    }

    /** Splits the result into the granted and the denied permissions of each receiver's callbacks. */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, vararg receivers: Any) {
        val granted = permissions.filterIndexed { i, _ -> grantResults[i] == PackageManager.PERMISSION_GRANTED }
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        for (receiver in receivers) {
            if (receiver is PermissionCallbacks) {
                if (granted.isNotEmpty()) receiver.onPermissionsGranted(requestCode, granted)
                if (denied.isNotEmpty()) receiver.onPermissionsDenied(requestCode, denied)
            }
        }
    }

    /** After a denial, a permission whose rationale the system no longer shows was denied for good. */
    @JvmStatic
    fun somePermissionPermanentlyDenied(activity: Activity, perms: List<String>): Boolean =
            perms.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
}
