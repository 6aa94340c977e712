/*
 * Shows a device's zones as a table with one row per zone, and lets the user rename a zone, save
 * it, then confirm sending the new name to the device by SMS. The device id arrives through the
 * arguments set by newInstance. onCreate builds both repositories and looks up the device, and
 * onCreateView inflates the layout and fills the table through loadZones. Every successful save
 * calls loadZones again, which rereads the repository and rebuilds all rows. Each SMS command is a
 * star-separated string that begins with the device password and goes to SmsConfirmationDialog,
 * whose callback runs loadLogs.
 */
package com.norritix.gsmalarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.model.Zone
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.repository.ZoneRepository
import com.norritix.gsmalarm.utils.SmsConfirmationDialog
import java.io.File

class ZoneSettingsFragment : Fragment() {

    private lateinit var zoneRepository: ZoneRepository
    private lateinit var deviceRepository: DeviceRepository
    private lateinit var tableRowsContainer: android.widget.LinearLayout
    
    private var deviceId: String? = null
    private var device: Device? = null
    /**
     * Snapshot that the rows are built from; loadZones replaces the whole list, and nothing edits
     * it in place.
     */
    private var zones = listOf<Zone>()

    companion object {
        // Stores the id under "deviceId", the key onCreate reads back; without it, deviceId and
        // device stay null.
        fun newInstance(deviceId: String): ZoneSettingsFragment {
            val fragment = ZoneSettingsFragment()
            val args = Bundle()
            args.putString("deviceId", deviceId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            deviceId = it.getString("deviceId")
        }
        zoneRepository = ZoneRepository(requireContext())
        deviceRepository = DeviceRepository(requireContext())
        // Stays null when no id was passed or the lookup finds nothing; a rename is then still
        // saved but no SMS is offered.
        device = deviceId?.let { deviceRepository.getDeviceById(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_zone_settings, container, false)
        tableRowsContainer = view.findViewById(R.id.tableRowsContainer)
        loadZones()
        return view
    }

    private fun loadZones() {
        // محاسبه و ذخیره 8 زون برای این دستگاه اگر وجود نداشته باشند
        deviceId?.let { zoneRepository.ensureEightZonesForDevice(it) }
        
        // With no device id, the ensure step above is skipped and an empty string is used as the
        // id.
        zones = zoneRepository.getAllZones(deviceId ?: "")
        updateTableRows()
    }

    private fun updateTableRows() {
        // Clearing first stops rows from piling up when a save reloads the table.
        tableRowsContainer.removeAllViews()
        
        zones.forEachIndexed { index, zone ->
            val rowView = createTableRow(zone, index)
            tableRowsContainer.addView(rowView)
        }
    }

    private fun createTableRow(zone: Zone, index: Int): View {
        val inflater = LayoutInflater.from(requireContext())
        val rowView = inflater.inflate(R.layout.item_remote_table_row, tableRowsContainer, false)
        
        // تنظیم رنگ پس‌زمینه ردیف
        val backgroundColor = if (index % 2 == 0) {
            R.color.table_row_even
        } else {
            R.color.table_row_odd
        }
        rowView.setBackgroundColor(resources.getColor(backgroundColor, null))
        
        val orderTextView = rowView.findViewById<android.widget.TextView>(R.id.tvRemoteOrder)
        val nameTextView = rowView.findViewById<android.widget.TextView>(R.id.tvRemoteName)
        val nameEditText = rowView.findViewById<android.widget.EditText>(R.id.etRemoteName)
        val saveButton = rowView.findViewById<android.widget.Button>(R.id.btnSaveRemote)
        
        orderTextView.text = zone.order.toString()
        nameTextView.text = zone.name
        nameEditText.setText(zone.name)
        
        // ذخیره نام زون
        saveButton.setOnClickListener {
            val newName = nameEditText.text.toString().trim()
            // Blank input or an unchanged name does nothing at all: no save, no toast, no SMS.
            if (newName.isNotEmpty() && newName != zone.name) {
                // Only the name changes; copy carries every other field, including order, over
                // unchanged.
                val updatedZone = zone.copy(name = newName)
                if (zoneRepository.updateZone(updatedZone)) {
                    // ارسال SMS تنظیم نام
                    val currentDevice = device
                    if (currentDevice != null) {
                        // Example: password 1234, zone order 3, name Kitchen gives
                        // "*1234*30*3*\nKitchen", so the name sits on its own second line.
                        val command = "*${currentDevice.password}*30*${zone.order}*\n$newName"
                        SmsConfirmationDialog(requireContext()).show(currentDevice, command, "نام‌گذاری زون ${zone.order}") {
                            loadLogs()
                        }
                    }
                    
                    Toast.makeText(requireContext(), "نام زون به‌روزرسانی شد", Toast.LENGTH_SHORT).show()
                    // Runs straight after the dialog is shown, without waiting for it, so the
                    // table is redrawn from stored data while the dialog is open.
                    loadZones() // بارگذاری مجدد
                } else {
                    Toast.makeText(requireContext(), "خطا در به‌روزرسانی نام", Toast.LENGTH_SHORT).show()
                }
            }
        }
        
        return rowView
    }

    private fun sendZoneCommand(zoneNumber: Int, isActive: Boolean) {
        val currentDevice = device
        if (currentDevice == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            return
        }
        
        val activationCode = if (isActive) "10001" else "00000"
        // The zone number is appended as text, so zone 2 gives "22" and zone 10 gives "210".
        val zoneCode = "2$zoneNumber"
        // Example: password 1234, zone 2, active gives "*1234*22*10001*"; inactive gives
        // "*1234*22*00000*".
        val command = "*${currentDevice.password}*$zoneCode*$activationCode*"
        
        val title = if (isActive) {
            "فعال کردن زون $zoneNumber"
        } else {
            "غیرفعال کردن زون $zoneNumber"
        }
        
        SmsConfirmationDialog(requireContext()).show(currentDevice, command, title) {
            loadLogs()
        }
    }

    private fun loadLogs() {
        // بارگذاری لاگ‌های پیام SMS
        val currentDevice = device
        if (currentDevice?.mobileNumber != null) {
            // Every non-digit is stripped from the number, so "+1 555-0100" maps to
            // "sms_logs_15550100.txt" in the app's files directory.
            val logFileName = "sms_logs_${currentDevice.mobileNumber.replace(Regex("[^0-9]"), "")}.txt"
            val logFile = File(requireContext().filesDir, logFileName)
            if (logFile.exists()) {
                // Lines are reversed, so the last line in the file comes first.
                val logContent = logFile.readLines().reversed().joinToString("\n")
            }
        }
    }
}
