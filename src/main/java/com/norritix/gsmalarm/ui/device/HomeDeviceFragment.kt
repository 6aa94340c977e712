/*
 * Shows one stored device, looked up by the id in the fragment's arguments, and makes each button
 * send an SMS command built from the device password through SmsConfirmationDialog, with loadLogs
 * as the callback. onCreate reads deviceId before onCreateView loads the Device from
 * DeviceRepository, so the id must be supplied through newInstance. The relay dialog reads relay
 * names from a per-device JSON file, lets the user rename each relay, and writes the whole map
 * back on every save. The log view shows a per-number text file with its last line on top.
 */
package com.norritix.gsmalarm.ui.device

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.norritix.gsmalarm.R
import com.norritix.gsmalarm.databinding.FragmentHomeDeviceBinding
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.utils.SmsConfirmationDialog
import java.io.File

class HomeDeviceFragment : Fragment() {

    /**
     * Holds the view binding between onCreateView and onDestroyView; outside that window the
     * binding getter throws on the null value.
     */
    private var _binding: FragmentHomeDeviceBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays null when no id was passed or the repository finds no match, and then every command
     * button does nothing and loadLogs returns early.
     */
    private var device: Device? = null
    private var deviceId: String? = null
    /** Relay names are kept per device, as logs are kept per mobile number. */
    private val relayFileName get() = "relay_$deviceId.ap1"

    /**
     * Maps a relay number, 1 to 4 as setupRelay uses it, to a user-chosen name; a relay with no
     * entry shows its default label.
     */
    data class RelayNames(
        val names: MutableMap<Int, String> = mutableMapOf()
    )

    companion object {
        private const val ARG_DEVICE_ID = "deviceId"

        /**
         * Stores the id in the arguments bundle, which the fragment manager restores when it
         * recreates the fragment.
         */
        fun newInstance(deviceId: String): HomeDeviceFragment {
            val fragment = HomeDeviceFragment()
            val args = Bundle()
            args.putString(ARG_DEVICE_ID, deviceId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments?.getString(ARG_DEVICE_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeDeviceBinding.inflate(inflater, container, false)
        val repo = DeviceRepository(requireContext())
        // The device is looked up again each time the view is created, so repository changes show
        // when the view is rebuilt.
        device = deviceId?.let { repo.getDeviceById(it) }

        device?.let {
            binding.tvDeviceName.text = it.name
            binding.tvDeviceMobile.text = it.mobileNumber
            binding.tvDeviceSim.text = "سیم کارت ${it.sim}"
            binding.ivDeviceIcon.setImageResource(it.getIconResource())
            // Unknown icon keys fall through to the else label.
            binding.tvIconLabel.text = when (it.icon) {
                "company" -> "شرکت"
                "villa" -> "ویلا"
                "shop" -> "فروشگاه"
                "home" -> "خانه"
                "office" -> "اداری"
                else -> "نامشخص"
            }
        }

        // Each command button puts the password between stars, so password 1234 and code 71 give
        // "*1234*71*".
        binding.btnActive.setOnClickListener {
            device?.let {
                SmsConfirmationDialog(requireContext())
                    .show(it, "*${it.password}*71*", "فعالسازی", ::loadLogs)
            }
        }

        binding.btnHalfActive.setOnClickListener {
            device?.let {
                SmsConfirmationDialog(requireContext())
                    .show(it, "*${it.password}*72*", "نیمه فعالسازی", ::loadLogs)
            }
        }

        binding.btnInactive.setOnClickListener {
            device?.let {
                SmsConfirmationDialog(requireContext())
                    .show(it, "*${it.password}*70*", "غیرفعالسازی", ::loadLogs)
            }
        }

        binding.btnTemperature.setOnClickListener {
            device?.let {
                SmsConfirmationDialog(requireContext())
                    .show(it, "*${it.password}*89*", "استعلام دمای محیط", ::loadLogs)
            }
        }

        binding.btnCharge.setOnClickListener {
            device?.let {
                SmsConfirmationDialog(requireContext())
                    .show(it, "*${it.password}*76*", "استعلام وضعیت دستگاه", ::loadLogs)
            }
        }

        binding.btnRelay.setOnClickListener {
            // Returns without opening the dialog when the fragment is no longer attached to a
            // context.
            val ctx = context ?: return@setOnClickListener

            val dialog = Dialog(ctx)
            dialog.setContentView(R.layout.dialog_relay_grid)
            dialog.setTitle("Control Panel")
            val displayMetrics = resources.displayMetrics
            // The dialog takes 95% of the screen width, so a 1080 px screen gives 1026 px, and its
            // height wraps the content.
            val width = (displayMetrics.widthPixels * 0.95).toInt()
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Wiring runs after setContentView, because setupRelay finds its views in the dialog's
            // content.
            setupRelayDialog(dialog)
            dialog.show()
        }

        binding.btnGoSimCard.setOnClickListener {
            device?.let {
                SmsConfirmationDialog(requireContext())
                    .show(it, "*${it.password}*75*", "قطع صدای آژیر و شماره گیری", ::loadLogs)
            }
        }

        loadLogs()
        return binding.root
    }

    fun loadLogs() {
        val dev = device ?: return
        // Only digits are kept for the file name, so "+98 912-000" becomes "98912000".
        val safeMobile = dev.mobileNumber.replace("[^0-9]".toRegex(), "")
        // The log file lives in the app's private files directory and is named by the cleaned
        // number.
        val logFile = File(requireContext().filesDir, "sms_logs_$safeMobile.txt")
        val logs = if (logFile.exists()) {
            // The lines are reversed before joining, so the file's last line is shown first.
            logFile.readLines().asReversed().joinToString("\n")
        } else {
            "هیچ لاگی موجود نیست"
        }
        binding.tvLogs.text = logs
    }

    private fun loadRelayNames(): RelayNames {
        val file = File(requireContext().filesDir, relayFileName)
        if (!file.exists()) return RelayNames()
        val content = file.readText()
        // Gson returns null for empty content, and the elvis operator turns that into an empty
        // RelayNames.
        return Gson().fromJson(content, RelayNames::class.java) ?: RelayNames()
    }

    private fun saveRelayNames(data: RelayNames) {
        val file = File(requireContext().filesDir, relayFileName)
        // Overwrites the whole file with the full map, so every save stores all known names.
        file.writeText(Gson().toJson(data))
    }

    private fun setupRelayDialog(dialog: Dialog) {
        val dev = device ?: return

        // Loaded once each time the dialog opens and shared by all four setupRelay closures, so a
        // rename saved for one relay also keeps the other relays' names in the file.
        val relayData = loadRelayNames()

        // relayNumber selects the name slot and the label, and commandNumber is the digit placed
        // in the SMS.
        fun setupRelay(relayNumber: Int, commandNumber: Int, txtId: Int, btnMomentId: Int, btnOffId: Int, btnOnId: Int) {
            val txtRelay = dialog.findViewById<TextView>(txtId)
            val btnMoment = dialog.findViewById<MaterialButton>(btnMomentId)
            val btnOff = dialog.findViewById<MaterialButton>(btnOffId)
            val btnOn = dialog.findViewById<MaterialButton>(btnOnId)

            txtRelay.text = relayData.names[relayNumber] ?: "رله $relayNumber"

            txtRelay.setOnClickListener {
                val editText = EditText(requireContext())
                editText.setText(txtRelay.text)

                AlertDialog.Builder(requireContext())
                    .setTitle("ویرایش نام رله $relayNumber")
                    .setView(editText)
                    .setPositiveButton("ذخیره") { _, _ ->
                        val newName = editText.text.toString()
                        // The label, the shared map and the file are all updated, so later command
                        // descriptions use the new name.
                        txtRelay.text = newName
                        relayData.names[relayNumber] = newName
                        saveRelayNames(relayData)
                    }
                    .setNegativeButton("انصراف", null)
                    .show()
            }

            btnMoment.setOnClickListener {
                // The SMS ends with commandNumber followed by 2, 0 or 1 for the three buttons, so
                // password 1234, commandNumber 4 and the on button give "*1234*58*41*". The
                // description reads txtRelay.text when clicked, so it uses the latest rename.
                SmsConfirmationDialog(requireContext()).show(dev, "*${dev.password}*58*${commandNumber}2*", "لحظه‌ای کردن ${txtRelay.text}", ::loadLogs)
            }
            btnOff.setOnClickListener {
                SmsConfirmationDialog(requireContext()).show(dev, "*${dev.password}*58*${commandNumber}0*", "خاموش کردن ${txtRelay.text}", ::loadLogs)
            }
            btnOn.setOnClickListener {
                SmsConfirmationDialog(requireContext()).show(dev, "*${dev.password}*58*${commandNumber}1*", "روشن کردن ${txtRelay.text}", ::loadLogs)
            }
        }

        // Relays 1 and 3 send their own number, while relay 2 sends command digit 4 and relay 4
        // sends command digit 2.
        setupRelay(1, 1, R.id.name1, R.id.momentaryButton1, R.id.offButton1, R.id.onButton1)
        setupRelay(2, 4, R.id.name2, R.id.momentaryButton2, R.id.offButton2, R.id.onButton2)
        setupRelay(3, 3, R.id.name3, R.id.momentaryButton3, R.id.offButton3, R.id.onButton3)
        setupRelay(4, 2, R.id.name4, R.id.momentaryButton4, R.id.offButton4, R.id.onButton4)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
