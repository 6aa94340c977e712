/*
 * One phone number saved for a device, linked by deviceId, with an order that defaults to 1 and
 * four permission flags that all default to false.
 */
package com.norritix.gsmalarm.model

import com.google.gson.annotations.SerializedName

data class PhoneNumber(
    @SerializedName("id") val id: String = System.currentTimeMillis().toString(),
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("phoneNumber") val phoneNumber: String,
    @SerializedName("order") val order: Int = 1,
    @SerializedName("canCall") val canCall: Boolean = false,
    @SerializedName("canMessage") val canMessage: Boolean = false,
    @SerializedName("canReport") val canReport: Boolean = false,
    @SerializedName("isManager") val isManager: Boolean = false
)
