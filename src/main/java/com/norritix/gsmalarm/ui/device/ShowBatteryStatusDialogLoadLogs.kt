/*
 * Every invocation forwards to loadLogs on the fragment given at construction.
 */
package com.norritix.gsmalarm.ui.device

internal class ShowBatteryStatusDialogLoadLogs(private val receiver: SettingsDeviceFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.loadLogs()
}
