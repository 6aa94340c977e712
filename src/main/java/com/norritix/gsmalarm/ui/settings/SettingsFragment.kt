/*
 * MainActivity's app settings screen: turns the app password on or off and changes it.
 */
package com.norritix.gsmalarm.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.norritix.gsmalarm.PasswordManager
import com.norritix.gsmalarm.R

class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // Setting up the switch's state and its toggling is left entirely to PasswordManager.
        PasswordManager.setupPasswordSwitch(requireContext(), view.findViewById<Switch>(R.id.switchPassword))

        val etOldPassword = view.findViewById<EditText>(R.id.etOldPassword)
        val etNewPassword = view.findViewById<EditText>(R.id.etNewPassword)
        view.findViewById<View>(R.id.btnChangePassword).setOnClickListener {
            val newPassword = etNewPassword.text.toString()
            // An empty new password is refused before changePassword is called, so the stored
            // password is never set to empty. Otherwise changePassword's result alone picks the
            // message.
            val message = when {
                newPassword.isEmpty() -> "رمز جدید را وارد کنید"
                PasswordManager.changePassword(requireContext(), etOldPassword.text.toString(), newPassword) -> {
                    // Both fields are cleared only on success. After a wrong current password the
                    // user can correct it and keep the new password already typed.
                    etOldPassword.text.clear()
                    etNewPassword.text.clear()
                    "رمز تغییر کرد"
                }
                else -> "رمز فعلی اشتباه است"
            }
            // Exactly one toast is shown for each press, whatever the outcome.
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        return view
    }
}
