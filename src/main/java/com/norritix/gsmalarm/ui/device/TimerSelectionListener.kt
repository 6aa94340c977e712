/*
 * Records the selected AdapterView item as a 1-based timer number in a shared IntRef and confirms
 * it with a toast.
 */
package com.norritix.gsmalarm.ui.device

import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import kotlin.jvm.internal.Ref

class TimerSelectionListener(
    private val selectedTimer: Ref.IntRef,
    private val fragment: SettingsDeviceFragment
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Position 0 maps to timer 1, and position 3 maps to timer 4.
        selectedTimer.element = position + 1
        Toast.makeText(fragment.requireContext(), "تایمر ${selectedTimer.element} انتخاب شد", Toast.LENGTH_SHORT).show()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // With no selection, the timer falls back to 1.
        selectedTimer.element = 1
    }
}
