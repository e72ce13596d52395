/*
 * Edits one text value in a bottom dialog. The caller passes a label under KEY and the current
 * text under VALUE as fragment arguments, then registers a listener. Confirming with non-empty
 * text hands the text to that listener and then dismisses the dialog. Empty text shows a toast and
 * keeps the dialog open. The listener lives in a plain field, not in the arguments, so a fragment
 * the system recreates has none, and confirming then only dismisses.
 */
package com.dormelia.zdysyxj.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.DialogSimpleInputBinding

class SimpleInputDialog : DialogFragment() {

    private val binding by lazy { DialogSimpleInputBinding.inflate(layoutInflater) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NORMAL, R.style.Dialog_Input)
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.window?.attributes = dialog.window?.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments both values are null; the title is then empty and the hint reads
        // "请输入null".
        val key = arguments?.getString(KEY)
        val value = arguments?.getString(VALUE)

        val hint = "请输入$key"

        binding.titleTv.text = key
        binding.contentEt.hint = hint
        binding.contentEt.setText(value)
        binding.contentEt.requestFocus()

        binding.cancelTv.setOnClickListener { dismiss() }
        binding.confirmTv.setOnClickListener {
            // Only a completely empty field is refused; text made only of spaces is passed on as
            // is.
            if (binding.contentEt.text.isNullOrEmpty()) {
                Toast.makeText(requireContext(), "内容为空", Toast.LENGTH_SHORT).show()
            } else {
                onConfirmListener?.onConfirm(binding.contentEt.text.toString())
                dismiss()
            }
        }
    }

    private var onConfirmListener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) { onConfirmListener = listener }

    fun interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    companion object {

        /**
         * Argument keys for the field's label and its starting text.
         */
        const val KEY = "KEY"
        const val VALUE = "VALUE"
    }
}
