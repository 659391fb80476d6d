// Stand-in for PermissionHelper (com.master.permissionhelper; not served): asks the platform for a set of
// permissions for an Activity or Fragment and reports the answer. requestAll(...) or request(...) starts
// the request (at once "granted" when all are already held); the answer the caller forwards to
// onRequestPermissionsResult calls back: all granted -> requestAll / onPermissionGranted; some granted ->
// requestIndividual / onIndividualPermissionGranted with those; none -> denied(true) /
// onPermissionDeniedBySystem when the system will no longer ask, else denied(false) / onPermissionDenied.
package com.master.permissionhelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class PermissionHelper private constructor(
    private val activity: Activity?,
    private val fragment: Fragment?,
    private val permissions: Array<String>,
    private val requestCode: Int
) {
    constructor(activity: Activity, permissions: Array<String>, requestCode: Int = 100) :
            this(activity, null, permissions, requestCode)

    constructor(fragment: Fragment, permissions: Array<String>, requestCode: Int = 100) :
            this(null, fragment, permissions, requestCode)

    interface PermissionCallback {
        fun onPermissionGranted()
        fun onIndividualPermissionGranted(grantedPermission: Array<String>)
        fun onPermissionDenied()
        fun onPermissionDeniedBySystem()
    }

    private var callback: PermissionCallback? = null
    private var onDenied: ((Boolean) -> Unit)? = null
    private var onIndividual: ((Array<String>) -> Unit)? = null
    private var onAll: (() -> Unit)? = null

    private val context: Context?
        get() = activity ?: fragment?.context

    fun denied(callback: (Boolean) -> Unit) {
        onDenied = callback
    }

    fun requestIndividual(callback: (Array<String>) -> Unit) {
        onIndividual = callback
    }

    fun requestAll(callback: () -> Unit) {
        onAll = callback
        ask()
    }

    fun request(callback: PermissionCallback?) {
        this.callback = callback
        ask()
    }

    private fun isGranted(permission: String): Boolean {
        val ctx = context ?: return false
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun ask() {
        if (permissions.all { isGranted(it) }) {
            allGranted()
            return
        }
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        } else {
            @Suppress("DEPRECATION")
            fragment?.requestPermissions(permissions, requestCode)
        }
    }

    private fun allGranted() {
        onAll?.invoke()
        callback?.onPermissionGranted()
    }

    private fun showsRationale(permission: String): Boolean =
        if (activity != null) ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        else fragment?.shouldShowRequestPermissionRationale(permission) ?: false

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        if (requestCode != this.requestCode) return
        val granted = ArrayList<String>()
        val deniedList = ArrayList<String>()
        permissions.forEachIndexed { i, p ->
            if (p == null) return@forEachIndexed
            if (i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(p) else deniedList.add(p)
        }
        when {
            deniedList.isEmpty() && granted.isNotEmpty() -> allGranted()
            granted.isNotEmpty() -> {
                val array = granted.toTypedArray()
                onIndividual?.invoke(array)
                callback?.onIndividualPermissionGranted(array)
            }
            else -> {
                val bySystem = deniedList.any { !showsRationale(it) }
                onDenied?.invoke(bySystem)
                if (bySystem) callback?.onPermissionDeniedBySystem() else callback?.onPermissionDenied()
            }
        }
    }

    fun openAppDetailsActivity() {
        val ctx = context ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null))
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }
}
