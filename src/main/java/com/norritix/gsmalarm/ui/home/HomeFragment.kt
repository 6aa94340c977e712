/*
 * MainActivity's device list: the devices saved in DeviceRepository, each shown with item_device.
 * A device is added or edited in one dialog (name, mobile number, SIM, icon, device password),
 * deleted after a confirmation, and opened in DeviceDetailActivity by a tap.
 */
package com.norritix.gsmalarm.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norritix.gsmalarm.R
import com.norritix.gsmalarm.databinding.ItemDeviceBinding
import com.norritix.gsmalarm.databinding.ItemIconSelectBinding
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.ui.device.DeviceDetailActivity

/**
 * The adapter outlives the fragment's views. The repository is created only in onCreateView, so
 * refresh, the dialogs and the row buttons all depend on onCreateView having run first.
 */
class HomeFragment : Fragment() {

    private lateinit var repository: DeviceRepository
    private val adapter = DeviceAdapter()

    /** The icon keys Device.getIconResource knows, in the order the dialog offers them. */
    private val iconKeys = listOf("office", "home", "villa", "shop", "company")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // This must be assigned before refresh below. Touching the lateinit repository earlier
        // would throw.
        repository = DeviceRepository(requireContext())
        val rvDevices = view.findViewById<RecyclerView>(R.id.rvDevices)
        rvDevices.layoutManager = LinearLayoutManager(requireContext())
        rvDevices.adapter = adapter
        view.findViewById<View>(R.id.btnAddDevice).setOnClickListener { showDeviceDialog(null) }
        refresh()
        return view
    }

    /**
     * Reloads the whole list from the file and redraws every row. It runs after each add, edit and
     * delete, so the list always matches what was saved.
     */
    private fun refresh() {
        adapter.devices = repository.getAllDevices()
        adapter.notifyDataSetChanged()
    }

    /** Adds a device when [device] is null, else edits it; an empty name or number is refused. */
    private fun showDeviceDialog(device: Device?) {
        val view = layoutInflater.inflate(R.layout.dialog_add_device, null)
        val etName = view.findViewById<EditText>(R.id.etDeviceName)
        val etMobile = view.findViewById<EditText>(R.id.etDeviceMobile)
        val rgSim = view.findViewById<RadioGroup>(R.id.rgSim)
        val etPassword = view.findViewById<EditText>(R.id.etDevicePassword)
        val iconsContainer = view.findViewById<LinearLayout>(R.id.iconsContainer)

        // A new device starts with iconKeys[1], "home", and an edited device keeps its own icon. A
        // stored icon missing from iconKeys leaves no view selected.
        var selectedIcon = device?.icon ?: iconKeys[1]
        // Inflating with attach true appends each view to iconsContainer in iconKeys order, so
        // child i stands for iconKeys[i]. For example, child 2 is "villa" and child 3 is "shop".
        val iconViews = iconKeys.map { key ->
            ItemIconSelectBinding.inflate(layoutInflater, iconsContainer, true).also {
                // A Device holding only this key is built just to ask getIconResource which
                // drawable the key maps to.
                it.selectIconImage.setImageResource(Device("", "", "", "", key, "").getIconResource())
                it.root.contentDescription = key
            }
        }
        // Marks as selected exactly the view whose key equals selectedIcon. Because selectedIcon
        // is a captured var, a click updates what the save button later stores.
        fun showSelection() = iconViews.forEachIndexed { i, it -> it.root.isSelected = iconKeys[i] == selectedIcon }
        iconViews.forEachIndexed { i, it ->
            it.root.setOnClickListener {
                selectedIcon = iconKeys[i]
                showSelection()
            }
        }
        showSelection()

        device?.let {
            etName.setText(it.name)
            etMobile.setText(it.mobileNumber)
            // Any stored sim other than "2" is shown as SIM 1.
            rgSim.check(if (it.sim == "2") R.id.rbSim2 else R.id.rbSim1)
            etPassword.setText(it.password)
        }

        // The save button gets a null listener here and is rewired below, once show() has created
        // the button. A listener set through the builder would close the dialog even when input is
        // refused.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(if (device == null) "افزودن دستگاه" else "ویرایش دستگاه")
            .setView(view)
            .setPositiveButton("ذخیره", null)
            .setNegativeButton("انصراف", null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = etName.text.toString().trim()
            val mobile = etMobile.text.toString().trim()
            // The trimmed name and number are checked, so input made only of spaces is refused
            // too. The dialog stays open with what was typed.
            if (name.isEmpty() || mobile.isEmpty()) {
                Toast.makeText(requireContext(), "نام و شماره دستگاه را وارد کنید", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The SIM is stored as the string "1" or "2", the values SmsService turns into SIM
            // slot 0 or 1.
            val sim = if (rgSim.checkedRadioButtonId == R.id.rbSim2) "2" else "1"
            val password = etPassword.text.toString().trim()
            // A new device gets whatever id Device assigns by default. An edit goes through copy,
            // which keeps the id, so updateDevice can find the record.
            if (device == null) {
                repository.addDevice(Device(name = name, mobileNumber = mobile, sim = sim, icon = selectedIcon, password = password))
            } else {
                repository.updateDevice(device.copy(name = name, mobileNumber = mobile, sim = sim, icon = selectedIcon, password = password))
            }
            refresh()
            dialog.dismiss()
        }
    }

    /**
     * The device is deleted only when the user picks the positive button, and the list is
     * refreshed straight after.
     */
    private fun confirmDelete(device: Device) {
        AlertDialog.Builder(requireContext())
            .setTitle("حذف دستگاه")
            .setMessage("آیا از حذف ${device.name} اطمینان دارید؟")
            .setPositiveButton("حذف") { _, _ ->
                repository.deleteDevice(device.id)
                refresh()
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<DeviceAdapter.Holder>() {
        var devices: List<Device> = emptyList()

        inner class Holder(val binding: ItemDeviceBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * The listeners are rebound on every bind and capture this row's device, so a recycled row
         * never acts on the device it showed before.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val device = devices[position]
            with(holder.binding) {
                ivIcon.setImageResource(device.getIconResource())
                tvName.text = device.name
                tvMobile.text = device.mobileNumber
                // The SIM is shown as stored, for example "2" becomes "سیم کارت 2".
                tvSim.text = "سیم کارت ${device.sim}"
                btnEdit.setOnClickListener { showDeviceDialog(device) }
                btnDelete.setOnClickListener { confirmDelete(device) }
                root.setOnClickListener {
                    startActivity(Intent(requireContext(), DeviceDetailActivity::class.java).putExtra("deviceId", device.id))
                }
            }
        }

        override fun getItemCount() = devices.size
    }
}
