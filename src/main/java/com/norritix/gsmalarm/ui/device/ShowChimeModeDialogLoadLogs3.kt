/*
 * Every invocation forwards to loadLogs on the fragment given at construction.
 */
package com.norritix.gsmalarm.ui.device

internal class ShowChimeModeDialogLoadLogs3(private val receiver: SettingsDeviceFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.loadLogs()
}
