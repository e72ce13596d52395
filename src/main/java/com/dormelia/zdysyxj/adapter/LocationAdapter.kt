/*
 * Lists location strings. On a tap, it makes the chosen string the watermark's location and asks
 * the current watermark view to redraw through onOptionsChange.
 */
package com.dormelia.zdysyxj.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dormelia.zdysyxj.databinding.ItemLocationBinding
import com.dormelia.zdysyxj.model.WatermarkConfig

class LocationAdapter (val list : List<String>) : RecyclerView.Adapter<LocationAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(val binding: ItemLocationBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // updateLocation runs before onOptionsChange, so the redraw reads the newly chosen
                // location string.
                WatermarkConfig.updateLocation(list[adapterPosition],"")
                WatermarkConfig.curWatermark.view.onOptionsChange()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemLocationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.binding.locationTv.text = list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
