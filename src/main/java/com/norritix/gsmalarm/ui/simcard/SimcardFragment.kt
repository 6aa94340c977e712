/*
 * MainActivity's SIM card screen: which SIM each saved device sends its commands on.
 */
package com.norritix.gsmalarm.ui.simcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norritix.gsmalarm.databinding.FragmentSimcardBinding
import com.norritix.gsmalarm.repository.DeviceRepository

class SimcardFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSimcardBinding.inflate(inflater, container, false)
        // The devices are read once, when the view is created. Devices added later appear only
        // after the view is created again.
        val devices = DeviceRepository(requireContext()).getAllDevices()
        binding.textSimcard.text = if (devices.isEmpty()) {
            "هیچ دستگاهی ثبت نشده است"
        } else {
            // Produces one line per device in stored order. For example, a device named "انبار" on
            // sim "2" gives "انبار: سیم کارت 2".
            devices.joinToString("\n") { "${it.name}: سیم کارت ${it.sim}" }
        }
        return binding.root
    }
}
