/*
 * Asks the user to confirm a device command before it is sent: shows the title and the exact text
 * of the SMS, and on confirm sends it through Context.sendDeviceCommandSms.
 */
package com.norritix.gsmalarm.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.sendDeviceCommandSms

class SmsConfirmationDialog(private val context: Context) {

    fun show(device: Device, command: String, title: String, onSent: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage("ارسال پیامک به ${device.name} (${device.mobileNumber}):\n$command")
            .setPositiveButton("ارسال") { _, _ ->
                context.sendDeviceCommandSms(device, command, title, onSent)
            }
            .setNegativeButton("انصراف", null)
            .show()
    }
}
