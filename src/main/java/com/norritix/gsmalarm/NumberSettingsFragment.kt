/*
 * Lets the user list, add, edit and delete the phone numbers stored for one device, each with four
 * permission flags and a numbered memory slot. After each successful repository change it builds
 * an SMS command and passes it to SmsConfirmationDialog. The device id arrives through the
 * arguments bundle written by newInstance. onCreate then loads the repositories and the device,
 * and onCreateView binds the views and fills the spinner and the table from one shared list. The
 * selectedPhoneNumber field is read and written by the spinner, the table rows and both buttons,
 * and it decides whether Save adds a new number or updates the selected one.
 */
package com.norritix.gsmalarm

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.model.PhoneNumber
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.repository.PhoneNumberRepository
import com.norritix.gsmalarm.utils.SmsConfirmationDialog
import java.io.File
import java.util.Locale

class NumberSettingsFragment : Fragment() {

    private lateinit var spinnerExistingNumbers: Spinner
    private lateinit var etPhoneNumber: EditText
    private lateinit var cbCall: CheckBox
    private lateinit var cbMessage: CheckBox
    private lateinit var cbReport: CheckBox
    private lateinit var cbManager: CheckBox
    private lateinit var tableRowsContainer: LinearLayout
    private lateinit var btnDeleteNumber: Button
    private lateinit var btnSaveNumber: Button

    private lateinit var phoneNumberRepository: PhoneNumberRepository
    private lateinit var deviceRepository: DeviceRepository

    /**
     * Read from arguments in onCreate. When it is null, every repository call and every new
     * PhoneNumber uses an empty string as the device id.
     */
    private var deviceId: String? = null

    /**
     * Stays null when there is no id or the repository finds no device. In that case both SMS
     * senders and loadLogs do nothing, while database changes still go through.
     */
    private var device: Device? = null

    /**
     * Null means the form is in add mode. A value means Save updates this entry and Delete may
     * remove it.
     */
    private var selectedPhoneNumber: PhoneNumber? = null
    /**
     * Spinner position i+1 and table row i both show element i of this list, because the spinner
     * has a placeholder at position 0.
     */
    private var phoneNumbers: List<PhoneNumber> = emptyList()

    companion object {
        // The only place that writes the "deviceId" argument key read in onCreate. A fragment
        // created without it runs with a null id.
        fun newInstance(deviceId: String): NumberSettingsFragment {
            val fragment = NumberSettingsFragment()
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
        // The device is looked up once here, so later edits to the device are not seen until the
        // fragment is created again.
        device = deviceId?.let { deviceRepository.getDeviceById(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_number_settings, container, false)

        // Initialize views
        tableRowsContainer = view.findViewById(R.id.tableRowsContainer)
        spinnerExistingNumbers = view.findViewById(R.id.spinnerExistingNumbers)
        etPhoneNumber = view.findViewById(R.id.etPhoneNumber)
        cbCall = view.findViewById(R.id.cbCall)
        cbMessage = view.findViewById(R.id.cbMessage)
        cbReport = view.findViewById(R.id.cbReport)
        cbManager = view.findViewById(R.id.cbManager)
        btnDeleteNumber = view.findViewById(R.id.btnDeleteNumber)
        btnSaveNumber = view.findViewById(R.id.btnSaveNumber)

        // Setup button listeners
        btnSaveNumber.setOnClickListener {
            // With a number selected, Save edits it in place. Otherwise it creates a new entry in
            // the next free slot.
            selectedPhoneNumber?.let { updatePhoneNumberInline(it) } ?: addPhoneNumber()
        }

        btnDeleteNumber.setOnClickListener {
            selectedPhoneNumber?.let { number ->
                if (number.order == 1) {
                    Toast.makeText(requireContext(), "شماره ۱ (کد ۰۱) قابل حذف نیست", Toast.LENGTH_SHORT).show()
                } else {
                    showDeleteConfirmDialog(number)
                }
            } ?: Toast.makeText(requireContext(), "لطفاً ابتدا شماره‌ای را انتخاب کنید", Toast.LENGTH_SHORT).show()
        }

        // Setup spinner
        spinnerExistingNumbers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the placeholder row, so for example position 3 maps to
                // phoneNumbers[2].
                if (position > 0) {
                    selectedPhoneNumber = phoneNumbers[position - 1]
                    etPhoneNumber.setText(selectedPhoneNumber?.phoneNumber)
                    selectedPhoneNumber?.let { number ->
                        cbCall.isChecked = number.canCall
                        cbMessage.isChecked = number.canMessage
                        cbReport.isChecked = number.canReport
                        cbManager.isChecked = number.isManager
                    }
                } else {
                    selectedPhoneNumber = null
                    etPhoneNumber.setText("")
                    resetPermissions()
                }
                // Runs for both branches, so the delete button always follows the current
                // selection.
                updateDeleteButtonState()
            }

            // Unlike the placeholder branch, the checkboxes and the delete button state are left
            // unchanged here.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectedPhoneNumber = null
                etPhoneNumber.setText("")
            }
        }

        // Load phone numbers
        loadPhoneNumbers()
        // No selection exists yet at this point, so this starts the delete button disabled.
        updateDeleteButtonState()

        return view
    }

    private fun updateDeleteButtonState() {
        // Enabled only for a selected number whose slot is not 1.
        btnDeleteNumber.isEnabled = selectedPhoneNumber != null && selectedPhoneNumber!!.order != 1
    }

    private fun loadPhoneNumbers() {
        // Reloads from the repository on every call, and both views are rebuilt from this same
        // list so their indices stay aligned.
        phoneNumbers = phoneNumberRepository.getAllPhoneNumbers(deviceId ?: "")

        // Update spinner
        updateSpinner()

        // Update table rows
        updateTableRows()
    }

    private fun updateSpinner() {
        // Both branches start with the placeholder, so an empty list still gives a one-item
        // spinner at position 0.
        val spinnerData = if (phoneNumbers.isEmpty()) {
            mutableListOf("انتخاب شماره")
        } else {
            val data = mutableListOf("انتخاب شماره")
            phoneNumbers.forEach { number ->
                data.add("${number.phoneNumber} (${getAccessTypeText(number)})")
            }
            data
        }

        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, spinnerData)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerExistingNumbers.adapter = adapter
    }

    private fun updateTableRows() {
        // Clears old rows first so repeated reloads do not stack duplicate rows.
        tableRowsContainer.removeAllViews()

        phoneNumbers.forEach { number ->
            val row = createTableRow(number)
            tableRowsContainer.addView(row)
        }
    }

    private fun createTableRow(phoneNumber: PhoneNumber): View {
        val row = LayoutInflater.from(requireContext()).inflate(R.layout.item_number_table_row, tableRowsContainer, false)
        val tvName = row.findViewById<TextView>(R.id.tvRemoteName)
        val tvOrder = row.findViewById<TextView>(R.id.tvRemoteOrder)

        // Set data with padded order number
        tvOrder.text = String.format("%02d", phoneNumber.order)
        tvName.text = "${phoneNumber.phoneNumber} (${getAccessTypeText(phoneNumber)})"

        // Set click listener
        row.setOnClickListener {
            selectedPhoneNumber = phoneNumber
            etPhoneNumber.setText(selectedPhoneNumber?.phoneNumber)
            selectedPhoneNumber?.let { number ->
                cbCall.isChecked = number.canCall
                cbMessage.isChecked = number.canMessage
                cbReport.isChecked = number.canReport
                cbManager.isChecked = number.isManager
            }
            // Moves the spinner to the clicked entry, at its list index plus one because of the
            // placeholder, so both views show the same selection.
            spinnerExistingNumbers.setSelection(phoneNumbers.indexOf(phoneNumber) + 1)
            updateDeleteButtonState()
        }

        return row
    }

    /**
     * Lists the granted permissions in fixed order (call, message, report, manager) joined by a
     * separator, or returns a fallback label when none is set.
     */
    private fun getAccessTypeText(phoneNumber: PhoneNumber): String {
        val permissions = mutableListOf<String>()
        if (phoneNumber.canCall) permissions.add("تماس")
        if (phoneNumber.canMessage) permissions.add("پیام")
        if (phoneNumber.canReport) permissions.add("گزارش")
        if (phoneNumber.isManager) permissions.add("مدیر")

        return if (permissions.isEmpty()) "بدون دسترسی" else permissions.joinToString("، ")
    }

    /**
     * The checks run in order: empty, format, duplicate in the loaded list, then free slot. Each
     * failure shows a toast and returns before anything is written.
     */
    private fun addPhoneNumber() {
        val phoneNumber = etPhoneNumber.text.toString().trim()
        if (phoneNumber.isEmpty()) {
            Toast.makeText(requireContext(), "لطفاً شماره تلفن را وارد کنید", Toast.LENGTH_SHORT).show()
            return
        }
        if (!isValidPhoneNumber(phoneNumber)) {
            Toast.makeText(requireContext(), "شماره تلفن نامعتبر است", Toast.LENGTH_SHORT).show()
            return
        }

        // Check for duplicates in local list
        if (phoneNumbers.any { it.phoneNumber == phoneNumber }) {
            Toast.makeText(requireContext(), "این شماره قبلاً ثبت شده است", Toast.LENGTH_SHORT).show()
            return
        }

        // Check memory capacity and get next available slot
        val memorySlot = getNextMemorySlot()
        if (memorySlot == null) {
            Toast.makeText(requireContext(), "ظرفیت پر است. حداکثر ۹ شماره (کد ۰۲ تا ۱۰) قابل افزودن است.", Toast.LENGTH_SHORT).show()
            return
        }

        // Create new phone number
        val newPhoneNumber = PhoneNumber(
            deviceId = deviceId ?: "",
            phoneNumber = phoneNumber,
            order = memorySlot,
            canCall = cbCall.isChecked,
            canMessage = cbMessage.isChecked,
            canReport = cbReport.isChecked,
            isManager = cbManager.isChecked
        )

        // Add to database
        if (phoneNumberRepository.addPhoneNumber(newPhoneNumber)) {
            // Send SMS command
            sendPhoneNumberCommand(newPhoneNumber, "add")
            Toast.makeText(requireContext(), "شماره با موفقیت اضافه شد", Toast.LENGTH_SHORT).show()

            // Reload data
            loadPhoneNumbers()
            etPhoneNumber.setText("")
            selectedPhoneNumber = null
            spinnerExistingNumbers.setSelection(0)
            resetPermissions()
            updateDeleteButtonState()
        } else {
            Toast.makeText(requireContext(), "خطا در افزودن شماره", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses copy, so id and order are kept, and the SMS for an edited number targets the same slot
     * address as before.
     */
    private fun updatePhoneNumberInline(phoneNumber: PhoneNumber) {
        val phoneNumberText = etPhoneNumber.text.toString().trim()
        if (phoneNumberText.isEmpty()) {
            Toast.makeText(requireContext(), "لطفاً شماره تلفن را وارد کنید", Toast.LENGTH_SHORT).show()
            return
        }

        if (!isValidPhoneNumber(phoneNumberText)) {
            Toast.makeText(requireContext(), "شماره تلفن نامعتبر است", Toast.LENGTH_SHORT).show()
            return
        }

        // Excludes the entry being edited, so saving a number with only its permissions changed
        // passes this check.
        if (phoneNumbers.any { it.phoneNumber == phoneNumberText && it.id != phoneNumber.id }) {
            Toast.makeText(requireContext(), "این شماره قبلاً ثبت شده است", Toast.LENGTH_SHORT).show()
            return
        }

        val updatedPhoneNumber = phoneNumber.copy(
            phoneNumber = phoneNumberText,
            canCall = cbCall.isChecked,
            canMessage = cbMessage.isChecked,
            canReport = cbReport.isChecked,
            isManager = cbManager.isChecked
        )

        // Update in database
        if (phoneNumberRepository.updatePhoneNumber(updatedPhoneNumber)) {
            // Send SMS command
            sendPhoneNumberCommand(updatedPhoneNumber, "update")
            Toast.makeText(requireContext(), "شماره با موفقیت به‌روزرسانی شد", Toast.LENGTH_SHORT).show()

            // Reload data
            loadPhoneNumbers()
            etPhoneNumber.setText("")
            selectedPhoneNumber = null
            spinnerExistingNumbers.setSelection(0)
            resetPermissions()
            updateDeleteButtonState()
        } else {
            Toast.makeText(requireContext(), "خطا در به‌روزرسانی شماره", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deletion waits for the confirm button. Cancel only closes the dialog and leaves the
     * selection in place.
     */
    private fun showDeleteConfirmDialog(phoneNumber: PhoneNumber) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_confirm_delete)
        dialog.setTitle("حذف شماره")

        val tvDeleteMessage = dialog.findViewById<TextView>(R.id.tvDeleteMessage)
        tvDeleteMessage.text = "آیا از حذف شماره ${phoneNumber.phoneNumber} اطمینان دارید؟"

        val btnConfirmDelete = dialog.findViewById<View>(R.id.btnConfirmDelete)
        btnConfirmDelete.setOnClickListener {
            // Delete from database
            if (phoneNumberRepository.deletePhoneNumber(phoneNumber.id)) {
                // Send SMS command
                sendDeletePhoneNumberCommand(phoneNumber)
                Toast.makeText(requireContext(), "شماره با موفقیت حذف شد", Toast.LENGTH_SHORT).show()

                // Reload data
                loadPhoneNumbers()
                etPhoneNumber.setText("")
                selectedPhoneNumber = null
                spinnerExistingNumbers.setSelection(0)
                updateDeleteButtonState()
            } else {
                Toast.makeText(requireContext(), "خطا در حذف شماره", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }

        val btnCancelDelete = dialog.findViewById<View>(R.id.btnCancelDelete)
        btnCancelDelete.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun resetPermissions() {
        cbCall.isChecked = false
        cbMessage.isChecked = false
        cbReport.isChecked = false
        cbManager.isChecked = false
    }

    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // Only digits are counted, so spaces, dashes or a leading + do not affect the length
        // check. The stored number still keeps them; any other character is refused, since the
        // number is sent inside the *-delimited command.
        val cleanNumber = phoneNumber.replace("[^0-9]".toRegex(), "")
        // Example: "+98 912-345-6789" has 12 digits and only allowed characters, so it passes.
        // "0912345678a" fails on the letter, and "091234567" fails with 9 digits.
        return cleanNumber.length in 10..15 && phoneNumber.matches("[+0-9 -]+".toRegex())
    }

    /**
     * Builds the command as star-separated fields: password, two-digit slot, number, four-digit
     * permission code. For example slot 3 with call and report becomes
     * *<password>*03*<number>*1010*.
     */
    private fun sendPhoneNumberCommand(phoneNumber: PhoneNumber, action: String) {
        device?.let { device ->
            val address = String.format(Locale.US, "%02d", phoneNumber.order)
            val permissions = buildPermissionsCode(phoneNumber)
            val message = "*${device.password}*${address}*${phoneNumber.phoneNumber}*${permissions}*"
            SmsConfirmationDialog(requireContext()).show(
                device = device,
                command = message,
                title = "مدیریت شماره تلفن"
            ) {
                // Runs as the dialog's callback and only writes the device's log file to the debug
                // log.
                loadLogs()
            }
        }
    }

    /**
     * Same layout as the add/update command, but the number and permission fields are left empty.
     * For example slot 4 gives *<password>*04**.
     */
    private fun sendDeletePhoneNumberCommand(phoneNumber: PhoneNumber) {
        device?.let { device ->
            val address = String.format(Locale.US, "%02d", phoneNumber.order)
            val message = "*${device.password}*${address}**"
            SmsConfirmationDialog(requireContext()).show(
                device = device,
                command = message,
                title = "حذف شماره تلفن"
            ) {
                loadLogs()
            }
        }
    }

    /**
     * One digit per flag, 1 when granted. For example message plus manager gives 0101, and no
     * flags gives 0000.
     */
    private fun buildPermissionsCode(phoneNumber: PhoneNumber): String {
        var code = "0000"
        // Positions: [0]=تماس, [1]=پیام, [2]=گزارش, [3]=مدیر
        if (phoneNumber.canCall) code = code.replaceRange(0, 1, "1")
        if (phoneNumber.canMessage) code = code.replaceRange(1, 2, "1")
        if (phoneNumber.canReport) code = code.replaceRange(2, 3, "1")
        if (phoneNumber.isManager) code = code.replaceRange(3, 4, "1")
        return code
    }

    /**
     * Example: with used slots {1, 2, 4} it returns 3. With all of 2 through 10 used it returns
     * null, which addPhoneNumber reports as full capacity.
     */
    private fun getNextMemorySlot(): Int? {
        val existingNumbers = phoneNumberRepository.getAllPhoneNumbers(deviceId ?: "")
        val usedSlots = existingNumbers.map { it.order }.toSet()

        // Only slots 2..10 are assigned here; slot 1 (code 01) is never given out.
        // Return the first available one or null if full
        return (2..10).firstOrNull { it !in usedSlots }
    }

    /**
     * The file name uses only the digits of the device's mobile number. The content is printed to
     * the debug log and not shown in the UI. Nothing happens when the device or its mobile number
     * is null.
     */
    fun loadLogs() {
        device?.mobileNumber?.let { deviceMobile ->
            val cleanDeviceNumber = deviceMobile.replace("[^0-9]".toRegex(), "")
            val logFile = File(requireContext().filesDir, "sms_logs_${cleanDeviceNumber}.txt")
            if (logFile.exists()) {
                val content = logFile.readText()
                Log.d("PhoneNumberSettings", "SMS Logs: $content")
            } else {
                Log.d("PhoneNumberSettings", "SMS Logs: هیچ لاگی یافت نشد")
            }
        }
    }
}
