/*
 * Binds each PermissionItem to a row showing its name and a status mark, and passes row taps back
 * through onItemClick. It keeps the list it was given, so the owner changes the granted flags in
 * place and must call notifyDataSetChanged for the rows to update.
 */
package com.norritix.gsmalarm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PermissionsAdapter(
    private val items: List<PermissionItem>,
    private val onItemClick: (PermissionItem) -> Unit
) : RecyclerView.Adapter<PermissionsAdapter.PermissionViewHolder>() {

    inner class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.permissionName)
        val statusIcon: TextView = itemView.findViewById(R.id.permissionStatusIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_permission, parent, false)
        return PermissionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.statusIcon.text = if (item.granted) "✅" else "⚠️"
        // Set again on every bind so that a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount() = items.size
}
