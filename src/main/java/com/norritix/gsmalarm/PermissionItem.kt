/*
 * Pairs a display name and permission string with a mutable granted flag.
 */
package com.norritix.gsmalarm

data class PermissionItem(
    val name: String,
    val permission: String,
    var granted: Boolean = false
)
