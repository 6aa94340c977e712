/*
 * Keeps one list of records as Gson JSON in a file of the app's files directory, the way
 * HomeDeviceFragment keeps relay.ap1. Every repository reads and writes through it.
 */
package com.norritix.gsmalarm.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

internal class JsonListStore<T>(context: Context, fileName: String, private val type: TypeToken<List<T>>) {

    private val file = File(context.filesDir, fileName)

    fun load(): List<T> {
        if (!file.exists()) return emptyList()
        return Gson().fromJson(file.readText(), type) ?: emptyList()
    }

    fun save(items: List<T>) {
        file.writeText(Gson().toJson(items))
    }

    fun add(item: T): Boolean {
        save(load() + item)
        return true
    }

    /** Replaces the first record that [matches] with [item]; false when none matches. */
    fun replace(item: T, matches: (T) -> Boolean): Boolean {
        val items = load().toMutableList()
        val index = items.indexOfFirst(matches)
        if (index < 0) return false
        items[index] = item
        save(items)
        return true
    }

    /** Removes every record that [matches]; false when none did. */
    fun remove(matches: (T) -> Boolean): Boolean {
        val items = load()
        val kept = items.filterNot(matches)
        if (kept.size == items.size) return false
        save(kept)
        return true
    }
}
