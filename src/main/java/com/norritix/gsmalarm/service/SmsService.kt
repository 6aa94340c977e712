/*
 * Sends a device command as an SMS on the SIM the device names and appends a line for it to the
 * device's log file, sms_logs_<digits of the mobile number>.txt, which the screens' loadLogs read.
 */
package com.norritix.gsmalarm.service

import android.content.Context
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SmsService {

    fun sendSms(context: Context, sim: String, mobileNumber: String, commandCode: String, logDescription: String) {
        val status = try {
            smsManagerFor(context, sim).sendTextMessage(mobileNumber, null, commandCode, null, null)
            "ارسال شد"
        } catch (e: Exception) {
            "ارسال نشد: ${e.message}"
        }
        val time = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(Date())
        val digits = mobileNumber.replace("[^0-9]".toRegex(), "")
        File(context.filesDir, "sms_logs_$digits.txt")
            .appendText("$time | $logDescription | ${commandCode.replace('\n', ' ')} | $status\n")
    }

    /** "1" and "2" pick the subscription in SIM slot 0 or 1 when there is one; else the default. */
    private fun smsManagerFor(context: Context, sim: String): SmsManager {
        val slot = sim.toIntOrNull()?.minus(1) ?: return SmsManager.getDefault()
        val info = try {
            context.getSystemService(SubscriptionManager::class.java)
                ?.getActiveSubscriptionInfoForSimSlotIndex(slot)
        } catch (e: SecurityException) {
            null
        }
        return info?.let { SmsManager.getSmsManagerForSubscriptionId(it.subscriptionId) } ?: SmsManager.getDefault()
    }
}
