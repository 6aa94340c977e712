/*
 * Robolectric tests that start MainActivity, drive its screens with real clicks and
 * bottom-navigation changes, and then check the app's files and repositories. startMain grants
 * permissions before building the activity. goTo switches tabs and lets pending work run.
 * addDevice fills HomeFragment's dialog the way a user would. The tests cover the toolbar,
 * permission request and navigation; the password switch and change; adding, editing, deleting and
 * opening devices; and the SIM card screen.
 */
package com.norritix.gsmalarm

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norritix.gsmalarm.repository.DeviceRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The four permissions are granted before the activity is built, so MainActivity sees them as
     * already granted.
     */
    private fun startMain(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Selecting the item triggers navigation. idle() then runs pending main-thread work, so the
     * new fragment's views exist before the test looks them up.
     */
    private fun MainActivity.goTo(destination: Int) {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = destination
        idle()
    }

    @Test
    fun mainActivityInstallsToolbarMarkerAndNavigation() {
        // This activity is built before any permission is granted, so its first requested
        // permission is expected to be SEND_SMS.
        val denied = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(denied).lastRequestedPermission.requestedPermissions[0])

        val activity = startMain()
        assertNotNull(activity.supportActionBar)
        // Once the activity has started with permissions granted, the file ssim.ap1 in the app's
        // files directory is expected to hold "1".
        assertEquals("1", File(app.filesDir, "ssim.ap1").readText())
        activity.goTo(R.id.navigation_settings)
        assertEquals(R.id.navigation_settings,
            activity.findNavController(R.id.nav_host_fragment_activity_main).currentDestination!!.id)
    }

    @Test
    fun settingsSwitchAndPasswordChange() {
        // The password is saved before start, so the settings switch is expected to show as
        // checked.
        PasswordManager.savePassword(app, "1111")
        val activity = startMain()
        activity.goTo(R.id.navigation_settings)
        val switch = activity.findViewById<Switch>(R.id.switchPassword)
        assertTrue(switch.isChecked)
        // A single click is expected to turn the password off.
        switch.performClick()
        assertFalse(PasswordManager.isPasswordEnabled(app))

        // "2222" is the wrong current password, so the change is refused. The retry with "1111"
        // still has "3333" in the new-password field, so the change succeeds even with the
        // password switched off.
        activity.findViewById<EditText>(R.id.etOldPassword).setText("2222")
        activity.findViewById<EditText>(R.id.etNewPassword).setText("3333")
        activity.findViewById<View>(R.id.btnChangePassword).performClick()
        assertEquals("رمز فعلی اشتباه است", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etOldPassword).setText("1111")
        activity.findViewById<View>(R.id.btnChangePassword).performClick()
        assertTrue(PasswordManager.checkPassword(app, "3333"))
    }

    /**
     * sim is a radio button id, and icon is a child index in iconsContainer, which follows
     * HomeFragment's iconKeys order. The device password is always "4321".
     */
    private fun addDevice(activity: MainActivity, name: String, mobile: String, sim: Int, icon: Int) {
        activity.findViewById<View>(R.id.btnAddDevice).performClick()
        val dialog = latestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etDeviceName)!!.setText(name)
        dialog.findViewById<EditText>(R.id.etDeviceMobile)!!.setText(mobile)
        dialog.findViewById<View>(sim)!!.performClick()
        dialog.findViewById<LinearLayout>(R.id.iconsContainer)!!.getChildAt(icon).performClick()
        dialog.findViewById<EditText>(R.id.etDevicePassword)!!.setText("4321")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun deviceListAddsEditsDeletesAndOpensDevices() {
        val activity = startMain()
        // The empty name is refused, and since the save listener returns without dismissing, the
        // dialog is still showing and must be closed here.
        addDevice(activity, "", "0912", R.id.rbSim1, 0)
        assertEquals("نام و شماره دستگاه را وارد کنید", ShadowToast.getTextOfLatestToast())
        assertTrue(latestDialog().isShowing)
        latestDialog().dismiss()

        addDevice(activity, "خانه", "09120000001", R.id.rbSim2, 2)
        addDevice(activity, "مغازه", "09120000002", R.id.rbSim1, 3)
        val saved = DeviceRepository(app).getAllDevices()
        // Devices are saved in the order they were added. Index 2 picked "villa" and index 3
        // picked "shop".
        assertEquals(listOf("2" to "villa", "1" to "shop"), saved.map { it.sim to it.icon })

        val list = activity.findViewById<RecyclerView>(R.id.rvDevices)
        // Measuring and laying out the list makes the RecyclerView create its rows, so getChildAt
        // returns them in list order.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals("مغازه", list.getChildAt(1).findViewById<TextView>(R.id.tvName).text)
        // Tapping row 0 is expected to start an activity whose "deviceId" extra is the first saved
        // device's id.
        list.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(saved[0].id, started.getStringExtra("deviceId"))

        // The edit dialog opens filled with the device's data, and only the name is changed. The
        // id is kept, so getDeviceById finds the renamed device.
        list.getChildAt(0).findViewById<View>(R.id.btnEdit).performClick()
        (latestDialog() as AlertDialog).findViewById<EditText>(R.id.etDeviceName)!!.setText("ویلا")
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("ویلا", DeviceRepository(app).getDeviceById(saved[0].id)!!.name)

        // After deleting row 1 and confirming, only the first device's id remains.
        list.getChildAt(1).findViewById<View>(R.id.btnDelete).performClick()
        confirmSms()
        assertEquals(listOf(saved[0].id), DeviceRepository(app).getAllDevices().map { it.id })
    }

    @Test
    fun simcardScreenShowsEachDevicesSim() {
        // The screen is expected to show this single saved device as one line, its name and then
        // its SIM.
        savedDevice(sim = "2")
        val activity = startMain()
        activity.goTo(R.id.navigation_simcard)
        assertEquals("انبار: سیم کارت 2", activity.findViewById<TextView>(R.id.text_simcard).text)
    }
}
