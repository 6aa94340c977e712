/*
 * The phone numbers stored in each device's memory slots, kept in phone_numbers.json.
 */
package com.norritix.gsmalarm.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.norritix.gsmalarm.model.PhoneNumber

class PhoneNumberRepository(context: Context) {

    private val store = JsonListStore(context, "phone_numbers.json", object : TypeToken<List<PhoneNumber>>() {})

    /**
     * Filters to one device's numbers and sorts them by slot order, ascending. sortedBy is stable,
     * so numbers sharing an order keep their file order.
     */
    fun getAllPhoneNumbers(deviceId: String): List<PhoneNumber> =
        store.load().filter { it.deviceId == deviceId }.sortedBy { it.order }

    fun addPhoneNumber(phoneNumber: PhoneNumber): Boolean = store.add(phoneNumber)

    /**
     * Matches on id alone, not on device or slot. Returns false and writes nothing when the id is
     * absent.
     */
    fun updatePhoneNumber(phoneNumber: PhoneNumber): Boolean = store.replace(phoneNumber) { it.id == phoneNumber.id }

    /**
     * Removes every record with this id. Returns false when there was none.
     */
    fun deletePhoneNumber(id: String): Boolean = store.remove { it.id == id }
}
