/*
 * The remotes learned by each device, kept in remotes.json.
 */
package com.norritix.gsmalarm.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.norritix.gsmalarm.model.Remote

class RemoteRepository(context: Context) {

    private val store = JsonListStore(context, "remotes.json", object : TypeToken<List<Remote>>() {})

    /** A device seen for the first time gets remote 1, the one it ships with. */
    fun seedDefaultRemotesForDevice(deviceId: String) {
        val remotes = store.load()
        if (remotes.none { it.deviceId == deviceId }) {
            store.save(remotes + Remote(id = "$deviceId-remote-1", deviceId = deviceId, name = "ریموت 1", order = 1))
        }
    }

    fun getAllRemotes(deviceId: String): List<Remote> =
        store.load().filter { it.deviceId == deviceId }.sortedBy { it.order }

    fun addRemote(remote: Remote): Boolean = store.add(remote)

    fun updateRemote(remote: Remote): Boolean = store.replace(remote) { it.id == remote.id }

    fun deleteRemote(id: String): Boolean = store.remove { it.id == id }
}
