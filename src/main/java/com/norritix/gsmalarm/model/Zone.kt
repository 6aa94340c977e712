/*
 * One of a device's eight zones, linked by deviceId, with the name the user gave it and its zone
 * number as order.
 */
package com.norritix.gsmalarm.model

import com.google.gson.annotations.SerializedName

data class Zone(
    @SerializedName("id") val id: String = System.currentTimeMillis().toString(),
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("name") val name: String,
    @SerializedName("order") val order: Int
)
