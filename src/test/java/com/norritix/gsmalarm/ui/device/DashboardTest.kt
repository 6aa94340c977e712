/*
 * Checks the main device screen end to end. Each test saves a device with the shared helpers and
 * opens DeviceDetailActivity for it. Dashboard buttons first show a confirmation dialog, and only
 * confirming it sends the SMS, which is built as "*password*code*", and appends to the per-number
 * log. The relay dialog renames a relay into a per-device file and sends switch commands. The
 * charge inquiry dialog is reached through the bottom navigation and can be cancelled.
 */
package com.norritix.gsmalarm.ui.device

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norritix.gsmalarm.R
import com.norritix.gsmalarm.confirmSms
import com.norritix.gsmalarm.idle
import com.norritix.gsmalarm.lastSms
import com.norritix.gsmalarm.latestDialog
import com.norritix.gsmalarm.openDevice
import com.norritix.gsmalarm.savedDevice
import com.norritix.gsmalarm.sendFromDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Test
    fun armIsSentAfterConfirmationAndLoggedNewestFirst() {
        val device = savedDevice()
        val activity = openDevice(device)
        assertEquals("انبار", activity.findViewById<TextView>(R.id.tvDeviceName).text)

        // The log name keeps only the digits of "+98 912-000-1111".
        val logFile = File(RuntimeEnvironment.getApplication().filesDir, "sms_logs_989120001111.txt")
        activity.findViewById<View>(R.id.btnActive).performClick()
        // Pressing the button only opens the confirmation; nothing has been sent or logged yet.
        assertFalse(logFile.exists())
        confirmSms()
        assertEquals("+98 912-000-1111", lastSms().destinationAddress)
        // The device password "1234" is inserted between the asterisks ahead of the command code.
        assertEquals("*1234*71*", lastSms().text)

        activity.findViewById<View>(R.id.btnInactive).performClick()
        confirmSms()
        // The file keeps the two sends in the order they happened.
        assertEquals(2, logFile.readLines().size)
        val shown = activity.findViewById<TextView>(R.id.tvLogs).text.lines()
        // The on-screen log reverses the file, so the later inactive command is shown above the
        // earlier active one.
        assertTrue(shown[0].contains("*1234*70*"))
        assertTrue(shown[1].contains("*1234*71*"))
    }

    @Test
    fun relayIsRenamedAndSwitched() {
        val device = savedDevice()
        val activity = openDevice(device)
        activity.findViewById<View>(R.id.btnRelay).performClick()
        val relays = latestDialog()
        // Tapping a relay name opens a rename dialog on top of the relay dialog.
        relays.findViewById<TextView>(R.id.name3).performClick()
        val rename = latestDialog() as AlertDialog
        // The rename field has no id used here, so it is found by searching the dialog's view
        // tree.
        findEditText(rename.window!!.decorView)!!.setText("درب")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the posted save run before the file is read.
        idle()
        // Relay names are stored in a file keyed by the device id.
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "relay_${device.id}.ap1").readText().contains("درب"))

        // The relay dialog is still usable after the rename dialog closes.
        relays.findViewById<View>(R.id.onButton3).performClick()
        confirmSms()
        assertEquals("*1234*58*31*", lastSms().text)
    }

    @Test
    fun chargeInquiryGoesThroughBottomNavigation() {
        val activity = openDevice(savedDevice())
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        navigation.selectedItemId = R.id.nav_charge_inquiry
        // The operator button sends the balance query only after its confirmation, which
        // sendFromDialog presses.
        assertEquals("*1234*51*", sendFromDialog(R.id.btnIrancell))

        // Choosing the same navigation item again opens a new dialog.
        navigation.selectedItemId = R.id.nav_charge_inquiry
        val dialog = latestDialog()
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        // Cancel only dismisses the dialog and sends nothing.
        assertFalse(dialog.isShowing)
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null if there is none.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}
