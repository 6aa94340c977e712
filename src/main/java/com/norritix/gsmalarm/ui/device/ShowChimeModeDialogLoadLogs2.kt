/*
 * Wraps a SettingsDeviceFragment as a no-argument function that calls its loadLogs.
 */
package com.norritix.gsmalarm.ui.device

internal class ShowChimeModeDialogLoadLogs2(private val receiver: SettingsDeviceFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.loadLogs()
}
