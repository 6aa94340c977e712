/*
 * Manages the remote list of one alarm device: it loads remotes from RemoteRepository and shows
 * them both as a table of editable rows and as a spinner, and it lets the user add, rename or
 * delete them. Every successful repository write is followed by an SMS command built from the
 * device password and the remote's order slot, handed to SmsConfirmationDialog, and then by
 * loadRemotes so the table and spinner are redrawn from storage. The methods share the cached
 * remotes list, the device loaded once in onCreate, and the spinner-driven selectedRemote.
 * onCreate must run before onCreateView, because the repositories and deviceId used by every later
 * call are set there.
 */
package com.norritix.gsmalarm

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.model.Remote
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.repository.RemoteRepository
import com.norritix.gsmalarm.utils.SmsConfirmationDialog
import java.io.File
import java.util.Locale

class RemoteSettingsFragment : Fragment() {
    
    companion object {
        /**
         * Stores the id under the "deviceId" key that onCreate reads back. A fragment created
         * without these arguments keeps deviceId null, so device stays null and no SMS command is
         * ever built.
         */
        fun newInstance(deviceId: String): RemoteSettingsFragment {
            return RemoteSettingsFragment().apply {
                arguments = Bundle().apply {
                    putString("deviceId", deviceId)
                }
            }
        }
    }
    
    private lateinit var tableRowsContainer: LinearLayout
    private lateinit var spinnerExistingRemotes: Spinner
    private lateinit var etRemoteName: EditText
    private lateinit var btnAddRemote: MaterialButton
    private lateinit var btnEditRemote: MaterialButton
    private lateinit var remoteRepository: RemoteRepository
    private lateinit var deviceRepository: DeviceRepository
    private var deviceId: String? = null
    /**
     * Cached copy in repository order. Table rows follow this order directly, while spinner
     * positions map onto it with an offset of one for the placeholder item.
     */
    private var remotes: List<Remote> = emptyList()
    /**
     * Resolved once in onCreate. When it is null, both send methods skip silently, even though
     * repository changes still go through.
     */
    private var device: Device? = null
    /**
     * Set only by the spinner listener and cleared whenever the spinner is rebuilt. editRemote
     * refuses to run while it is null.
     */
    private var selectedRemote: Remote? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments?.getString("deviceId")
        remoteRepository = RemoteRepository(requireContext())
        deviceRepository = DeviceRepository(requireContext())
        // Runs on the main thread during creation. A device that is not found leaves this null,
        // and the fragment then works as a local-only editor.
        device = deviceId?.let { deviceRepository.getDeviceById(it) }
    }
    
    /**
     * onCreateView also calls loadRemotes, so on first display the list loads twice. Each call
     * rebuilds all views from storage, so the repeat only redraws them.
     */
    override fun onResume() {
        super.onResume()
        // Refresh remotes when fragment becomes visible
        loadRemotes()
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_remote_settings, container, false)
        
        tableRowsContainer = view.findViewById(R.id.tableRowsContainer)
        spinnerExistingRemotes = view.findViewById(R.id.spinnerExistingRemotes)
        etRemoteName = view.findViewById(R.id.etRemoteName)
        btnAddRemote = view.findViewById(R.id.btnAddRemote)
        btnEditRemote = view.findViewById(R.id.btnEditRemote)
        
        // The spinner listener is attached before loadRemotes fills the adapter. This lets the
        // initial selection of position 0 go through the placeholder branch, which clears the
        // selection state.
        setupClickListeners()
        setupSpinner()
        loadRemotes()
        
        return view
    }
    
    private fun setupClickListeners() {
        btnAddRemote.setOnClickListener {
            addRemote()
        }
        
        btnEditRemote.setOnClickListener {
            editRemote()
        }
    }
    
    private fun setupSpinner() {
        spinnerExistingRemotes.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the placeholder. For example, with remotes [A(order 1), B(order
                // 3)] the items are [placeholder, "A (1)", "B (3)"], so position 2 maps to
                // remotes[1], which is B.
                if (position > 0) {
                    val remote = remotes[position - 1] // Subtract 1 because first item is placeholder
                    selectedRemote = remote
                    // Copying the name into the shared top field makes it the starting text for
                    // editRemote.
                    etRemoteName.setText(remote.name)
                } else {
                    selectedRemote = null
                    etRemoteName.setText("")
                }
            }
            
            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectedRemote = null
                etRemoteName.setText("")
            }
        }
    }
    
    private fun loadRemotes() {
        // Ensure defaults exist before loading
        deviceId?.let { remoteRepository.seedDefaultRemotesForDevice(it) }
        remotes = remoteRepository.getAllRemotes(deviceId ?: "")
        // The table is rebuilt before the spinner. updateSpinner then resets the selection and
        // empties the top text field, so every reload discards whatever was typed there.
        updateTableRows()
        updateSpinner()
    }
    
    /**
     * Public entry point for callers outside the fragment. It takes the same path as onResume,
     * including seeding the default remotes.
     */
    fun refreshRemotes() {
        loadRemotes()
    }
    
    private fun updateSpinner() {
        // Index 0 holds a placeholder, and each remote follows it as "name (order)", for example
        // "Gate (3)".
        val items = mutableListOf("انتخاب کنید")
        items.addAll(remotes.map { "${it.name} (${it.order})" })
        
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            items
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerExistingRemotes.adapter = adapter
        spinnerExistingRemotes.setSelection(0) // Always select the first item
        
        // Clear selected remote and text field when spinner resets
        selectedRemote = null
        etRemoteName.setText("")
    }
    
    private fun updateTableRows() {
        // Old rows are removed first, otherwise each reload would append a second copy of every
        // row.
        tableRowsContainer.removeAllViews()
        
        remotes.forEachIndexed { index, remote ->
            val rowView = createTableRow(remote, index)
            tableRowsContainer.addView(rowView)
        }
    }
    
    private fun createTableRow(remote: Remote, index: Int): View {
        // The container is passed only so the row gets matching layout params. attachToRoot is
        // false because updateTableRows adds the row itself.
        val rowView = LayoutInflater.from(requireContext()).inflate(
            R.layout.item_remote_table_row,
            tableRowsContainer,
            false
        )
        
        // Set alternating background colors
        val bgColor = if (index % 2 == 0) R.color.table_row_even else R.color.table_row_odd
        rowView.setBackgroundColor(resources.getColor(bgColor, null))
        
        val tvRemoteName = rowView.findViewById<TextView>(R.id.tvRemoteName)
        val tvRemoteOrder = rowView.findViewById<TextView>(R.id.tvRemoteOrder)
        // This row-local EditText shadows the fragment's etRemoteName field, so the save button
        // below reads only this row's text.
        val etRemoteName = rowView.findViewById<EditText>(R.id.etRemoteName)
        val btnSaveRemote = rowView.findViewById<Button>(R.id.btnSaveRemote)
        
        tvRemoteName.text = remote.name
        tvRemoteOrder.text = remote.order.toString()
        etRemoteName.setText(remote.name)
        
        // Set up click listener to open edit dialog when row is tapped
        rowView.setOnClickListener {
            showEditRemoteDialog(remote)
        }
        
        // Set up save button click listener
        btnSaveRemote.setOnClickListener {
            val newName = etRemoteName.text.toString().trim()
            if (newName.length > 12) {
                Toast.makeText(requireContext(), "نام ریموت نمی‌تواند بیش از 12 کارکتر باشد", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A blank name, or one equal to the current name, is ignored without any message and
            // without an SMS.
            if (newName.isNotEmpty() && newName != remote.name) {
                // copy keeps id and order, so the update targets the same stored record and the
                // SMS reuses the same slot number.
                val updatedRemote = remote.copy(name = newName)
                val success = remoteRepository.updateRemote(updatedRemote)
                if (success) {
                    // Send SMS command for update
                    sendRemoteCommand(updatedRemote, "update")
                    Toast.makeText(requireContext(), "نام ریموت به‌روزرسانی شد", Toast.LENGTH_SHORT).show()
                    loadRemotes()
                } else {
                    Toast.makeText(requireContext(), "خطا در به‌روزرسانی نام", Toast.LENGTH_SHORT).show()
                }
            }
        }
        
        // Set up delete button click listener to show confirmation dialog
        val btnDeleteRemote = rowView.findViewById<ImageButton>(R.id.btnDeleteRemote)
        btnDeleteRemote.setOnClickListener {
            showDeleteConfirmDialog(remote)
        }
        
        return rowView
    }
    
    /**
     * Checks run in this order: empty name, more than 12 characters, then at least 10 remotes.
     * Each failure shows a toast and returns before anything is written. The cap of 10 matches the
     * slots 1..10 that getNextRemoteSlot searches.
     */
    private fun addRemote() {
        val name = etRemoteName.text.toString().trim()
        
        if (name.isEmpty()) {
            Toast.makeText(requireContext(), "لطفاً نام ریموت را وارد کنید", Toast.LENGTH_SHORT).show()
            return
        }
        
        if (name.length > 12) {
            Toast.makeText(requireContext(), "نام ریموت نمی‌تواند بیش از 12 کارکتر باشد", Toast.LENGTH_SHORT).show()
            return
        }
        
        if (remotes.size >= 10) {
            Toast.makeText(requireContext(), "حداکثر 10 ریموت قابل افزودن است", Toast.LENGTH_SHORT).show()
            return
        }
        
        // Find the next available order (1-10)
        val nextOrder = getNextRemoteSlot()
        val newRemote = Remote(
            deviceId = deviceId ?: "",
            name = name,
            order = nextOrder
        )
        
        val success = remoteRepository.addRemote(newRemote)
        if (success) {
            // Send SMS command for add
            sendRemoteCommand(newRemote, "add")
            Toast.makeText(requireContext(), "ریموت با موفقیت اضافه شد", Toast.LENGTH_SHORT).show()
            loadRemotes()
            etRemoteName.setText("")
        } else {
            Toast.makeText(requireContext(), "خطا در افزودن ریموت", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Works on the spinner selection. The name comes from the shared top field, which the spinner
     * prefilled with the selected remote's name.
     */
    private fun editRemote() {
        val selected = selectedRemote
        if (selected == null) {
            Toast.makeText(requireContext(), "لطفاً ریموت مورد نظر را انتخاب کنید", Toast.LENGTH_SHORT).show()
            return
        }
        
        val name = etRemoteName.text.toString().trim()
        
        if (name.isEmpty()) {
            Toast.makeText(requireContext(), "لطفاً نام ریموت را وارد کنید", Toast.LENGTH_SHORT).show()
            return
        }
        
        if (name.length > 12) {
            Toast.makeText(requireContext(), "نام ریموت نمی‌تواند بیش از 12 کارکتر باشد", Toast.LENGTH_SHORT).show()
            return
        }
        
        // Keeps id and order, so only the name changes in storage and in the SMS.
        val updatedRemote = selected.copy(name = name)
        
        val success = remoteRepository.updateRemote(updatedRemote)
        if (success) {
            // Send SMS command for update
            sendRemoteCommand(updatedRemote, "update")
            Toast.makeText(requireContext(), "ریموت با موفقیت به‌روزرسانی شد", Toast.LENGTH_SHORT).show()
            loadRemotes()
            etRemoteName.setText("")
        } else {
            Toast.makeText(requireContext(), "خطا در به‌روزرسانی ریموت", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * The dialog stays open after a validation or save failure so the user can correct the name.
     * It is dismissed only after a successful add.
     */
    private fun showAddRemoteDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_add_edit_remote)
        dialog.setTitle("افزودن ریموت جدید")
        
        // These lookups only work after setContentView, because the dialog's views do not exist
        // before the layout is set.
        val etRemoteName = dialog.findViewById<EditText>(R.id.etRemoteName)
        val btnCancel = dialog.findViewById<View>(R.id.btnCancel)
        val btnSave = dialog.findViewById<View>(R.id.btnSaveRemote)
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        btnSave.setOnClickListener {
            val name = etRemoteName.text.toString().trim()
            
            if (name.isEmpty()) {
                Toast.makeText(requireContext(), "لطفاً نام ریموت را وارد کنید", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            if (name.length > 12) {
                Toast.makeText(requireContext(), "نام ریموت نمی‌تواند بیش از 12 کارکتر باشد", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Find the next available order (1-10)
            val nextOrder = getNextRemoteSlot()
            val newRemote = Remote(
                deviceId = deviceId ?: "",
                name = name,
                order = nextOrder
            )
            
            val success = remoteRepository.addRemote(newRemote)
            if (success) {
                // Send SMS command for add
                sendRemoteCommand(newRemote, "add")
                Toast.makeText(requireContext(), "ریموت با موفقیت اضافه شد", Toast.LENGTH_SHORT).show()
                loadRemotes()
                dialog.dismiss()
            } else {
                Toast.makeText(requireContext(), "خطا در افزودن ریموت", Toast.LENGTH_SHORT).show()
            }
        }
        
        dialog.show()
    }
    
    /**
     * Opened by tapping a row. The remote passed in is the one captured when that row was built,
     * so it reflects the last reload.
     */
    private fun showEditRemoteDialog(remote: Remote) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_add_edit_remote)
        dialog.setTitle("ویرایش ریموت")
        
        val etRemoteName = dialog.findViewById<EditText>(R.id.etRemoteName)
        val btnCancel = dialog.findViewById<View>(R.id.btnCancel)
        val btnSave = dialog.findViewById<View>(R.id.btnSaveRemote)
        
        // Pre-fill name
        etRemoteName.setText(remote.name)
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        btnSave.setOnClickListener {
            val name = etRemoteName.text.toString().trim()
            
            if (name.isEmpty()) {
                Toast.makeText(requireContext(), "لطفاً نام ریموت را وارد کنید", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            if (name.length > 12) {
                Toast.makeText(requireContext(), "نام ریموت نمی‌تواند بیش از 12 کارکتر باشد", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Keep the original order
            val updatedRemote = remote.copy(name = name)
            
            val success = remoteRepository.updateRemote(updatedRemote)
            if (success) {
                // Send SMS command for update
                sendRemoteCommand(updatedRemote, "update")
                Toast.makeText(requireContext(), "ریموت با موفقیت به‌روزرسانی شد", Toast.LENGTH_SHORT).show()
                loadRemotes()
                dialog.dismiss()
            } else {
                Toast.makeText(requireContext(), "خطا در به‌روزرسانی ریموت", Toast.LENGTH_SHORT).show()
            }
        }
        
        dialog.show()
    }
    
    /**
     * The dialog closes whether the delete succeeds or fails, but the delete SMS is sent only on
     * success.
     */
    private fun showDeleteConfirmDialog(remote: Remote) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_confirm_delete)
        dialog.setTitle("حذف ریموت")
        
        val tvMessage = dialog.findViewById<TextView>(R.id.tvDeleteMessage)
        val btnConfirm = dialog.findViewById<View>(R.id.btnConfirmDelete)
        val btnCancel = dialog.findViewById<View>(R.id.btnCancelDelete)
        
        tvMessage.text = "آیا از حذف ریموت ${remote.name} اطمینان دارید؟"
        
        btnConfirm.setOnClickListener {
            // Deletes by id alone. The remote object is still used afterwards for its order and
            // name in the SMS.
            val success = remoteRepository.deleteRemote(remote.id)
            if (success) {
                sendDeleteRemoteCommand(remote)
                Toast.makeText(requireContext(), "ریموت با موفقیت حذف شد", Toast.LENGTH_SHORT).show()
                loadRemotes()
            } else {
                Toast.makeText(requireContext(), "خطا در حذف ریموت", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * Reads fresh from the repository instead of the cached list. It returns the lowest order from
     * 1 to 10 that is not in use, for example 3 when {1, 2, 4} are taken. When all ten are taken,
     * the loop finds nothing and the method returns 1.
     */
    private fun getNextRemoteSlot(): Int {
        val usedOrders = remoteRepository.getAllRemotes(deviceId ?: "").map { it.order }.toSet()
        for (i in 1..10) {
            if (i !in usedOrders) return i
        }
        return 1 // fallback
    }
    
    private fun sendRemoteCommand(remote: Remote, action: String) {
        // The order is zero-padded to two digits, so 3 becomes "03" and 10 stays "10". With
        // password P and name Gate at order 3, the text is "*P*31*03*" followed by a newline and
        // then "Gate". The action argument does not affect the text.
        device?.let { dev ->
            val paddedOrder = String.format(Locale.US, "%02d", remote.order)
            val command = "*${dev.password}*31*$paddedOrder*\n${remote.name}"
            
            // The built text, the device and a title are passed to SmsConfirmationDialog. loadLogs
            // is given to it as the completion callback.
            SmsConfirmationDialog(requireContext()).show(dev, command, "مدیریت ریموت") {
                loadLogs()
            }
        }
    }
    
    /**
     * Uses the same padded order as sendRemoteCommand, but in a different field layout. For
     * order 3, password P and name Gate, the text is "**03*31*P*" followed by a newline and then
     * "Gate".
     */
    private fun sendDeleteRemoteCommand(remote: Remote) {
        device?.let { dev ->
            val paddedOrder = String.format(Locale.US, "%02d", remote.order)
            val command = "**$paddedOrder*31*${dev.password}*\n${remote.name}"
            
            SmsConfirmationDialog(requireContext()).show(dev, command, "حذف ریموت") {
                loadLogs()
            }
        }
    }
    
    /**
     * Returns early when there is no device. Otherwise it reads the whole per-number log file,
     * or a fallback text, and writes it to logcat under the tag "RemoteSettings". Nothing is
     * shown in the UI.
     */
    fun loadLogs() {
        // This will be called by the dialog to refresh logs
        device?.let { dev ->
            val phoneNumber = dev.mobileNumber.replace(Regex("[^0-9]"), "")
            // Every non-digit is stripped from the number to build the file name, so "+12 345"
            // becomes sms_logs_12345.txt in the app's private files directory.
            val logFile = File(requireContext().filesDir, "sms_logs_$phoneNumber.txt")
            val logs = if (logFile.exists()) logFile.readText() else "هیچ لاگی یافت نشد"
            // Log to console
            android.util.Log.d("RemoteSettings", "SMS Logs: $logs")
        }
    }
}
