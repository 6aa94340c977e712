package com.norritix.gsmalarm

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.fragment.app.FragmentActivity

import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.service.SmsService

/**
 * یک توابع کمکی برای تولید یک لرزش کوتاه و بوق کوتاه.
 */
fun Context.shortVibrateAndSound() {
    // 100 ms vibration, then a 150 ms beep at volume 100 (the top of ToneGenerator's 0–100 range)
    // on the notification stream.
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
    val toneGen = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
    toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
    // Released once the beep has played, so repeated presses do not hold native audio resources.
    Handler(Looper.getMainLooper()).postDelayed(toneGen::release, 200)
}

/**
 * یک توابع کمکی برای ارسال دستور پیامکی به دستگاه انتخاب‌شده.
 */
fun Context.sendDeviceCommandSms(
    device: Device?,
    commandCode: String,
    logDescription: String,
    loadLogsAction: () -> Unit
) {
    // Feedback plays only for activity contexts. Other contexts send without it.
    if (this is FragmentActivity) {
        this.shortVibrateAndSound()
    }
    // With a null device, nothing is sent and the logs are not reloaded.
    device?.let { 
        SmsService.sendSms(this, it.sim, it.mobileNumber, commandCode, logDescription)
        // Called only after sendSms has been issued.
        loadLogsAction()
    }
}
