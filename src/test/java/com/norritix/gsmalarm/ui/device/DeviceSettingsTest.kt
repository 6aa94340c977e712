/*
 * Covers the settings and support tabs of the device screen. openTab saves a fresh device, opens
 * it and selects a tab, and every test calls it first. click then idles the main looper, so
 * dialogs and posted updates exist before they are queried. Each dialog is driven as a user would,
 * and the test asserts both the exact SMS text and, where a setting is kept, what
 * DeviceRepository, ZoneRepository, RemoteRepository or PhoneNumberRepository hold afterwards.
 * Several checks depend on earlier steps in the same test, such as a changed password being used
 * in later commands.
 */
package com.norritix.gsmalarm.ui.device

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norritix.gsmalarm.R
import com.norritix.gsmalarm.confirmSms
import com.norritix.gsmalarm.idle
import com.norritix.gsmalarm.lastSms
import com.norritix.gsmalarm.latestDialog
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.openDevice
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.repository.PhoneNumberRepository
import com.norritix.gsmalarm.repository.RemoteRepository
import com.norritix.gsmalarm.repository.ZoneRepository
import com.norritix.gsmalarm.savedDevice
import com.norritix.gsmalarm.sendFromDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by openTab; using either field before openTab throws because they are lateinit.
     */
    private lateinit var device: Device
    private lateinit var activity: DeviceDetailActivity

    /** Opens the device and its settings tab, as the bottom navigation does. */
    private fun openTab(tab: Int = R.id.nav_settings) {
        device = savedDevice()
        activity = openDevice(device)
        // Setting selectedItemId runs the same listener a user tap would.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = tab
        idle()
    }

    private fun click(id: Int) {
        // Idling after each click lets dialogs and fragment changes appear before the next lookup.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Unlike click, this does not idle, because setting text posts nothing that needs to run.
     */
    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    @Test
    fun supportOpensMessengerNumberAndWhatsApp() {
        openTab(R.id.nav_target)
        click(R.id.btnIranianMessenger)
        // The number shown in the messenger dialog must be the one placed on the clipboard.
        val number = latestDialog().findViewById<TextView>(R.id.tvRubikaNumber).text.toString()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(number, clipboard.primaryClip!!.getItemAt(0).text)

        click(R.id.btnWhatsApp)
        val started = shadowOf(activity).nextStartedActivity
        // The messenger button opens a view intent whose URI starts with the prefix checked on the
        // next line.
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.dataString!!.startsWith("https://wa.me/"))
        click(R.id.btnContactSupport)
        // The support button opens the dialler rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun alertDialogsSendTheirCommands() {
        openTab()
        val sent = listOf(
            R.id.btnLock to R.id.btnCallSms, R.id.btnSpeaker to R.id.btnSpeakerInactive,
            R.id.btnAux to R.id.btnAuxActive, R.id.btnSecret to R.id.btnSecretInactive,
            R.id.btnAlarmTime to R.id.btnAlarm3m, R.id.btnChirp to R.id.btnChirpLow,
            R.id.btnSpeakerVolume to R.id.btnVolumeMax, R.id.btnChimeMode to R.id.btnWelcome10s
        ).map { (open, choice) ->
            click(open)
            sendFromDialog(choice)
        }
        assertEquals(listOf("*1234*40*11*", "*1234*41*2*", "*1234*42*1*", "*1234*43*2*", "*1234*36*190*",
            "*1234*38*05*", "*1234*37*60*", "*1234*34*2*10*"), sent)
    }

    @Test
    fun timerIsBuiltFromSpinnersClampedTimeAndDays() {
        openTab()
        click(R.id.btnDate)
        // The date button sends the bare word, with no password or asterisks.
        assertEquals("date", sendFromDialog(R.id.btnSendDate))

        click(R.id.btnTimerSettings)
        val dialog = latestDialog()
        dialog.findViewById<android.widget.Spinner>(R.id.spinnerTimerSelection).setSelection(2)
        dialog.findViewById<android.widget.Spinner>(R.id.spinnerAction).setSelection(4)
        idle()
        // Hours "7" is padded to "07" in the command.
        dialog.findViewById<EditText>(R.id.etHours).setText("7")
        // Minutes "75" are clamped to 59, so the time field becomes "0759".
        dialog.findViewById<EditText>(R.id.etMinutes).setText("75")
        dialog.findViewById<CheckBox>(R.id.chkSaturday).isChecked = true
        dialog.findViewById<CheckBox>(R.id.chkFriday).isChecked = true
        // The seven day flags start with Saturday and end with Friday, which gives "1000001"; the
        // last field comes from the spinner choices.
        assertEquals("*1234*83*1000001*0759*21*", sendFromDialog(R.id.btnSaveTimer))
    }

    @Test
    fun devicePasswordAndNameAreSentAndSaved() {
        openTab()
        click(R.id.btnChangePassword)
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.etNewPassword).setText("5678")
        dialog.findViewById<EditText>(R.id.etConfirmPassword).setText("5679")
        dialog.findViewById<View>(R.id.btnSendPasswordChange).performClick()
        // A mismatched confirmation only shows a toast and sends nothing.
        assertEquals("رمزهای وارد شده مطابقت ندارند", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etConfirmPassword).setText("5678")
        dialog.findViewById<View>(R.id.btnSendPasswordChange).performClick()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("1234", DeviceRepository(app).getDeviceById(device.id)!!.password)

        click(R.id.btnChangePassword)
        latestDialog().findViewById<EditText>(R.id.etNewPassword).setText("5678")
        latestDialog().findViewById<EditText>(R.id.etConfirmPassword).setText("5678")
        // The command is built with the old password, and the new one goes in as its argument.
        assertEquals("*1234*53*5678*", sendFromDialog(R.id.btnSendPasswordChange))
        // The stored password changes only after the SMS is sent.
        assertEquals("5678", DeviceRepository(app).getDeviceById(device.id)!!.password)

        click(R.id.btnEditDeviceName)
        latestDialog().findViewById<EditText>(R.id.etNewDeviceName).setText("ویلا")
        // Later commands use the new password "5678"; the name goes on a second line after a
        // newline.
        assertEquals("*5678*80*\nویلا", sendFromDialog(R.id.btnSendDeviceName))
        val saved = DeviceRepository(app).getDeviceById(device.id)!!
        // Renaming keeps the password that was just saved.
        assertEquals("ویلا" to "5678", saved.name to saved.password)

        click(R.id.btnPasswordRecovery)
        // The recovery command has its own fixed prefix and does not use the device password.
        assertEquals("*2165472*2*", sendFromDialog(R.id.btnPart2))
        click(R.id.btnRecharge)
        latestDialog().findViewById<EditText>(R.id.etRechargeCode).setText("123456")
        assertEquals("*5678*56*123456*", sendFromDialog(R.id.btnSendRecharge))
        click(R.id.btnBatteryStatus)
        confirmSms()
        assertEquals("*5678*90*", lastSms().text)
    }

    @Test
    fun zonesAreNamedSwitchedAndDeleted() {
        openTab()
        click(R.id.btnZoneNaming)
        val rows = activity.findViewById<LinearLayout>(R.id.tableRowsContainer)
        // The zone table always has eight rows.
        assertEquals(8, rows.childCount)
        val third = rows.getChildAt(2)
        third.findViewById<EditText>(R.id.etRemoteName).setText("آشپزخانه")
        third.findViewById<View>(R.id.btnSaveRemote).performClick()
        confirmSms()
        // Row index 2 is zone 3, so the command carries 3, with the name on the next line.
        assertEquals("*1234*30*3*\nآشپزخانه", lastSms().text)
        // The name is also saved in ZoneRepository at the same position.
        assertEquals("آشپزخانه", ZoneRepository(app).getAllZones(device.id)[2].name)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        click(R.id.btnDeleteZones)
        // The delete dialog reads names from the repository, so it shows the name saved above.
        assertEquals("آشپزخانه", latestDialog().findViewById<TextView>(R.id.tvZone3Title).text)
        assertEquals("*1234*28*00000*", sendFromDialog(R.id.btnZone8Inactive))

        click(R.id.btnZoneSettings)
        val table = latestDialog().findViewById<LinearLayout>(R.id.tableRowsContainer)
        // The zone settings table also shows the saved name at row index 2.
        assertEquals("آشپزخانه", table.getChildAt(2).findViewById<TextView>(R.id.tvZoneName).text)
        assertEquals("*1234*25*10001*", sendFromDialog(R.id.btnZone5Active))
    }

    @Test
    fun remotesAreSeededAddedAndDeleted() {
        openTab()
        click(R.id.btnRemoteSettings)
        // Opening the remote screen seeds a single remote with order 1.
        assertEquals(listOf(1), RemoteRepository(app).getAllRemotes(device.id).map { it.order })
        type(R.id.etRemoteName, "کلید")
        click(R.id.btnAddRemote)
        confirmSms()
        // The new remote takes order 2, written with two digits as "02", and its name goes on a
        // second line.
        assertEquals("*1234*31*02*\nکلید", lastSms().text)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        click(R.id.btnDeleteRemotes)
        val container = latestDialog().findViewById<LinearLayout>(R.id.remotesContainer)
        // Two rows: the seeded remote and the one just added.
        assertEquals(2, container.childCount)
        (container.getChildAt(0) as LinearLayout).getChildAt(1).performClick()
        latestDialog().findViewById<View>(R.id.btnConfirmDelete).performClick()
        confirmSms()
        // Deleting remote 1 sends its two-digit number with an empty name field.
        assertEquals("*1234*31*01**", lastSms().text)
        // The remaining remote keeps order 2; orders are not renumbered after a deletion.
        assertEquals(listOf(2), RemoteRepository(app).getAllRemotes(device.id).map { it.order })
    }

    @Test
    fun phoneNumbersTakeFreeSlotsWithPermissionCodes() {
        // Commands keep Latin digits on a phone set to Persian.
        Locale.setDefault(Locale("fa", "IR"))
        openTab()
        click(R.id.btnNumberSettings)
        type(R.id.etPhoneNumber, "0912")
        click(R.id.btnSaveNumber)
        // "0912" is too short, so a toast is shown and no SMS is sent.
        assertEquals("شماره تلفن نامعتبر است", ShadowToast.getTextOfLatestToast())

        type(R.id.etPhoneNumber, "0912 345 6789")
        activity.findViewById<CheckBox>(R.id.cbCall).isChecked = true
        activity.findViewById<CheckBox>(R.id.cbManager).isChecked = true
        click(R.id.btnSaveNumber)
        confirmSms()
        // The number's spaces are kept, and the call and manager ticks give the code "1001".
        assertEquals("*1234*02*0912 345 6789*1001*", lastSms().text)

        type(R.id.etPhoneNumber, "09350000000")
        activity.findViewById<CheckBox>(R.id.cbReport).isChecked = true
        click(R.id.btnSaveNumber)
        confirmSms()
        // The code holds only the report flag, so the earlier ticks did not carry over from the
        // last save.
        assertEquals("*1234*03*09350000000*0010*", lastSms().text)
        // The two numbers filled the free slots 2 and 3, in that order.
        assertEquals(listOf(2, 3), PhoneNumberRepository(app).getAllPhoneNumbers(device.id).map { it.order })

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        click(R.id.btnNumberDisplay)
        val rows = activity.findViewById<LinearLayout>(R.id.tableRowsContainer)
        // The show button on the fifth row sends a query with no number argument.
        rows.getChildAt(4).findViewById<View>(R.id.btnShow).performClick()
        confirmSms()
        assertEquals("*1234*05*", lastSms().text)
    }
}
