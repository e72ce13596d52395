/*
 * Shows the watermark templates as a selectable list with a thumbnail, title and free tag, and
 * highlights one item with its coverLl overlay. The "editFlag" string stored through CacheSpUtil
 * decides which item is highlighted; selectedPosition only records which rows to refresh when the
 * choice changes. A row tap reports the Watermarks item to itemClickListener, saves its ordinal as
 * the new flag, then rebinds the old and new rows. The edit button opens the edit dialog on
 * MainActivity.
 */
package com.dormelia.zdysyxj.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.activity.MainActivity
import com.dormelia.zdysyxj.databinding.ItemWatermarkBinding
import com.dormelia.zdysyxj.listener.OnItemClickListener
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.dormelia.zdysyxj.model.Watermarks
import com.dormelia.zdysyxj.utils.CacheSpUtil

/**
 * @Description: 水印列表
 */
class WatermarkAdapter(
    val context: Context,
    var itemClickListener: OnItemClickListener<Watermarks>,
    val vip: Int,
    private val watermarksList: List<Watermarks>
) : RecyclerView.Adapter<WatermarkAdapter.ItemViewHolder>() {

    /**
     * Starts at the current watermark's ordinal, which is then used as a list position when the
     * previously selected row is refreshed.
     */
    private var selectedPosition: Int = WatermarkConfig.curWatermark.ordinal

    inner class ItemViewHolder(private val binding: ItemWatermarkBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // 设置点击监听器，调用传入的点击监听接口
            binding.root.setOnClickListener {
                itemClickListener.onItemClick(watermarksList[adapterPosition])
                // The flag is written before the notifyItemChanged calls below, because bindData
                // reads it to choose the highlighted row. If the order were reversed, the
                // refreshed rows would still show the old highlight.
                CacheSpUtil.putStringValue("editFlag", watermarksList[adapterPosition].ordinal.toString())
                val preIndex = selectedPosition
                selectedPosition = adapterPosition // 更新选中的位置

                // 更新之前选中和现在选中的项的UI
                notifyItemChanged(preIndex)            // 刷新之前选中的项
                notifyItemChanged(selectedPosition)    // 刷新现在选中的项
            }

            // context must be a MainActivity; otherwise this cast throws ClassCastException.
            binding.editBtn.setOnClickListener {
                (context as MainActivity).showEditDialog()
            }
        }

        fun bindData(bean: Watermarks, position: Int) {

            binding.bgFl.setBackgroundResource(R.drawable.bg_watermark_list)

            // 绑定水印图片、名称和是否免费标签
            binding.thumbIv.setImageResource(bean.drawableId)
            binding.nameTv.text = bean.title
            binding.freeTv.visibility = if (bean.isFree) View.VISIBLE else View.GONE

            // 根据缓存的 editFlag 更新 coverLl 显示
            val value = CacheSpUtil.getStringValue("editFlag")
            // With no saved flag, the watermark whose ordinal is 0 is highlighted. With a flag of
            // "3", only the item with ordinal 3 shows coverLl, and every other row hides it.
            if (value == "") {
                if (bean.ordinal == 0) {
                    binding.coverLl.visibility = View.VISIBLE
                } else {
                    binding.coverLl.visibility = View.GONE
                }
            } else {
                if (value.equals(bean.ordinal.toString())) {
                    binding.coverLl.visibility = View.VISIBLE
                } else {
                    binding.coverLl.visibility = View.GONE
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            ItemWatermarkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int = watermarksList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(watermarksList[position], position)
    }
}
