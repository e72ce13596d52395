/*
 * Shows filter thumbnails, each pairing a display name with a drawable resource. The adapter
 * starts with a fixed list of 36 name and thumbnail pairs built in init, and updateDataSet can
 * later replace the whole list. A click reports only the adapter position to itemClickListener, so
 * the receiver must map that position back to a filter using the same ordering.
 */
package com.dormelia.zdysyxj.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.ItemFilterBinding

/**
 * @Description: 滤镜
 */
class FilterCoverAdapter : RecyclerView.Adapter<FilterCoverAdapter.ItemViewHolder>() {

    /**
     * Each Pair holds the label shown under the thumbnail (first) and the drawable resource id
     * (second). An entry's index in this list is the value reported on click.
     */
    private var filterList: MutableList<Pair<String, Int>> = ArrayList()
    var itemClickListener: OnItemClickListener<Int>? = null

    /**
     * Fills the list in display order. Because clicks pass back a position, the first pair is
     * index 0 and the last of the 36 is index 35. Inserting or reordering entries shifts every
     * later index.
     */
    init {
        // 使用 Pair 类将多个数据绑定为一个键值对
        filterList.add(Pair("美白", R.drawable.filter_thumb_girl))
        filterList.add(Pair("健康", R.drawable.filter_thumb_girlbeaty))
        filterList.add(Pair("甜品", R.drawable.filter_thumb_sweets))
        filterList.add(Pair("浪漫", R.drawable.filter_thumb_romance))
        filterList.add(Pair("樱花", R.drawable.filter_thumb_sakura))
        filterList.add(Pair("温暖", R.drawable.filter_thumb_warm))
        filterList.add(Pair("复古", R.drawable.filter_thumb_antique))
        filterList.add(Pair("怀旧", R.drawable.filter_thumb_nostalgia))
        filterList.add(Pair("溪静", R.drawable.filter_thumb_calm))
        filterList.add(Pair("拿铁", R.drawable.filter_thumb_latte))
        filterList.add(Pair("柔美", R.drawable.filter_thumb_tender))
        filterList.add(Pair("冰冷", R.drawable.filter_thumb_cool))
        filterList.add(Pair("祖母绿", R.drawable.filter_thumb_emerald))
        filterList.add(Pair("毕青", R.drawable.filter_thumb_evergreen))
        filterList.add(Pair("蜡笔", R.drawable.filter_thumb_crayon))
        filterList.add(Pair("素描", R.drawable.filter_thumb_sketch))
        filterList.add(Pair("马罗", R.drawable.filter_thumb_amoro))
        filterList.add(Pair("布兰", R.drawable.filter_thumb_brannan))
        filterList.add(Pair("BROOKLYN", R.drawable.filter_thumb_brooklyn))
        filterList.add(Pair("EARLYBIRD", R.drawable.filter_thumb_earlybird))
        filterList.add(Pair("FREUD", R.drawable.filter_thumb_freud))
        filterList.add(Pair("HEFE", R.drawable.filter_thumb_hefe))
        filterList.add(Pair("HUDSON", R.drawable.filter_thumb_hudson))
        filterList.add(Pair("INKWELL", R.drawable.filter_thumb_inkwell))
        filterList.add(Pair("KEVIN", R.drawable.filter_thumb_kevin))
        filterList.add(Pair("LOMO", R.drawable.filter_thumb_lomo))
        filterList.add(Pair("N1977", R.drawable.filter_thumb_1977))
        filterList.add(Pair("NASHVILLE", R.drawable.filter_thumb_nashville))
        filterList.add(Pair("PIXAR", R.drawable.filter_thumb_piaxr))
        filterList.add(Pair("RISE", R.drawable.filter_thumb_rise))
        filterList.add(Pair("SIERRA", R.drawable.filter_thumb_sierra))
        filterList.add(Pair("SUTRO", R.drawable.filter_thumb_sutro))
        filterList.add(Pair("TOASTER", R.drawable.filter_thumb_toastero))
        filterList.add(Pair("VALENCIA", R.drawable.filter_thumb_valencia))
        filterList.add(Pair("WALDEN", R.drawable.filter_thumb_walden))
        filterList.add(Pair("XPROII", R.drawable.filter_thumb_xpro))
    }

    inner class ItemViewHolder(val binding: ItemFilterBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // adapterPosition is read at click time rather than captured at bind time, so the
                // index still matches the row after items move or the data set is replaced.
                itemClickListener?.onItemClick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int = filterList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.binding.apply {
            // second is the drawable id and first is the label, following the Pair order used in
            // init.
            thumbnailFilter.setImageResource(filterList[position].second)
            filterName.text = filterList[position].first
        }
    }

    /**
     * The adapter keeps the caller's list rather than copying its elements, so later edits the
     * caller makes to it are seen at the next bind. notifyDataSetChanged rebinds every visible row
     * because no finer change information is given.
     */
    fun updateDataSet(newDataSet: MutableList<Pair<String, Int>>) {
        filterList = newDataSet
        notifyDataSetChanged()
    }
}
