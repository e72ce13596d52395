/*
 * Dialog listing the options of WatermarkConfig.curWatermark. Tapping a row opens either the image
 * picker or SimpleInputDialog, and both paths end in updateOption. That method stores the value,
 * refreshes the row and asks the watermark view to redraw. imagePosition carries the tapped row
 * across the picker's asynchronous answer. On dismissal the listener or the host activity is told.
 */
package com.dormelia.zdysyxj.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.adapter.EditAdapter
import com.dormelia.zdysyxj.databinding.DialogEditBinding
import com.dormelia.zdysyxj.listener.OnItemClickListener
import com.dormelia.zdysyxj.model.Option
import com.dormelia.zdysyxj.model.WatermarkConfig

/**
 * Edits the current watermark's options in place: text values through SimpleInputDialog, image
 * values through the system picker. Every change redraws the watermark at once. The listener is
 * the caller; a dialog that the fragment manager rebuilds (no-argument constructor) tells its host
 * activity instead.
 */
class EditDialog(private val listener: DialogInterface.OnDismissListener? = null) : DialogFragment() {

    /**
     * Inflated once per fragment instance, and onCreateView returns this same root.
     */
    private val binding by lazy { DialogEditBinding.inflate(layoutInflater) }
    private val editAdapter by lazy { EditAdapter(requireContext()) }

    /**
     * Position of the image option waiting for the picker's answer.
     */
    private var imagePosition = 0

    /**
     * Result launchers have to be registered while the fragment is being created, which is why
     * this is a property initializer rather than set up in onViewCreated.
     */
    private val imageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // A cancelled pick gives null and leaves the option as it was.
        if (uri != null) {
            updateOption(imagePosition, uri.toString())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle runs before super.onCreateDialog, so the Dialog is built with R.style.Dialog.
        setStyle(STYLE_NORMAL, R.style.Dialog)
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
        binding.closeIv.setOnClickListener { dismiss() }
        editAdapter.itemClickListener = object : OnItemClickListener<Int> {
            override fun onItemClick(data: Int) {
                // data is the tapped row's position, used as an index into curWatermark's options
                // list, which is read afresh on every tap.
                val option = WatermarkConfig.curWatermark.view.options[data]
                if (option.valueType == Option.TYPE_IMAGE) {
                    imagePosition = data
                    // The picker accepts any image; its answer arrives in imageLauncher's callback
                    // with the position saved just before.
                    imageLauncher.launch("image/*")
                } else {
                    // The key and current value travel as arguments, so SimpleInputDialog can show
                    // them.
                    val bundle = Bundle()
                    bundle.putString(SimpleInputDialog.KEY, option.key)
                    bundle.putString(SimpleInputDialog.VALUE, option.value)
                    val simpleInputDialog = SimpleInputDialog()
                    simpleInputDialog.arguments = bundle
                    // Confirming an edit of the option keyed 时间： first turns off the view's
                    // isTimeAutoChanged flag, then stores the typed value.
                    simpleInputDialog.setOnConfirmListener { content ->
                        if (option.key == "时间：") WatermarkConfig.curWatermark.view.isTimeAutoChanged = false
                        updateOption(data, content)
                    }
                    // The child fragment manager makes the input dialog belong to this dialog
                    // rather than to the activity.
                    simpleInputDialog.show(childFragmentManager, "SimpleInputDialog")
                }
            }
        }
        binding.optionRv.adapter = editAdapter
    }

    private fun updateOption(position: Int, value: String) {
        // The option object inside curWatermark is changed in place; only that row is rebound,
        // then the whole watermark is told to redraw.
        WatermarkConfig.curWatermark.view.options[position].value = value
        editAdapter.notifyItemChanged(position)
        WatermarkConfig.curWatermark.view.onOptionsChange()
    }

    /**
     * The constructor's listener is used first. Without one, the host activity is told only if it
     * implements OnDismissListener; otherwise nobody is.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The caller lowers the watermark again.
        (listener ?: activity as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
    }
}
