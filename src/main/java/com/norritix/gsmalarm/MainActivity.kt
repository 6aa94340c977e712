/*
 * Hosts the app's bottom-navigation screens and, on each creation, makes sure the SMS, contacts
 * and call permissions are granted. onCreate inflates the view binding, installs the toolbar as
 * the action bar, then calls checkPermissions. That method either launches the permission request
 * or, when nothing is missing, runs showTickAnimation and saveSampleFile directly. The launcher
 * callback runs that same pair only when every requested permission comes back granted. onCreate
 * also writes a marker file to internal storage and connects the navigation controller to both the
 * action bar and the bottom bar.
 */
package com.norritix.gsmalarm

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norritix.gsmalarm.databinding.ActivityMainBinding
import java.io.File
import java.io.OutputStream

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    // لیست مجوزهای مورد نیاز
    private val permissions = arrayOf(
        Manifest.permission.SEND_SMS,
        Manifest.permission.READ_SMS,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.CALL_PHONE
    )

    /**
     * Registered in a property initializer so it exists before the activity is started, which the
     * Activity Result API requires. If any requested permission is denied, neither step runs, and
     * nothing asks again until the next onCreate.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            // وقتی همه مجوزها داده شد، انیمیشن و ذخیره فایل
            if (results.all { it.value }) {
                showTickAnimation()   // انیمیشن ☑️
                saveSampleFile()      // ذخیره فایل در گوشی
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 📌 ست کردن toolbar
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        // Must run before setupActionBarWithNavController below, which drives the title and Up
        // button through this action bar.
        setSupportActionBar(toolbar)

        // ✅ درخواست مجوزها قبل از هر کار فایل
        checkPermissions()

        // نوشتن فایل ssim.ap1
        val file = File(filesDir, "ssim.ap1")
        // Overwrites ssim.ap1 in app-private storage on every creation, so its content never
        // depends on earlier runs.
        file.writeText("1")

        val navView: BottomNavigationView = binding.navView

        // Finds the NavHostFragment by its container id, which works only because setContentView
        // has already placed that view.
        val navController = findNavController(R.id.nav_host_fragment_activity_main)

        // ✅ تنظیم App Bar
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_dashboard, R.id.navigation_home, R.id.navigation_notifications, R.id.navigation_simcard,
                R.id.nav_host_fragment_activity_main, R.id.navigation_settings
            )
        )
        // Ids in this set count as top-level destinations, so the action bar shows no Up arrow on
        // them; any other destination gets one.
        setupActionBarWithNavController(navController, appBarConfiguration)

        navView.setupWithNavController(navController)
    }

    private fun checkPermissions() {
        // Keeps only permissions not yet granted, so the system dialog asks just for those; e.g.
        // with both SMS permissions granted, only READ_CONTACTS and CALL_PHONE are requested.
        val missingPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isNotEmpty()) {
            requestPermissionLauncher.launch(missingPermissions.toTypedArray())
        } else {
            // اگر همه مجوزها قبلاً داده شده‌اند، مستقیماً ادامه بده
            showTickAnimation()
            saveSampleFile()
        }
    }
    private fun saveSampleFile() {
        // The millisecond timestamp gives each call its own display name, in the form
        // example_<millis>.txt.
        val filename = "example_${System.currentTimeMillis()}.txt"

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOCUMENTS
            )
        }

        val resolver = contentResolver
        // insert returns null when the provider refuses the row; the let block below is then
        // skipped and nothing is written.
        val uri = resolver.insert(
            MediaStore.Files.getContentUri("external"),
            contentValues
        )

        uri?.let { fileUri ->
            var outputStream: OutputStream? = null
            // Any exception from opening or writing is printed and swallowed. The finally block
            // closes the stream whether or not the write succeeded, and the null-safe calls cover
            // openOutputStream returning null.
            try {
                outputStream = resolver.openOutputStream(fileUri)
                outputStream?.write("Hello GSM Alarm".toByteArray())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                outputStream?.close()
            }
        }
    }

    private fun showTickAnimation() {
    }
}
