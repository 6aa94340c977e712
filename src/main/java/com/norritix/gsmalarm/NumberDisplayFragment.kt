/*
 * Shows twenty fixed memory slots for a stored device, each with a button that sends an SMS
 * command asking the device for the number held in that slot. newInstance puts the device id in
 * the arguments bundle. onCreate reads that id and loads the Device from DeviceRepository before
 * any view exists, so click handlers only read the already-resolved field. Each send goes through
 * SmsConfirmationDialog, whose callback calls loadLogs. loadLogs looks in internal storage for a
 * per-device log file named from the device's digits-only mobile number.
 */
package com.norritix.gsmalarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.model.PhoneNumber
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.repository.PhoneNumberRepository
import com.norritix.gsmalarm.utils.SmsConfirmationDialog
import java.io.File
import java.util.Locale

class NumberDisplayFragment : Fragment() {

    /**
     * Stays null when no id was passed or the repository has no match; every Show button then only
     * displays the not-found toast.
     */
    private var device: Device? = null
    private var deviceId: String? = null
    private lateinit var phoneNumberRepository: PhoneNumberRepository
    private lateinit var deviceRepository: DeviceRepository

    companion object {
        /**
         * Passing the id through arguments lets the system recreate the fragment with the same id
         * after a configuration change or process restart.
         */
        fun newInstance(deviceId: String): NumberDisplayFragment {
            val fragment = NumberDisplayFragment()
            val args = Bundle()
            args.putString("deviceId", deviceId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments?.getString("deviceId")
        phoneNumberRepository = PhoneNumberRepository(requireContext())
        deviceRepository = DeviceRepository(requireContext())
        device = deviceId?.let { deviceRepository.getDeviceById(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_number_display, container, false)

        view.findViewById<TextView>(R.id.tvTitle).text = "نمایش شماره تلفن های ذخیره شده"

        // آماده‌سازی کانتینر ردیف‌ها
        val container = view.findViewById<LinearLayout>(R.id.tableRowsContainer)
        // Ensures the container holds only the twenty rows added by the loop below.
        container.removeAllViews()

        // ساخت 20 ردیف ثابت
        for (i in 1..20) {
            // Inflating against the container with attachToRoot false gives the row the
            // container's layout params, and addView at the end of the pass attaches it.
            val row = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_number_display_row, container, false)

            val tvMemoryTitle = row.findViewById<TextView>(R.id.tvMemoryTitle)
            val btnShow = row.findViewById<MaterialButton>(R.id.btnShow)

            // عنوان حافظه مثل "حافظه 1" تا "حافظه 20"
            tvMemoryTitle.text = "حافظه $i"

            // کلیک برای نمایش شماره (ارسال پیامک نمایش شماره از دستگاه)
            btnShow.setOnClickListener {
                val device = this.device
                if (device == null) {
                    Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // فرمت حافظه برای نمایش شماره از دستگاه
                val slot = String.format(Locale.US, "%02d", i)
                val command = "*${device.password}*$slot*"

                // ارسال فقط بعد از تایید کاربر
                SmsConfirmationDialog(requireContext()).show(
                    device = device,
                    command = command,
                    title = "نمایش شماره حافظه $i"
                ) {
                    loadLogs() // پس از ارسال، لاگ‌ها رو بخون
                }
            }

            container.addView(row)
        }

        return view
    }

    // کمکی (فعلاً استفاده نشده)
    private fun buildFlagsText(phoneNumber: PhoneNumber): String {
        val flags = mutableListOf<String>()
        if (phoneNumber.canCall) flags.add("تماس")     // تماس
        if (phoneNumber.canMessage) flags.add("پیامک") // پیامک
        if (phoneNumber.canReport) flags.add("گزارش")  // گزارش
        if (phoneNumber.isManager) flags.add("مدیر")        // مدیر
        return if (flags.isEmpty()) "بدون دسترسی خاص" else flags.joinToString("، ")
    }

    /**
     * خواندن فایل لاگ پیامک‌های دستگاه در صورت وجود
     */
    fun loadLogs() {
        // Without a device there is no file name to build, so this returns silently.
        val phoneNum = device?.mobileNumber ?: return

        // Strips every non-digit so differently formatted numbers map to one file; e.g. +98 (21)
        // 555 becomes 9821555, giving sms_logs_9821555.txt.
        val normalizedPhone = phoneNum.replace(Regex("[^0-9]"), "")
        val logsFile = File(requireContext().filesDir, "sms_logs_${normalizedPhone}.txt")

        if (!logsFile.exists()) {
            return // فایلی وجود نداره
        }

        logsFile.readLines()
    }
}
