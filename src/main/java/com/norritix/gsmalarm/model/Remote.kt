/*
 * One remote control saved for a device, linked by deviceId, with its memory slot on the device
 * as order.
 */
package com.norritix.gsmalarm.model

import com.google.gson.annotations.SerializedName

data class Remote(
    @SerializedName("id") val id: String = System.currentTimeMillis().toString(),
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("name") val name: String,
    @SerializedName("order") val order: Int
)
