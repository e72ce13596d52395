/*
 * Lists the current watermark's options as rows, each showing a key and either a text value or an
 * image. The option list is read once from WatermarkConfig.curWatermark.view.options when the
 * adapter is built, and each row is bound directly from those Option objects. Tapping a row's
 * forward area passes the row position to itemClickListener. Tapping the toggle flips that
 * option's isShow in place and then calls onOptionsChange on the watermark view.
 */
package com.dormelia.zdysyxj.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dormelia.zdysyxj.databinding.ItemEditRowBinding
import com.dormelia.zdysyxj.listener.OnItemClickListener
import com.dormelia.zdysyxj.model.Option
import com.dormelia.zdysyxj.model.WatermarkConfig

class EditAdapter(private val context: Context) :
    RecyclerView.Adapter<EditAdapter.ItemViewHolder>() {

    /**
     * Read once at construction, so if curWatermark changes later this adapter keeps the list it
     * captured.
     */
    private val options: List<Option> = WatermarkConfig.curWatermark.view.options
    var itemClickListener: OnItemClickListener<Int>? = null // Listener to handle clicks

    inner class ItemViewHolder(private val binding: ItemEditRowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.forwardLl.setOnClickListener {
                // 通知外部监听器
                itemClickListener?.onItemClick(adapterPosition)
            }


            binding.toggleIv.setOnClickListener{
                // The row is rebound first so the toggle's selected state matches the new isShow;
                // onOptionsChange then lets the watermark react to the changed flag.
                options[adapterPosition].isShow = !options[adapterPosition].isShow
                notifyItemChanged(adapterPosition)
                WatermarkConfig.curWatermark.view.onOptionsChange()
            }
        }

        fun bindData(data: Option) {
            // An option that is not hidable gets a disabled, half-transparent toggle, so its click
            // listener cannot flip isShow.
            if (data.hidable) {
                binding.toggleIv.isEnabled = true
                binding.toggleIv.alpha = 1f  // 完全不透明
            } else {
                binding.toggleIv.isEnabled = false
                binding.toggleIv.alpha = 0.5f  // 半透明
            }

            binding.forwardLl.isEnabled = data.editable

            binding.toggleIv.isSelected = data.isShow

            binding.keyTv.text = data.key
            if (data.valueType == Option.TYPE_IMAGE) {
                binding.cardIv.visibility = View.VISIBLE
                binding.valueTv.text = ""
                // For image options, value holds a URI string. An empty value clears the drawable
                // so a recycled row does not keep an earlier image.
                if (data.value.length > 0) {
                    val imageUri: Uri = Uri.parse(data.value)
                    binding.cardIv.setImageURI(imageUri)
                } else {
                    binding.cardIv.setImageDrawable(null)
                }
            } else {
                binding.cardIv.visibility = View.GONE
                binding.valueTv.text = data.value
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemEditRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(options[position])
    }
}
