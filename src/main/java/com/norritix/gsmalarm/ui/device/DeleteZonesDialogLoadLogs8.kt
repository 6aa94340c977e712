/*
 * Callback object that, when invoked with no arguments, calls the fragment's loadLogs.
 */
package com.norritix.gsmalarm.ui.device

private class DeleteZonesDialogLoadLogs8(private val fragment: SettingsDeviceFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadLogs()
    }
}
