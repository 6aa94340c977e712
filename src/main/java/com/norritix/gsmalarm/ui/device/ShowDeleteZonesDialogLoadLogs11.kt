/*
 * A () -> Unit that calls loadLogs on the held SettingsDeviceFragment.
 */
package com.norritix.gsmalarm.ui.device

internal class ShowDeleteZonesDialogLoadLogs11(private val receiver: SettingsDeviceFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.loadLogs()
}
