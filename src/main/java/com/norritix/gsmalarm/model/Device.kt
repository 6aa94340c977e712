/*
 * Holds one saved alarm device, which Gson reads and writes under the annotated field names, and
 * maps the device's icon key to a drawable.
 */
package com.norritix.gsmalarm.model

import com.google.gson.annotations.SerializedName
import com.norritix.gsmalarm.R

/**
 * If no id is given, it defaults to the creation time in milliseconds, written as a decimal
 * string.
 */
data class Device(
    @SerializedName("id") val id: String = System.currentTimeMillis().toString(),
    @SerializedName("name") val name: String,
    @SerializedName("mobileNumber") val mobileNumber: String,
    @SerializedName("sim") val sim: String,
    @SerializedName("icon") val icon: String, // office, home, villa, shop, company
    @SerializedName("password") val password: String
) {
    /**
     * Matching is exact and case-sensitive, so "Home" or any unknown key falls back to the same
     * drawable as "home".
     */
    fun getIconResource(): Int {
        return when (icon) {
            "office" -> R.drawable.permanent_job
            "home" -> R.drawable.homebrew
            "shop" -> R.drawable.shop
            "villa" -> R.drawable.house_with_a_garden
            "company" -> R.drawable.company
            else -> R.drawable.homebrew // Default icon
        }
    }
}
