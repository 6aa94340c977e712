/*
 * The app password gate. With no password file yet the user sets the password; otherwise the
 * user must enter it. Only the right entry goes on to MainActivity.
 */
package com.norritix.gsmalarm

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class PasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)

        // settingUp is read once, when the screen is created, so the mode holds for this screen's
        // whole life. A password saved here is not re-read, because openMain finishes the screen
        // straight after.
        val settingUp = !PasswordManager.isPasswordFileExist(this)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        findViewById<TextView>(R.id.tvPasswordTitle).text =
            if (settingUp) "رمز ورود به برنامه را تعیین کنید" else "رمز ورود را وارد کنید"

        findViewById<Button>(R.id.btnPasswordOk).setOnClickListener {
            val password = etPassword.text.toString()
            // The branches are tried in order, so an empty entry is refused in both modes and is
            // never saved or checked. While setting up, any non-empty entry is saved and accepted;
            // otherwise checkPassword alone decides.
            when {
                password.isEmpty() ->
                    Toast.makeText(this, "رمز را وارد کنید", Toast.LENGTH_SHORT).show()
                settingUp -> {
                    PasswordManager.savePassword(this, password)
                    openMain()
                }
                PasswordManager.checkPassword(this, password) -> openMain()
                else -> Toast.makeText(this, "رمز اشتباه است", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * finish() takes the gate off the back stack, so Back from MainActivity does not return to it.
     */
    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
