package com.norritix.gsmalarm

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.telephony.SmsManager
import androidx.appcompat.app.AlertDialog
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.ui.device.DeviceDetailActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSmsManager

/** A device saved the way the device list saves it. */
fun savedDevice(sim: String = "1", password: String = "1234"): Device {
    val device = Device(name = "انبار", mobileNumber = "+98 912-000-1111", sim = sim, icon = "shop", password = password)
    DeviceRepository(RuntimeEnvironment.getApplication()).addDevice(device)
    return device
}

/** Opens the device screen as the device list does, with the "deviceId" extra. */
fun openDevice(device: Device): DeviceDetailActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity::class.java).putExtra("deviceId", device.id)
    return Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().get()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Presses "send" on the SMS confirmation that is showing. */
fun confirmSms() {
    (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
}

fun lastSms(): ShadowSmsManager.TextSmsParams = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams

/** Clicks [buttonId] in the dialog that is showing, confirms the SMS and returns its text. */
fun sendFromDialog(buttonId: Int): String {
    latestDialog().findViewById<android.view.View>(buttonId).performClick()
    confirmSms()
    return lastSms().text
}
