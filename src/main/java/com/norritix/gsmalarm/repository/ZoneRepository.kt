/*
 * The names of each device's eight zones, kept in zones.json.
 */
package com.norritix.gsmalarm.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.norritix.gsmalarm.model.Zone

class ZoneRepository(context: Context) {

    private val store = JsonListStore(context, "zones.json", object : TypeToken<List<Zone>>() {})

    /** Adds zones 1 to 8, named "زون N", that the device does not have yet. */
    fun ensureEightZonesForDevice(deviceId: String) {
        val zones = store.load()
        val present = zones.filter { it.deviceId == deviceId }.map { it.order }.toSet()
        val missing = (1..8).filter { it !in present }
            .map { Zone(id = "$deviceId-zone-$it", deviceId = deviceId, name = "زون $it", order = it) }
        if (missing.isNotEmpty()) store.save(zones + missing)
    }

    fun getAllZones(deviceId: String): List<Zone> =
        store.load().filter { it.deviceId == deviceId }.sortedBy { it.order }

    fun updateZone(zone: Zone): Boolean = store.replace(zone) { it.id == zone.id }
}
