/*
 * Turns taps on a device-settings screen into SMS command strings of the form
 * *password*code*value*, each built from the password of the device held in the device field.
 * onCreate reads the device id from the fragment arguments, and onCreateView loads the matching
 * Device from DeviceRepository. Every dialog and helper reads that field when it runs, so a
 * missing id or device surfaces as a not-found toast. Most commands go through
 * SmsConfirmationDialog with loadLogs as the completion callback; the password dialog also writes
 * the new password back to the repository and to the field from that callback. Navigation buttons
 * replace this fragment in R.id.fragmentContainer instead, and the remote and zone dialogs combine
 * repository lookups with the same SMS path.
 */
package com.norritix.gsmalarm.ui.device

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.norritix.gsmalarm.NumberDisplayFragment
import com.norritix.gsmalarm.NumberSettingsFragment
import com.norritix.gsmalarm.R
import com.norritix.gsmalarm.RemoteSettingsFragment
import com.norritix.gsmalarm.ZoneSettingsFragment
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.model.Remote
import com.norritix.gsmalarm.repository.DeviceRepository
import com.norritix.gsmalarm.repository.RemoteRepository
import com.norritix.gsmalarm.repository.ZoneRepository
import com.norritix.gsmalarm.sendDeviceCommandSms
import com.norritix.gsmalarm.utils.SmsConfirmationDialog

import java.io.File
import kotlin.jvm.internal.Ref
import java.util.Locale
import java.util.regex.Pattern

/**
 * Two fields carry the state every method relies on: deviceId, restored from the arguments, and
 * device, reloaded from the repository each time the view is created. Dialogs are plain
 * android.app.Dialog objects built on demand. Their views are found by id after setContentView, so
 * every id looked up here must exist in the matching layout, or findViewById returns null and the
 * listener setup throws.
 */
class SettingsDeviceFragment : Fragment() {

    /**
     * Set only from the "deviceId" argument in onCreate. The navigation helpers pass it on to
     * child fragments and show a not-found toast when it is null.
     */
    private var deviceId: String? = null
    /**
     * Null when deviceId is missing or the repository has no such device. updateDevicePassword
     * replaces it with the device it saves.
     */
    private var device: Device? = null
    /**
     * lateinit because requireContext() is valid only once the fragment is attached, so the
     * repository is built in onCreate. Reading it before onCreate throws
     * UninitializedPropertyAccessException; deleteRemoteByOrder is its only user here.
     */
    private lateinit var remoteRepository: RemoteRepository

    companion object {
        /**
         * The "deviceId" key must match the key read in onCreate and in getZoneNamesFile. The
         * framework keeps fragment arguments when it recreates the fragment, so the id survives
         * recreation without any saved-state code.
         */
        fun newInstance(deviceId: String): SettingsDeviceFragment {
            return SettingsDeviceFragment().apply {
                arguments = Bundle().apply {
                    putString("deviceId", deviceId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the fragment was created without newInstance. In that case the device
        // lookup below is skipped and every device action reports not found.
        deviceId = arguments?.getString("deviceId")
        remoteRepository = RemoteRepository(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_settings_device, container, false)

        val deviceRepository = DeviceRepository(requireContext())
        // Reloaded each time the view is created, so coming back from a back-stack fragment picks
        // up repository changes such as a saved name. A null id skips the lookup and leaves device
        // null.
        device = deviceId?.let { deviceRepository.getDeviceById(it) }

        // تنظیم کلیک روی کارت‌ها
        view.findViewById<View>(R.id.btnLock).setOnClickListener {
            // The cards only open dialogs. Each dialog method checks the device itself, so a
            // missing device is reported when a card is tapped, not when the view is built.
            showPowerCutAlertDialog()
        }
        view.findViewById<View>(R.id.btnSpeaker).setOnClickListener {
            showSpeakerAlertDialog()
        }
        view.findViewById<View>(R.id.btnAux).setOnClickListener {
            showAuxFuseAlertDialog()
        }
        view.findViewById<View>(R.id.btnSecret).setOnClickListener {
            showSecretReportDialog()
        }
        view.findViewById<View>(R.id.btnAlarmTime).setOnClickListener {
            showAlarmTimeDialog()
        }
        view.findViewById<View>(R.id.btnChirp).setOnClickListener {
            showChirpSettingsDialog()
        }
        view.findViewById<View>(R.id.btnDate).setOnClickListener {
            showDateSettingDialog()
        }
        view.findViewById<View>(R.id.btnRecharge).setOnClickListener {
            showRechargeDialog()
        }
        view.findViewById<View>(R.id.btnChangePassword).setOnClickListener {
            showChangeDevicePasswordDialog()
        }

        view.findViewById<View>(R.id.btnSpeakerVolume).setOnClickListener {
            showSpeakerVolumeDialog()
        }

        view.findViewById<View>(R.id.btnEditDeviceName).setOnClickListener {
            showEditDeviceNameDialog()
        }

        // These four navigation buttons (numbers, remotes, zone naming and number display) replace
        // this fragment instead of opening a dialog, so its view is destroyed and rebuilt when the
        // user comes back.
        view.findViewById<View>(R.id.btnNumberSettings).setOnClickListener {
            showNumberSettings()
        }

        view.findViewById<View>(R.id.btnRemoteSettings).setOnClickListener {
            showRemoteSettings()
        }

        view.findViewById<View>(R.id.btnChimeMode).setOnClickListener {
            showChimeModeDialog()
        }

        view.findViewById<View>(R.id.btnTimerSettings).setOnClickListener {
            showTimerSettingsDialog()
        }

        view.findViewById<View>(R.id.btnZoneNaming).setOnClickListener {
            showZoneSettings()
        }

        view.findViewById<View>(R.id.btnBatteryStatus).setOnClickListener {
            showBatteryStatusDialog()
        }

        view.findViewById<View>(R.id.btnPasswordRecovery).setOnClickListener {
            showPasswordRecoveryDialog()
        }

        // btnZoneSettings opens the dialog that activates and deactivates zones, while
        // btnZoneNaming above navigates to ZoneSettingsFragment. btnDeleteZones below sends the
        // same zone commands from another dialog.
        view.findViewById<View>(R.id.btnZoneSettings).setOnClickListener {
            showZoneSettingsDialog()
        }

        view.findViewById<View>(R.id.btnDeleteRemotes).setOnClickListener {
            showDeleteRemotesDialog()
        }

        view.findViewById<View>(R.id.btnDeleteZones).setOnClickListener {
            showDeleteZonesDialog()
        }

        // دکمه نمایش شماره‌ها
        view.findViewById<View>(R.id.btnNumberDisplay).setOnClickListener {
            showNumberDisplay()
        }

        // All listeners set above read the device at tap time, not now, so a later change to the
        // field is seen by cards tapped afterwards.
        return view
    }

    private fun showNumberDisplay() {
        // replace plus addToBackStack(null) lets Back pop NumberDisplayFragment and rebuild this
        // fragment's view. commit() is asynchronous, so the switch happens on a later main-thread
        // pass, not before this method returns.
        deviceId?.let { id ->
            val fragment = NumberDisplayFragment.newInstance(id)
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit()
        } ?: Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
    }

    /**
     * Shares its steps with the speaker, AUX, secret-report, alarm-time, chirp and volume dialogs.
     * Each builds and sizes the dialog, returns early without a device, then wires buttons that
     * each send one prebuilt command through executeCommand and close the dialog.
     */
    private fun showPowerCutAlertDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_power_cut_alert)
        dialog.setTitle("هشدار قطع برق")
        // 95% of the screen width in pixels, truncated: a 1080-pixel-wide screen gives 1026. The
        // height wraps the content.
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Copied into a local val so the listeners capture a non-null Device. The lambdas keep the
        // device and password as they were when the dialog opened, even if the field changes
        // later.
        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            // The dialog was never shown, so dismiss only discards it; the user sees just the
            // toast.
            dialog.dismiss()
            return
        }

        dialog.findViewById<View>(R.id.btnCall).setOnClickListener {
            // With password 1234 this sends *1234*40*10*. The four buttons differ only in the
            // two-digit value after *40*.
            executeCommand("*${device.password}*40*10*", "CALL")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnSms).setOnClickListener {
            executeCommand("*${device.password}*40*01*", "SMS")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnCallSms).setOnClickListener {
            executeCommand("*${device.password}*40*11*", "CALL+SMS")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnDisable).setOnClickListener {
            // The second argument is only the label shown in the confirmation title, where
            // executeCommand puts a prefix in front of it. The command string alone decides what
            // is sent.
            executeCommand("*${device.password}*40*00*", "غیر فعال")
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showSpeakerAlertDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_speaker_alert)
        dialog.setTitle("هشدار قطع بلندگو")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            return
        }

        // This dialog and the AUX and secret-report ones send a single-digit value, while the
        // power-cut dialog sends two digits. Each dialog's format is fixed by its own literal.
        dialog.findViewById<View>(R.id.btnSpeakerActive).setOnClickListener {
            executeCommand("*${device.password}*41*1*", "فعال")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnSpeakerInactive).setOnClickListener {
            executeCommand("*${device.password}*41*2*", "غیر فعال")
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showAuxFuseAlertDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_aux_fuse_alert)
        dialog.setTitle("هشدار قطع فیوز AUX")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            return
        }

        dialog.findViewById<View>(R.id.btnAuxActive).setOnClickListener {
            executeCommand("*${device.password}*42*1*", "فعال")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnAuxInactive).setOnClickListener {
            executeCommand("*${device.password}*42*2*", "غیر فعال")
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showSecretReportDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_secret_report)
        dialog.setTitle("گزارش محرمانه")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            return
        }

        dialog.findViewById<View>(R.id.btnSecretActive).setOnClickListener {
            executeCommand("*${device.password}*43*1*", "فعال")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnSecretInactive).setOnClickListener {
            executeCommand("*${device.password}*43*2*", "غیر فعال")
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showAlarmTimeDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_alarm_time)
        dialog.setTitle("زمان هشدار آژیر")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            return
        }

        // The digits after *36* are what the device receives, and the label is separate text for
        // the confirmation title. Editing one does not change the other, so keep them in step when
        // changing either.
        dialog.findViewById<View>(R.id.btnAlarm30s).setOnClickListener {
            executeCommand("*${device.password}*36*30*", "30 ثانیه")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnAlarm1m).setOnClickListener {
            executeCommand("*${device.password}*36*60*", "1 دقیقه")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnAlarm2m).setOnClickListener {
            executeCommand("*${device.password}*36*120*", "2 دقیقه")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnAlarm3m).setOnClickListener {
            executeCommand("*${device.password}*36*190*", "3 دقیقه")
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showChirpSettingsDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_chirp_settings)
        dialog.setTitle("تنظیمات چریپ")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            return
        }

        // Values are sent as text, so the leading zero is kept: with password 1234, the low button
        // sends *1234*38*05*.
        dialog.findViewById<View>(R.id.btnChirpSilent).setOnClickListener {
            executeCommand("*${device.password}*38*00*", "بی صدا")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnChirpLow).setOnClickListener {
            executeCommand("*${device.password}*38*05*", "کم")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnChirpMedium).setOnClickListener {
            executeCommand("*${device.password}*38*10*", "متوسط")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnChirpHigh).setOnClickListener {
            executeCommand("*${device.password}*38*30*", "زیاد")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnChirpMax).setOnClickListener {
            executeCommand("*${device.password}*38*60*", "حداکثر")
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Unlike the dialogs above, the device is checked only when the send button is tapped, so this
     * dialog opens even without a device. The literal "date" is handed over as the whole command,
     * with no password prefix.
     */
    private fun showDateSettingDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_date_setting)
        dialog.setTitle("تنظیم زمان دستگاه")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<View>(R.id.btnSendDate).setOnClickListener {
            val device = this.device
            if (device != null) {
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    "date",
                    "تنظیم زمان دستگاه"
                ) { loadLogs() }
            } else {
                Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            }
            // Runs on both branches, so the dialog closes after the not-found toast as well as
            // after a send.
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showRechargeDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_recharge)
        dialog.setTitle("شارژ سیم کارت")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val editCode = dialog.findViewById<EditText>(R.id.etRechargeCode)

        dialog.findViewById<View>(R.id.btnSendRecharge).setOnClickListener {
            // trim() drops only surrounding whitespace. The remaining characters are not checked
            // and go between *56* and the closing star as typed, e.g. code 12345 with password
            // 1234 gives *1234*56*12345*.
            val code = editCode.text.toString().trim()
            if (code.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "لطفاً کد شارژ را وارد کنید",
                    Toast.LENGTH_SHORT
                ).show()
                // Leaves only the listener, so the dialog stays open for the user to type a code.
                return@setOnClickListener
            }

            val device = this.device
            if (device != null) {
                val command = "*${device.password}*56*$code*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "شارژ سیم کارت"
                ) { loadLogs() }
            } else {
                Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Checks run in a fixed order: new password present, exactly four characters, confirmation
     * present, the two equal, then digits only. The first failure shows its toast and leaves the
     * dialog open with the text kept. Only input that passes every check reaches the SMS step.
     */
    private fun showChangeDevicePasswordDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_change_device_password)
        dialog.setTitle("تغییر رمز دستگاه")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val editNewPassword = dialog.findViewById<EditText>(R.id.etNewPassword)
        val editConfirmPassword = dialog.findViewById<EditText>(R.id.etConfirmPassword)

        // Set input filter to allow only numbers (0-9) and limit to 4 digits
        val numberFilter = InputFilter { source, start, end, dest, dstart, dend ->
            if (Pattern.matches("[0-9]*", source)) null else ""
        }
        // An InputFilter that returns null accepts the change, and one that returns an empty
        // string drops it. Pattern.matches needs the whole inserted text to be digits, so pasting
        // 12a4 inserts nothing rather than 124. LengthFilter then caps the field at four
        // characters.
        editNewPassword.filters = arrayOf(numberFilter, InputFilter.LengthFilter(4))
        editConfirmPassword.filters = arrayOf(numberFilter, InputFilter.LengthFilter(4))

        dialog.findViewById<View>(R.id.btnSendPasswordChange).setOnClickListener {
            val newPassword = editNewPassword.text.toString().trim()
            val confirmPassword = editConfirmPassword.text.toString().trim()

            // Validate input
            if (newPassword.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "لطفاً رمز جدید را وارد کنید",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // Reached only with non-empty text. Because the filters cap input at four, this in
            // practice rejects one to three digits.
            if (newPassword.length != 4) {
                Toast.makeText(
                    requireContext(),
                    "رمز باید دقیقاً 4 رقم باشد",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            if (confirmPassword.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "لطفاً تأیید رمز را وارد کنید",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // Both values are compared after trim(). A mismatch returns before any command is
            // built.
            if (newPassword != confirmPassword) {
                Toast.makeText(
                    requireContext(),
                    "رمزهای وارد شده مطابقت ندارند",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // Validate that password contains only numbers 0-9
            if (!Pattern.matches("[0-9]{4}", newPassword)) {
                Toast.makeText(
                    requireContext(),
                    "رمز باید فقط شامل اعداد انگلیسی (0-9) باشد",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            val device = this.device
            if (device != null) {
                // The old password authorises the command and the new one follows *53*: old 1234
                // and new 5678 give *1234*53*5678*.
                val command = "*${device.password}*53*${newPassword}*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "تغییر رمز دستگاه"
                ) {
                    // The captured device supplies the id and the old password here, not
                    // this.device. updateDevicePassword then rereads the row by that id and
                    // replaces the field.
                    loadLogs()

                    // Update password in database only once the command has been sent
                    updateDevicePassword(device.id, newPassword)

                    Toast.makeText(
                        requireContext(),
                        "رمز دستگاه تغییر کرد و در نرم‌افزار به‌روزرسانی شد",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            }
            // Runs right after the confirmation dialog is handed the command, on both branches.
            // The entry dialog is gone by the time the callback runs, so a retry opens with empty
            // fields.
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showSpeakerVolumeDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_speaker_volume)
        dialog.setTitle("تنظیم ولوم صدای بلندگوی بیرونی")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            return
        }

        // Set up volume buttons
        dialog.findViewById<View>(R.id.btnVolumeSilent).setOnClickListener {
            // The volume values differ from the chirp ones even where the labels match; each
            // dialog's digits stand on their own.
            executeCommand("*${device.password}*37*00*", "بی صدا")
            dialog.dismiss()
        }
        
        dialog.findViewById<View>(R.id.btnVolumeLow).setOnClickListener {
            executeCommand("*${device.password}*37*10*", "کم")
            dialog.dismiss()
        }
        
        dialog.findViewById<View>(R.id.btnVolumeMedium).setOnClickListener {
            executeCommand("*${device.password}*37*30*", "متوسط")
            dialog.dismiss()
        }
        
        dialog.findViewById<View>(R.id.btnVolumeMax).setOnClickListener {
            executeCommand("*${device.password}*37*60*", "حداکثر")
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Validates the name, sends it to the device through the confirmation dialog, and saves the
     * renamed copy in the repository. A blank name or one over twelve characters is rejected with
     * a toast and the dialog stays open.
     */
    private fun showEditDeviceNameDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_edit_device_name)
        dialog.setTitle("ویرایش نام دستگاه")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val editNewName = dialog.findViewById<EditText>(R.id.etNewDeviceName)

        dialog.findViewById<View>(R.id.btnSendDeviceName).setOnClickListener {
            val newName = editNewName.text.toString().trim()

            // Validate input
            if (newName.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "لطفاً نام جدید دستگاه را وارد کنید",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // String.length counts UTF-16 units after trim, so a twelve-letter name in Latin or
            // Arabic script passes and a thirteen-letter one fails.
            if (newName.length > 12) {
                Toast.makeText(
                    requireContext(),
                    "نام دستگاه نمی‌تواند بیش از 12 کارکتر باشد",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            val device = this.device
            if (device != null) {
                // Unlike the other commands there is no closing star. A newline separates the
                // prefix from the name: with password 1234, Garage becomes *1234*80* followed by a
                // line break and Garage.
                val command = "*${device.password}*80*\n$newName"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "ویرایش نام دستگاه"
                ) { loadLogs() }
                // Runs as soon as the confirmation dialog's show() returns, not from its callback.
                // Only the stored row changes; this.device still holds the old name until
                // onCreateView reloads it.
                DeviceRepository(requireContext()).updateDevice(device.copy(name = newName))
                Toast.makeText(
                    requireContext(),
                    "نام دستگاه تغییر کرد",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Same navigation steps as showNumberDisplay, with NumberSettingsFragment as the target.
     * showRemoteSettings and showZoneSettings follow the same shape.
     */
    private fun showNumberSettings() {
        deviceId?.let { id ->
            val fragment = NumberSettingsFragment.newInstance(id)
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit()
        } ?: Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
    }

    private fun showRemoteSettings() {
        deviceId?.let { id ->
            val fragment = RemoteSettingsFragment.newInstance(id)
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit()
        } ?: Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
    }

    /**
     * Six buttons: two modes, each sent as a plain choice or with one of two extra values. Without
     * a device every button only closes the dialog, with no not-found toast.
     */
    private fun showChimeModeDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_chime_mode)
        dialog.setTitle("حالت CHIME")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<View>(R.id.btnDingDong).setOnClickListener {
            val device = this.device
            if (device != null) {
                val command = "*${device.password}*34*1*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "انتخاب DING DONG"
                ) { loadLogs() }
                // The toast is shown right after show() returns, before any response from the
                // confirmation dialog.
                Toast.makeText(
                    requireContext(),
                    "DING DONG انتخاب شد",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnDingDong10s).setOnClickListener {
            val device = this.device
            if (device != null) {
                // A third field follows the mode digit: with password 1234 this sends
                // *1234*34*1*10*. The digits sent and the label in the title are separate
                // literals.
                val command = "*${device.password}*34*1*10*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "زمان DING DONG 10 ثانیه"
                ) { loadLogs() }
                Toast.makeText(
                    requireContext(),
                    "زمان DING DONG روی 10 ثانیه تنظیم شد",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnDingDong20s).setOnClickListener {
            val device = this.device
            if (device != null) {
                val command = "*${device.password}*34*1*19*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "زمان DING DONG 20 ثانیه"
                ) { loadLogs() }
                Toast.makeText(
                    requireContext(),
                    "زمان DING DONG روی 20 ثانیه تنظیم شد",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnWelcome).setOnClickListener {
            val device = this.device
            if (device != null) {
                val command = "*${device.password}*34*2*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "انتخاب WELCOME"
                ) { loadLogs() }
                Toast.makeText(
                    requireContext(),
                    "WELCOME انتخاب شد",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnWelcome10s).setOnClickListener {
            val device = this.device
            if (device != null) {
                val command = "*${device.password}*34*2*10*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "زمان WELCOME 10 ثانیه"
                ) { loadLogs() }
                Toast.makeText(
                    requireContext(),
                    "زمان WELCOME روی 10 ثانیه تنظیم شد",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnWelcome20s).setOnClickListener {
            val device = this.device
            if (device != null) {
                val command = "*${device.password}*34*2*19*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "زمان WELCOME 20 ثانیه"
                ) { loadLogs() }
                Toast.makeText(
                    requireContext(),
                    "زمان WELCOME روی 20 ثانیه تنظیم شد",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Collects a timer slot, seven day flags, a time and an action into one command, or clears a
     * slot with the delete button. The state lives in two Ref holders that the spinner listener
     * and text watchers update. The save and delete listeners read those holders only when tapped.
     */
    private fun showTimerSettingsDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_timer_settings)
        dialog.setTitle("تنظیمات تایمرها")
        // 90% rather than the 95% most dialogs use: a 1080-pixel-wide screen gives 972.
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The listeners below update these holders. selectedTimer must be 1..4, and
        // selectedTime holds "0000" until either time field is edited.
        val selectedTimer = Ref.IntRef().apply { element = 1 }
        // Object holders instead of local vars let separately defined listeners write values that
        // the button lambdas below read at tap time.
        val selectedTime = Ref.ObjectRef<String>().apply { element = "0000" }

        // Setup timer selection spinner
        val spinnerTimerSelection = dialog.findViewById<Spinner>(R.id.spinnerTimerSelection)
        // Four labels for slots numbered from 1, while spinner positions start at 0.
        val timerOptions = listOf("تایمر 1", "تایمر 2", "تایمر 3", "تایمر 4")
        val timerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, timerOptions)
        timerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerTimerSelection.adapter = timerAdapter
        
        // Receives the slot holder and this fragment. It is the only code shown that can change
        // selectedTimer from its initial 1.
        spinnerTimerSelection.onItemSelectedListener = TimerSelectionListener(selectedTimer, this)

        // Setup time inputs
        val etHours = dialog.findViewById<EditText>(R.id.etHours)
        val etMinutes = dialog.findViewById<EditText>(R.id.etMinutes)
        
        // Limit hours and minutes to two characters each
        etHours.filters = arrayOf(InputFilter.LengthFilter(2))
        // These filters only limit length, so each field holds at most two characters and a parsed
        // value stays below 100.
        etMinutes.filters = arrayOf(InputFilter.LengthFilter(2))

        // Add text watchers to update the selected time
        etHours.addTextChangedListener(TimerHoursWatcher(etHours, etMinutes, selectedTime))
        // Each watcher gets both fields so an edit to either can rebuild the whole HHMM string
        // through updateSelectedTime.
        etMinutes.addTextChangedListener(TimerMinutesWatcher(etMinutes, etHours, selectedTime))

        // Setup action spinner
        val spinnerAction = dialog.findViewById<Spinner>(R.id.spinnerAction)
        val actionOptions = listOf(
            "خاموش کردن خروجی 1", "روشن کردن خروجی 1", "نیمه فعال کردن خروجی 1",
            "خاموش کردن خروجی 2", "روشن کردن خروجی 2", "نیمه فعال کردن خروجی 2",
            "خاموش کردن خروجی 3", "روشن کردن خروجی 3", "نیمه فعال کردن خروجی 3",
            "غیرفعال کردن دستگاه", "فعال کردن دستگاه", "نیمه فعال کردن دستگاه"
        )
        // Parallel to actionOptions: the code at index i belongs to the label at index i. Both
        // lists must keep the same order and length, twelve each.
        val actionCodes = listOf("10", "11", "12", "20", "21", "22", "30", "31", "32", "70", "71", "72")
        val actionAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, actionOptions)
        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerAction.adapter = actionAdapter

        // Setup save button
        dialog.findViewById<MaterialButton>(R.id.btnSaveTimer)
            .setOnClickListener { saveButton ->
            val actionPosition = spinnerAction.selectedItemPosition
            // selectedItemPosition is AdapterView.INVALID_POSITION (-1) when nothing is selected.
            // The range test covers that case and any difference in length between the two lists.
            if (actionPosition >= 0 && actionPosition < actionCodes.size) {
                val actionCode = actionCodes[actionPosition]
                
                // Build days string
                val daysString = buildDaysString(dialog)
                
                // Send SMS command
                val device = this.device
                if (device != null) {
                    // Slot, days, time and action each sit in their own star field. Slot 2,
                    // Saturday and Monday, 07:05 and action index 4 ("21") with password 1234 give
                    // *1234*82*1010000*0705*21*.
                    val command = "*${device.password}*8${selectedTimer.element}*${daysString}*${selectedTime.element}*${actionCode}*"
                    SmsConfirmationDialog(requireContext()).show(
                        device,
                        command,
                        "تنظیم تایمر ${selectedTimer.element}"
                    ) { loadLogs() }

                    // Haptic feedback
                    saveButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

                    // Show success message
                    Toast.makeText(
                        requireContext(),
                        "✅ تایمر ${selectedTimer.element} با موفقیت تنظیم شد",
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Runs whenever the action index is valid, including when the device is null,
                // which closes the dialog with no message.
                dialog.dismiss()
            } else {
                Toast.makeText(
                    requireContext(),
                    "⚠️ لطفاً عملیات را انتخاب کنید",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Setup delete button
        val deleteTimerButton = dialog.findViewById<MaterialButton>(R.id.btnDeleteTimer)
        deleteTimerButton.setOnClickListener {
            val device = this.device
            if (device != null) {
                // Keeps the slot prefix and zeroes every other field: slot 3 with password 1234
                // gives *1234*83*0000000*0000*00*.
                val command = "*${device.password}*8${selectedTimer.element}*0000000*0000*00*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "حذف تایمر ${selectedTimer.element}"
                ) { loadLogs() }

                // Haptic feedback for delete action
                deleteTimerButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

                Toast.makeText(
                    requireContext(),
                    "✅ تایمر ${selectedTimer.element} با موفقیت حذف شد",
                    Toast.LENGTH_LONG
                ).show()
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Reads the checkboxes of the open timer dialog when save is tapped. The order of this list
     * fixes each day's position in the command, starting with Saturday.
     */
    private fun buildDaysString(dialog: Dialog): String {
        val dayCheckboxes = listOf(
            dialog.findViewById<CheckBox>(R.id.chkSaturday),
            dialog.findViewById<CheckBox>(R.id.chkSunday),
            dialog.findViewById<CheckBox>(R.id.chkMonday),
            dialog.findViewById<CheckBox>(R.id.chkTuesday),
            dialog.findViewById<CheckBox>(R.id.chkWednesday),
            dialog.findViewById<CheckBox>(R.id.chkThursday),
            dialog.findViewById<CheckBox>(R.id.chkFriday)
        )
        
        // One character per checkbox, so the result is always seven characters: only Saturday and
        // Friday checked gives 1000001, and none checked gives 0000000.
        return dayCheckboxes.map { if (it.isChecked) "1" else "0" }.joinToString("")
    }

    /**
     * Sends through sendDeviceCommandSms directly, without SmsConfirmationDialog. Each of the two
     * operator buttons sends its own fixed code after the password.
     */
    private fun showChargeInquiryDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_charge_inquiry)
        dialog.setTitle("استعلام شارژ")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<View>(R.id.btnHamrahAval).setOnClickListener {
            val device = this.device
            if (device != null) {
                val command = "*${device.password}*57*"
                requireContext().sendDeviceCommandSms(
                    device,
                    command,
                    "استعلام شارژ همراه اول"
                ) { loadLogs() }
                // Shown right after the send call returns, whatever that call does afterwards.
                Toast.makeText(
                    requireContext(),
                    "درخواست استعلام شارژ همراه اول ارسال شد",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnIrancell).setOnClickListener {
            val device = this.device
            if (device != null) {
                val command = "*${device.password}*51*"
                requireContext().sendDeviceCommandSms(
                    device,
                    command,
                    "استعلام شارژ ایرانسل"
                ) { loadLogs() }
                Toast.makeText(
                    requireContext(),
                    "درخواست استعلام شارژ ایرانسل ارسال شد",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Sized to 90% of the width and 80% of the height, so 1080x2400 gives 972x1920. Buttons are
     * wired and the name table filled before show().
     */
    private fun showZoneSettingsDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_zone_settings)
        dialog.setTitle("تنظیمات زون ها")
        
        val displayMetrics = resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.9).toInt()
        val height = (displayMetrics.heightPixels * 0.8).toInt()
        dialog.window?.setLayout(width, height)

        setupZoneButtons(dialog)
        loadZoneNamesTable(dialog)
        dialog.show()
    }

    /**
     * Sixteen listeners, one activate and one deactivate button for each of zones 1 to 8. Each
     * closes the whole dialog after one tap, so changing two zones takes two visits.
     */
    private fun setupZoneButtons(dialog: Dialog) {
        dialog.findViewById<View>(R.id.btnZone1Active).setOnClickListener {
            sendZoneCommand(1, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone1Inactive).setOnClickListener {
            sendZoneCommand(1, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone2Active).setOnClickListener {
            sendZoneCommand(2, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone2Inactive).setOnClickListener {
            sendZoneCommand(2, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone3Active).setOnClickListener {
            sendZoneCommand(3, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone3Inactive).setOnClickListener {
            sendZoneCommand(3, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone4Active).setOnClickListener {
            sendZoneCommand(4, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone4Inactive).setOnClickListener {
            sendZoneCommand(4, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone5Active).setOnClickListener {
            sendZoneCommand(5, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone5Inactive).setOnClickListener {
            sendZoneCommand(5, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone6Active).setOnClickListener {
            sendZoneCommand(6, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone6Inactive).setOnClickListener {
            sendZoneCommand(6, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone7Active).setOnClickListener {
            sendZoneCommand(7, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone7Inactive).setOnClickListener {
            sendZoneCommand(7, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone8Active).setOnClickListener {
            sendZoneCommand(8, true)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnZone8Inactive).setOnClickListener {
            sendZoneCommand(8, false)
            dialog.dismiss()
        }
    }

    /**
     * The zone number is appended as text after 2, which gives the two-digit code only for
     * single-digit zones. Zone 3 activated with password 1234 sends *1234*23*10001*.
     */
    private fun sendZoneCommand(zoneNumber: Int, isActive: Boolean) {
        val device = this.device
        if (device != null) {
            val zoneCommand = "2$zoneNumber" // 21, 22, 23, etc.
            val state = if (isActive) "10001" else "00000"
            val command = "*${device.password}*$zoneCommand*$state*"
            
            val action = if (isActive) "فعال کردن زون $zoneNumber" else "غیرفعال کردن زون $zoneNumber"
            
            SmsConfirmationDialog(requireContext()).show(
                device,
                command,
                action
            ) { loadLogs() }
        } else {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Rereads the row instead of trusting the in-memory device, then builds a new Device from its
     * fields with only the password swapped. The positional arguments must follow Device's
     * constructor order. If the row is gone nothing is saved, and this.device keeps the old
     * password.
     */
    private fun updateDevicePassword(deviceId: String, newPassword: String) {
        val deviceRepository = DeviceRepository(requireContext())
        val device = deviceRepository.getDeviceById(deviceId)
        if (device != null) {
            val updatedDevice = Device(
                device.id,
                device.name,
                device.mobileNumber,
                device.sim,
                device.icon,
                newPassword
            )
            deviceRepository.updateDevice(updatedDevice)
            // Dialogs opened from now on build commands with the new password. Dialogs already
            // open keep the device they captured.
            this.device = updatedDevice
        }
    }

    /**
     * Callers build the command with the password already in it. This method only adds the device
     * to send to and a title made of a fixed prefix plus name, and shows a toast instead when no
     * device is loaded.
     */
    private fun executeCommand(command: String, name: String) {
        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            return
        }

        SmsConfirmationDialog(requireContext()).show(
            device,
            command,
            "دستور $name"
        ) { loadLogs() }
    }

    /**
     * internal so other code in the module can call it. Every send in this class passes it as the
     * completion callback.
     */
    internal fun loadLogs() {
        val device = this.device
        // Returns with no device.
        if (device == null) {
            return
        }
        // Keeps only ASCII digits so the number forms a file name: +12 345-67 gives
        // sms_logs_1234567.txt. Digits in other scripts are dropped too.
        val sanitizedPhoneNumber = device.mobileNumber.replace(Regex("[^0-9]"), "")
        val logFileName = "sms_logs_${sanitizedPhoneNumber}.txt"
        val file = File(requireContext().filesDir, logFileName)
        // Lines come back in reverse file order. A missing file yields an empty string instead of
        // a read attempt.
        val logs = if (file.exists()) {
            file.readLines().reversed().joinToString("\n")
        } else ""
    }

    /**
     * Has no dialog of its own and goes straight to the confirmation dialog with the *90* command.
     */
    private fun showBatteryStatusDialog() {
        val device = this.device
        if (device == null) {
            Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
            return
        }

        val command = "*${device.password}*90*"
        SmsConfirmationDialog(requireContext()).show(
            device,
            command,
            "استعلام وضعیت باطری"
        ) { loadLogs() }
    }

    /**
     * The two recovery commands carry a fixed code in place of the stored password. Without a
     * device the part buttons get no listeners, so only cancel does anything.
     */
    private fun showPasswordRecoveryDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_password_recovery)
        dialog.setTitle("بازیابی رمز دستگاه")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        if (device != null) {
            dialog.findViewById<View>(R.id.btnPart1).setOnClickListener {
                val command = "*2165472*1*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "بازیابی رمز - قسمت 1"
                ) { loadLogs() }
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.btnPart2).setOnClickListener {
                val command = "*2165472*2*"
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    command,
                    "بازیابی رمز - قسمت 2"
                ) { loadLogs() }
                dialog.dismiss()
            }
        }

        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun showZoneSettings() {
        deviceId?.let { id ->
            val fragment = ZoneSettingsFragment.newInstance(id)
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit()
        } ?: Toast.makeText(requireContext(), "دستگاه یافت نشد", Toast.LENGTH_SHORT).show()
    }

    /**
     * Finds a stored remote by its order. If one exists, it is deleted from the repository first,
     * and the SMS goes out only when that succeeds. If none exists, the SMS is sent anyway.
     * Returns false only without a device or when the repository delete fails. With duplicate
     * orders, only the first match is deleted.
     */
    private fun deleteRemoteByOrder(order: Int, parentDialog: Dialog? = null): Boolean {
        val device = this.device ?: return false
        val allRemotes = remoteRepository.getAllRemotes(device.id)
        return allRemotes.find { it.order == order }?.let { remote ->
            // اگر در دیتابیس بود، هم از دیتابیس و هم از دستگاه حذف کن
            if (remoteRepository.deleteRemote(remote.id)) {
                // %02d with Locale.US pads the order to two ASCII digits, so order 3 with password
                // 1234 sends *1234*31*03**.
                SmsConfirmationDialog(requireContext()).show(
                    device,
                    "*${device.password}*31*${String.format(Locale.US, "%02d", order)}**",
                    "حذف ریموت $order"
                ) { loadLogs() }
                Toast.makeText(requireContext(), "ریموت $order با موفقیت حذف شد", Toast.LENGTH_SHORT).show()
                refreshRemoteSettingsFragment()
                parentDialog?.dismiss()
                true
            } else {
                // The repository refused the delete, so no SMS is sent and the parent dialog stays
                // open.
                Toast.makeText(requireContext(), "خطا در حذف ریموت از پایگاه داده", Toast.LENGTH_SHORT).show()
                false
            }
        } ?: run {
            // اگر در دیتابیس نبود، فقط از دستگاه حذف کن
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*31*${String.format(Locale.US, "%02d", order)}**",
                "حذف ریموت $order"
            ) { loadLogs() }
            // Reached when no stored remote has this order. The command still goes out and the
            // call still reports success.
            Toast.makeText(requireContext(), "ریموت پیش‌فرض $order از دستگاه حذف شد", Toast.LENGTH_SHORT).show()
            refreshRemoteSettingsFragment()
            parentDialog?.dismiss()
            true
        }
    }

    // فانکشن کمکی برای رفرش RemoteSettingsFragment
    private fun refreshRemoteSettingsFragment() {
        // Refreshes only a RemoteSettingsFragment registered with the same fragment manager, and
        // only the first one found. With none present nothing happens.
        parentFragmentManager.fragments.filterIsInstance<RemoteSettingsFragment>().firstOrNull()?.refreshRemotes()
    }

    /**
     * Lists every stored remote of the current device with its own delete button, or one message
     * when there are none. Without a device the container stays empty and only cancel works.
     */
    private fun showDeleteRemotesDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_delete_remotes)
        dialog.setTitle("حذف ریموت ها")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val remotesContainer = dialog.findViewById<LinearLayout>(R.id.remotesContainer)
        
        // Get current device remotes
        device?.let { currentDevice ->
            val remoteRepository = RemoteRepository(requireContext())
            // A new repository built here shadows the field of the same name inside this block;
            // both read the same device's remotes.
            val allRemotes = remoteRepository.getAllRemotes(currentDevice.id)
            
            if (allRemotes.isEmpty()) {
                val emptyText = TextView(requireContext()).apply {
                    text = "هیچ ریموتی یافت نشد"
                    textSize = 16f
                    setTextColor(resources.getColor(R.color.orange_900, null))
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    gravity = Gravity.CENTER
                    setPadding(32, 32, 32, 32)
                }
                // The message view is added in place of rows, so the container holds either the
                // message or the rows, never both.
                remotesContainer.addView(emptyText)
            } else {
                allRemotes.forEach { remote ->
                    val rowView = createRemoteDeleteRow(remote, dialog)
                    remotesContainer.addView(rowView)
                }
            }
        }

        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * weightSum 3 with weights 2 and 1 gives the name two thirds of the row width and the button
     * one third. Widths of 0 let the weights decide. RTL direction puts the name first on the
     * right.
     */
    private fun createRemoteDeleteRow(remote: Remote, dialog: Dialog): LinearLayout {
        return LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            weightSum = 3f
            setPadding(48, 32, 48, 32)
            setBackgroundResource(R.drawable.glass_nice_background)
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            gravity = Gravity.CENTER_VERTICAL

            // Remote Name
            val nameText = TextView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2f
                )
                text = remote.name
                textSize = 16f
                setTextColor(resources.getColor(R.color.orange_900, null))
                setPadding(0, 0, 24, 0)
                setTypeface(Typeface.DEFAULT_BOLD)
            }
            addView(nameText)

            // Delete button
            val deleteButton = MaterialButton(requireContext()).apply {
                // 96, the paddings and minimumHeight are raw pixels, not dp, so the button looks
                // smaller on denser screens.
                layoutParams = LinearLayout.LayoutParams(0, 96, 1f)
                text = "حذف"
                textSize = 13f
                setTextColor(resources.getColor(android.R.color.white, null))
                setBackgroundTintList(resources.getColorStateList(R.color.red_500, null))
                compoundDrawableTintList = resources.getColorStateList(R.color.orange_900, null)
                compoundDrawablePadding = 12
                gravity = Gravity.CENTER
                
                // Delete button dimensions
                minimumHeight = 48
                setPadding(0, 8, 0, 8)
                
                setOnClickListener {
                    showDeleteRemoteConfirmationDialog(remote, dialog)
                }
            }
            addView(deleteButton)
        }
    }

    /**
     * parentDialog is passed on so a completed delete also closes the list dialog. On success the
     * user sees this toast after the one deleteRemoteByOrder shows.
     */
    private fun showDeleteRemoteConfirmationDialog(remote: Remote, parentDialog: Dialog) {
        val confirmDialog = Dialog(requireContext())
        confirmDialog.setContentView(R.layout.dialog_confirm_delete)
        confirmDialog.setTitle("حذف ریموت")
        
        confirmDialog.findViewById<TextView>(R.id.tvDeleteMessage).apply {
            text = "آیا از حذف ریموت ${remote.name} اطمینان دارید؟"
        }
        
        confirmDialog.findViewById<View>(R.id.btnConfirmDelete).setOnClickListener {
            // Deletion goes by order, not by id, so if two remotes share an order the first one
            // stored is removed.
            if (deleteRemoteByOrder(remote.order, parentDialog)) {
                Toast.makeText(requireContext(), "ریموت با موفقیت حذف شد", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), "خطا در حذف ریموت", Toast.LENGTH_SHORT).show()
            }
            confirmDialog.dismiss()
        }
        
        confirmDialog.findViewById<View>(R.id.btnCancelDelete).setOnClickListener {
            confirmDialog.dismiss()
        }
        
        confirmDialog.show()
    }

    /**
     * Shows eight zone rows titled with stored names where they exist, each with buttons sending
     * the same strings as sendZoneCommand. Every button closes the dialog after sending.
     */
    private fun showDeleteZonesDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_delete_zones)
        dialog.setTitle("حذف زون ها")
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        val device = this.device
        // Without a device only cancel is wired, and the dialog still opens with inert zone
        // buttons.
        if (device == null) {
            dialog.findViewById<View>(R.id.btnCancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
            return
        }

        // Get zone names from database
        val zoneRepository = ZoneRepository(requireContext())
        val allZones = zoneRepository.getAllZones(device.id)
        // Keyed by zone order. If two zones share an order, associateBy keeps the later one in the
        // list.
        val zoneNamesMap = allZones.associateBy({ it.order }, { it.name })

        // Update zone titles with actual names
        dialog.findViewById<TextView>(R.id.tvZone1Title)?.text = 
            zoneNamesMap[1] ?: "زون 1"
        // Labels are set in code, replacing whatever text the layout gives these buttons.
        dialog.findViewById<MaterialButton>(R.id.btnZone1Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone1Inactive).text = "غیر فعال"

        // Sends the same string sendZoneCommand builds for zone 1, but with a shorter title and
        // without calling it.
        dialog.findViewById<View>(R.id.btnZone1Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*21*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone1Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*21*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.tvZone2Title)?.text = 
            zoneNamesMap[2] ?: "زون 2"
        dialog.findViewById<MaterialButton>(R.id.btnZone2Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone2Inactive).text = "غیر فعال"

        dialog.findViewById<View>(R.id.btnZone2Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*22*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone2Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*22*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        // Zone 3
        dialog.findViewById<TextView>(R.id.tvZone3Title)?.text = 
            zoneNamesMap[3] ?: "زون 3"
        dialog.findViewById<MaterialButton>(R.id.btnZone3Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone3Inactive).text = "غیر فعال"

        dialog.findViewById<View>(R.id.btnZone3Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*23*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone3Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*23*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        // Zone 4
        dialog.findViewById<TextView>(R.id.tvZone4Title)?.text = 
            zoneNamesMap[4] ?: "زون 4"
        dialog.findViewById<MaterialButton>(R.id.btnZone4Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone4Inactive).text = "غیر فعال"

        dialog.findViewById<View>(R.id.btnZone4Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*24*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone4Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*24*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        // Zone 5
        dialog.findViewById<TextView>(R.id.tvZone5Title)?.text = 
            zoneNamesMap[5] ?: "زون 5"
        dialog.findViewById<MaterialButton>(R.id.btnZone5Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone5Inactive).text = "غیر فعال"

        dialog.findViewById<View>(R.id.btnZone5Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*25*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone5Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*25*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        // Zone 6
        dialog.findViewById<TextView>(R.id.tvZone6Title)?.text = 
            zoneNamesMap[6] ?: "زون 6"
        dialog.findViewById<MaterialButton>(R.id.btnZone6Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone6Inactive).text = "غیر فعال"

        dialog.findViewById<View>(R.id.btnZone6Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*26*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone6Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*26*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        // Zone 7
        dialog.findViewById<TextView>(R.id.tvZone7Title)?.text = 
            zoneNamesMap[7] ?: "زون 7"
        dialog.findViewById<MaterialButton>(R.id.btnZone7Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone7Inactive).text = "غیر فعال"

        dialog.findViewById<View>(R.id.btnZone7Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*27*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone7Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*27*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        // Zone 8
        dialog.findViewById<TextView>(R.id.tvZone8Title)?.text = 
            zoneNamesMap[8] ?: "زون 8"
        dialog.findViewById<MaterialButton>(R.id.btnZone8Active).text = "فعال"
        dialog.findViewById<MaterialButton>(R.id.btnZone8Inactive).text = "غیر فعال"

        dialog.findViewById<View>(R.id.btnZone8Active).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*28*10001*",
                "فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnZone8Inactive).setOnClickListener {
            SmsConfirmationDialog(requireContext()).show(
                device,
                "*${device.password}*28*00000*",
                "غیر فعال"
            ) { loadLogs() }
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * One file per device id in the app's private files directory. Without the argument, the name
     * falls back to the "default" suffix.
     */
    private fun getZoneNamesFile(): File {
        val deviceId = arguments?.getString("deviceId") ?: "default"
        return File(requireContext().filesDir, "zone_names_$deviceId.txt")
    }

    /**
     * Parses lines of the form number, colon, name into a map. split with limit 2 keeps colons
     * inside a name. Lines that are not of that form or whose number is outside 1..8 are skipped,
     * and a later line for the same zone overwrites an earlier one.
     */
    private fun loadZoneNames(): Map<Int, String> {
        val file = getZoneNamesFile()
        val result = mutableMapOf<Int, String>()
        if (file.exists()) {
            try {
                file.readLines().forEach { line ->
                    val parts = line.split(":", limit = 2)
                    // A line without a colon gives one part and is ignored, e.g. Garden alone.
                    if (parts.size == 2) {
                        val zoneNum = parts[0].trim().toIntOrNull()
                        val zoneName = parts[1].trim()
                        if (zoneNum != null && zoneNum in 1..8) {
                            result[zoneNum] = zoneName
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
        // Read errors are swallowed by the empty catch, so a missing or unreadable file yields an
        // empty map.
        return result
    }

    /**
     * Read, change, write: the whole file is loaded, one entry set, and everything written back,
     * so a write failure leaves the old file as it was.
     */
    private fun saveZoneName(zoneNum: Int, zoneName: String) {
        val file = getZoneNamesFile()
        val current = loadZoneNames().toMutableMap()
        current[zoneNum] = zoneName
        try {
            file.writeText(current.entries.sortedWith(compareBy({ it.key })).joinToString("\n") { "${it.key}: ${it.value}" })
        } catch (_: Exception) { }
    }

    /**
     * Fills the table in the zone-settings dialog with exactly eight rows, taking names from
     * ZoneRepository by zone order. A zone without a stored name shows a placeholder, as does
     * every zone when no device is loaded.
     */
    private fun loadZoneNamesTable(dialog: Dialog) {
        val container = dialog.findViewById<LinearLayout>(R.id.tableRowsContainer)
        // Cleared first so calling this again does not stack a second set of rows.
        container.removeAllViews()
        val zoneNames = device?.let { dev ->
            ZoneRepository(requireContext()).getAllZones(dev.id).associateBy({ it.order }, { it.name })
        } ?: emptyMap()
        for (zoneNum in 1..8) {
            // Inflated against the container with attachToRoot false, so the row gets the
            // container's layout params and is attached only by addView below.
            val row = LayoutInflater.from(requireContext()).inflate(R.layout.item_zone_table_row, container, false)
            val tvNumber = row.findViewById<TextView>(R.id.tvZoneNumber)
            val tvName = row.findViewById<TextView>(R.id.tvZoneName)
            tvNumber.text = "زون $zoneNum"
            tvName.text = zoneNames[zoneNum] ?: "نام تعریف نشده"
            container.addView(row)
        }
    }
}

/** Stores the entered hours and minutes as HHMM; TimerHoursWatcher and TimerMinutesWatcher call it. */
internal fun updateSelectedTime(etHours: EditText, etMinutes: EditText, selectedTime: Ref.ObjectRef<String>) {
    // Empty or non-numeric text counts as 0.
    val hours = etHours.text.toString().toIntOrNull() ?: 0
    val minutes = etMinutes.text.toString().toIntOrNull() ?: 0
    // %02d pads each part: hours 7 and minutes 5 give 0705. Locale.US keeps the digits ASCII
    // whatever the device locale.
    selectedTime.element = String.format(Locale.US, "%02d%02d", hours, minutes)
}
