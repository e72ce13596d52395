/*
 * Shows a popup whose content is the tip layout, inflated once at construction, so the title and
 * body text set through setTitle and setContent can be changed at any time, before or after
 * showing.
 */
package com.dormelia.zdysyxj.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.dormelia.zdysyxj.databinding.DialogTipBinding

class TipDialog(context: Context) : PopupWindow(context) {

    private val binding = DialogTipBinding.inflate(LayoutInflater.from(context))

    init {
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView = binding.root
        // Transparent, so only the inflated layout's own background shows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setTitle(text: String) {
        binding.titleTv.text = text
    }

    fun setContent(text: String) {
        binding.contentTv.text = text
    }
}
