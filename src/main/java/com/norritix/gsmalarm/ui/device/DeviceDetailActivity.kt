/*
 * Shows the detail screen for one device. It looks up the device id from the launch intent in
 * DeviceRepository, then hosts fragments that the bottom navigation swaps in one container. The
 * charge inquiry item keeps the current fragment and opens a dialog. Each of that dialog's two
 * buttons builds an SMS command from the device password and hands it to SmsConfirmationDialog,
 * with loadLogs as the callback. When no device matches, the dialog buttons show a toast instead.
 */
package com.norritix.gsmalarm.ui.device

import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norritix.gsmalarm.R
import com.norritix.gsmalarm.TutorialFragment
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.utils.SmsConfirmationDialog
import java.io.File

class DeviceDetailActivity : AppCompatActivity() {
    /**
     * Null when the repository finds no device for deviceId. Every action that needs the device
     * checks for this first.
     */
    private var device: Device? = null
    /**
     * Empty when the intent has no "deviceId" extra. The empty value is still passed to the
     * fragments.
     */
    private var deviceId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_detail)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        deviceId = intent.getStringExtra("deviceId") ?: ""
        val deviceRepository = DeviceRepository(this)
        device = deviceRepository.getDeviceById(deviceId)

        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // already shown, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, HomeDeviceFragment.newInstance(deviceId))
                .commit()
        }

        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Returning true marks the tapped item as selected. The charge inquiry item also returns
        // true, although it leaves the shown fragment and title unchanged.
        bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    loadFragment(HomeDeviceFragment.newInstance(deviceId))
                    supportActionBar?.title = "داشبورد"
                    true
                }
                R.id.nav_settings -> {
                    loadFragment(SettingsDeviceFragment.newInstance(deviceId))
                    supportActionBar?.title = "تنظیمات"
                    true
                }
                R.id.nav_charge_inquiry -> {
                    showChargeInquiryDialog()
                    true
                }
                R.id.nav_target -> {
                    loadFragment(TutorialFragment())
                    supportActionBar?.title = "پشتیبانی و آموزش"
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Nothing is added to the back stack, so Back leaves the activity instead of returning to the
     * previous tab.
     */
    private fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    private fun showChargeInquiryDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_charge_inquiry)
        dialog.setTitle("استعلام شارژ")

        val displayMetrics = resources.displayMetrics
        // Sets the dialog width to 85% of the screen width, truncated. For example, 1080 px gives
        // 918 px.
        val width = (displayMetrics.widthPixels * 0.85).toInt()
        dialog.window?.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<android.view.View>(R.id.btnHamrahAval).setOnClickListener {
            device?.let { dev ->
                val command = "*${dev.password}*57*"
                SmsConfirmationDialog(this).show(
                    dev,
                    command,
                    "استعلام شارژ همراه اول",
                    ::loadLogs
                )
                // The dialog closes only after the hand-off. With no device, it stays open while
                // the toast shows.
                dialog.dismiss()
            } ?: Toast.makeText(this, "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
        }

        dialog.findViewById<android.view.View>(R.id.btnIrancell).setOnClickListener {
            device?.let { dev ->
                val command = "*${dev.password}*51*"
                SmsConfirmationDialog(this).show(
                    dev,
                    command,
                    "استعلام شارژ ایرانسل",
                    ::loadLogs
                )
                dialog.dismiss()
            } ?: Toast.makeText(this, "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
        }

        dialog.findViewById<android.view.View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Passed to SmsConfirmationDialog as a callback, and does nothing when the device or its
     * mobile number is null.
     */
    fun loadLogs() {
        device?.mobileNumber?.let { number ->
            val normalizedNumber = number.replace("[^0-9]".toRegex(), "")
            val logFile = File(filesDir, "sms_logs_${normalizedNumber}.txt")
            if (logFile.exists()) {
                // Reverses the line order, so the file's last line comes first.
                val logs = logFile.readLines().reversed().joinToString("\n")
            }
        }
    }

    /**
     * Makes the toolbar's up arrow act the same as the Back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
