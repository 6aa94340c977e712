/*
 * Shows the four runtime permissions the app needs as a list and lets the user request them one at
 * a time or as a chain. Once all are granted, it leaves for the password screen or the main
 * screen. permissionsList is the same list the adapter draws, so checkPermissions rewrites each
 * item's granted flag in place and then redraws every row. Each request goes through
 * permissionLauncher, whose callback refreshes the flags and, after a grant, asks for the next
 * missing permission. onCreate must create the adapter before its first checkPermissions call,
 * because that call touches the adapter.
 */
package com.norritix.gsmalarm

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PermissionsActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var requestAllButton: Button
    private lateinit var adapter: PermissionsAdapter
    private lateinit var introMessage: TextView
    /**
     * handleSequentialRequest asks for the first ungranted entry, so the order of this list sets
     * the order of the chained prompts; the false flags are only starting values that
     * checkPermissions replaces.
     */
    private val permissionsList = mutableListOf(
        PermissionItem("ارسال پیامک", Manifest.permission.SEND_SMS, false),
        PermissionItem("خواندن پیامک", Manifest.permission.READ_SMS, false),
        PermissionItem("تماس تلفنی", Manifest.permission.CALL_PHONE, false),
        PermissionItem("دسترسی به وضعیت تلفن", Manifest.permission.READ_PHONE_STATE, false)
    )

    /**
     * Registered in a field initializer so it exists before the activity starts, which the
     * AndroidX result API requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            // Re-reads every permission from the system, then moves on to the next ungranted one
            // only after a grant, so a denied permission is not asked for again at once.
            checkPermissions()
            if (granted) handleSequentialRequest()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions)
        recyclerView = findViewById(R.id.permissionsRecyclerView)
        requestAllButton = findViewById(R.id.requestAllButton)
        introMessage = findViewById(R.id.introMessage)

        // Tapping a row asks again for a missing permission even after an earlier denial, while a
        // granted one only shows a toast.
        adapter = PermissionsAdapter(permissionsList) { item ->
            if (!item.granted) {
                requestPermission(item)
            } else {
                Toast.makeText(this, "مجوز ${item.name} اعطا شده است.", Toast.LENGTH_SHORT).show()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE

        requestAllButton.setOnClickListener {
            // Hidden once tapped and never shown again in this activity.
            requestAllButton.visibility = View.GONE
            handleSequentialRequest()
        }

        checkPermissions()
        // Skips the screen entirely when every permission is already granted.
        if (permissionsList.all { it.granted }) {
            proceedToNextScreen()
        }
    }

    private fun checkPermissions() {
        permissionsList.forEach { item ->
            item.granted = ContextCompat.checkSelfPermission(this, item.permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
        adapter.notifyDataSetChanged()
    }

    private fun handleSequentialRequest() {
        // Example: with SEND_SMS and READ_SMS granted and CALL_PHONE denied, this picks
        // CALL_PHONE; with nothing missing it moves on to proceedToNextScreen.
        val nextPermission = permissionsList.firstOrNull { !it.granted }
        nextPermission?.let {
            requestPermission(it)
        } ?: run {
            proceedToNextScreen()
        }
    }

    private fun requestPermission(item: PermissionItem) {
        permissionLauncher.launch(item.permission)
    }

    private fun proceedToNextScreen() {
        // Goes to PasswordActivity when isPasswordFileEnableExist returns false or
        // isPasswordEnabled returns true, and to MainActivity otherwise; this activity is finished
        // in every case, so Back does not return here.
        if (!PasswordManager.isPasswordFileEnableExist(this)) {
            startActivity(Intent(this, PasswordActivity::class.java))
        } else if (PasswordManager.isPasswordEnabled(this)) {
            startActivity(Intent(this, PasswordActivity::class.java))
        } else {
            startMainActivity()
        }
        finish()
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
