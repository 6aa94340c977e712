/*
 * Caps the minutes field at 59 after each edit, then hands both fields and the shared ref to
 * updateSelectedTime.
 */
package com.norritix.gsmalarm.ui.device

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlin.jvm.internal.Ref

class TimerMinutesWatcher(
    private val etMinutes: EditText,
    private val etHours: EditText,
    private val selectedTime: Ref.ObjectRef<String>
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Empty or non-numeric text reads as 0 and is left unchanged.
        val minutes = s.toString().toIntOrNull() ?: 0
        if (minutes > 59) {
            // For example, "75" becomes "59", and the cursor is placed after both digits.
            etMinutes.setText("59")
            etMinutes.setSelection(2)
        }
        updateSelectedTime(etHours, etMinutes, selectedTime)
    }
}
