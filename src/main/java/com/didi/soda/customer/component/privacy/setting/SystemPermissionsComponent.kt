/*
 * The view builds one row per PERMISSIONS entry in onCreate and pairs each permission with the
 * text view that shows its state. onResume walks those pairs and asks the presenter whether each
 * permission is granted. Tapping any row has the presenter open the app-details screen of the
 * system settings, and the title bar's back button has it finish the page. The view uses the same
 * layout and row resources as the settings list, but its rows carry permissions instead of routes.
 */
package com.didi.soda.customer.component.privacy.setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.didi.app.nova.skeleton.mvp.IPresenter
import com.didi.app.nova.skeleton.mvp.IView
import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.R
import com.didi.soda.customer.widget.titlebar.TitleBarView

/**
 * The system permissions the app asks for, each with whether it is allowed now; a row opens the
 * app's page in the system settings, where the user changes it. The states are read again each
 * time the page comes back.
 */
class SystemPermissionsComponent(container: ViewGroup) :
        MvpComponent<SystemPermissionsComponent.PermissionsView, SystemPermissionsComponent.PermissionsPresenter>(container) {

    override fun onCreatePresenter(): PermissionsPresenter = PermissionsPresenter()

    override fun onCreateView(): PermissionsView = PermissionsView()

    class PermissionsPresenter : IPresenter<PermissionsView>() {

        // Only PERMISSION_GRANTED counts as allowed; any other result of checkSelfPermission shows
        // as denied.
        fun isGranted(permission: String): Boolean =
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        fun openSystemSettings() {
            // The package URI points the settings screen at this app, and FLAG_ACTIVITY_NEW_TASK
            // lets the start work from a context that is not an Activity.
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun onPageClose() {
            scopeContext.navigator.finish()
        }
    }

    class PermissionsView : IView<PermissionsPresenter>() {
        /**
         * Filled in onCreate in PERMISSIONS order and read in onResume.
         */
        private val states = ArrayList<Pair<String, TextView>>()

        override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
            return inflater.inflate(R.layout.customer_component_setting, container, true)
        }

        override fun onCreate() {
            super.onCreate()
            view.findViewById<TitleBarView>(R.id.customer_tbv_title_view).apply {
                setTitleText(context.getString(R.string.customer_system_permissions_title))
                setOnBackClickListener { presenter.onPageClose() }
            }
            val list = view.findViewById<LinearLayout>(R.id.customer_ll_setting_rows)
            val inflater = LayoutInflater.from(context)
            // A divider follows each row, including the last one.
            for ((text, permission) in PERMISSIONS) {
                val row = inflater.inflate(R.layout.customer_item_setting_row, list, false)
                row.findViewById<TextView>(R.id.customer_tv_left_title).setText(text)
                // The value text stays unset until onResume fills it.
                states.add(permission to row.findViewById(R.id.customer_tv_right_value))
                // Every row opens the same settings page, where the user changes each permission.
                row.setOnClickListener { presenter.openSystemSettings() }
                list.addView(row)
                inflater.inflate(R.layout.customer_item_setting_divider1, list, true)
            }
        }

        override fun onResume() {
            super.onResume()
            for ((permission, state) in states) {
                state.setText(if (presenter.isGranted(permission)) R.string.customer_permission_allowed
                        else R.string.customer_permission_denied)
            }
        }
    }

    companion object {
        /**
         * The photos row checks READ_MEDIA_IMAGES from API 33 (TIRAMISU) on and
         * READ_EXTERNAL_STORAGE below it; for example, a device on API 34 checks
         * READ_MEDIA_IMAGES. The choice is made once, when the companion object is first used.
         */
        private val PERMISSIONS = listOf(
                R.string.customer_permission_camera to Manifest.permission.CAMERA,
                R.string.customer_permission_photos to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
                R.string.customer_permission_phone to Manifest.permission.READ_PHONE_STATE,
                R.string.customer_permission_notifications to Manifest.permission.POST_NOTIFICATIONS)
    }
}
