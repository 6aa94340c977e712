/*
 * The saved alarm devices, kept in devices.json.
 */
package com.norritix.gsmalarm.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.norritix.gsmalarm.model.Device

/**
 * Each call reloads devices.json through JsonListStore, so every result reflects the file as it is
 * at call time.
 */
class DeviceRepository(context: Context) {

    private val store = JsonListStore(context, "devices.json", object : TypeToken<List<Device>>() {})

    fun getAllDevices(): List<Device> = store.load()

    /**
     * Returns the first device with that id, or null when there is none.
     */
    fun getDeviceById(id: String): Device? = store.load().firstOrNull { it.id == id }

    fun addDevice(device: Device) {
        store.add(device)
    }

    /**
     * Returns false when no saved device has this id; in that case nothing is written and the
     * device is not added.
     */
    fun updateDevice(device: Device): Boolean = store.replace(device) { it.id == device.id }

    fun deleteDevice(id: String): Boolean = store.remove { it.id == id }
}
