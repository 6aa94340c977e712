/*
 * Keeps an app password and an on/off flag as two plain text files in internal storage.
 * savePassword stores the password's SHA-256 hex digest and switches the flag on. checkPassword
 * hashes its input the same way and compares the strings, so the clear password is never written.
 * The flag counts as enabled only when its file holds exactly true. changePassword rewrites the
 * hash only after the old password verifies, and setupPasswordSwitch keeps a Switch in step with
 * the flag file.
 */
package com.norritix.gsmalarm

import android.content.Context
import android.widget.Switch
import java.io.File
import java.security.MessageDigest

object PasswordManager {

    private const val PASSWORD_ENABLED_FILE = "pswant.ap1"
    private const val PASSWORD_FILE = "pss.ap1"

    fun isPasswordEnabled(context: Context): Boolean {
        val file = File(context.filesDir, PASSWORD_ENABLED_FILE)
        if (!file.exists()) return false
        return file.readText() == "true"
    }

    fun setPasswordEnabled(context: Context, enabled: Boolean) {
        val file = File(context.filesDir, PASSWORD_ENABLED_FILE)
        file.writeText(if (enabled) "true" else "false")
    }

    fun savePassword(context: Context, password: String) {
        val hashed = hashPassword(password)
        val file = File(context.filesDir, PASSWORD_FILE)
        file.writeText(hashed)
        setPasswordEnabled(context, true)
    }

    fun isPasswordFileExist(context: Context): Boolean {
        return File(context.filesDir, PASSWORD_FILE).exists()
    }

    fun isPasswordFileEnableExist(context: Context): Boolean {
        return File(context.filesDir, PASSWORD_ENABLED_FILE).exists()
    }

    fun checkPassword(context: Context, password: String): Boolean {
        val file = File(context.filesDir, PASSWORD_FILE)
        // With no password file every input fails, so changePassword also fails until savePassword
        // has run once.
        if (!file.exists()) return false

        val savedHashed = file.readText()
        val hashedInput = hashPassword(password)
        return hashedInput == savedHashed
    }

    private fun hashPassword(password: String): String {
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest(password.toByteArray())
        // Each byte becomes two lowercase hex digits, so the digest string is always 64
        // characters; e.g. byte 0x0A gives 0a.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    fun changePassword(context: Context, oldPassword: String, newPassword: String): Boolean {
        return if (checkPassword(context, oldPassword)) {
            savePassword(context, newPassword)
            true
        } else {
            false
        }
    }

    fun setupPasswordSwitch(context: Context, switch: Switch) {
        switch.isChecked = isPasswordEnabled(context)
        // The switch state is set before this listener is attached, so that initial assignment
        // writes nothing; each later toggle writes the flag file at once.
        switch.setOnCheckedChangeListener { _, isChecked ->
            setPasswordEnabled(context, isChecked)
        }
    }
}
