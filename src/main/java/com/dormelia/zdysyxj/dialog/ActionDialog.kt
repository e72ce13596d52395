/*
 * Popup that offers to open this app's settings page or to close. Callers set the title with
 * setTitle and show the popup themselves. Both buttons dismiss it.
 */
package com.dormelia.zdysyxj.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.dormelia.zdysyxj.databinding.DialogActionBinding

class ActionDialog(context: Context) : PopupWindow(context) {

    private val binding = DialogActionBinding.inflate(LayoutInflater.from(context))

    init {
        // Layout params are set on the root before it becomes the content view, so it spans the
        // full width and keeps its own height.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView = binding.root
        // The transparent drawable replaces the popup's default background, so only the layout's
        // own background is visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Opens this app's page in the system settings, where the refused permission can be granted.
        binding.btnEnable.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            context.startActivity(intent)
            dismiss()
        }
        binding.btnClose.setOnClickListener { dismiss() }
    }

    fun setTitle(text: String) {
        binding.titleTv.text = text
    }
}
