/*
 * Base fragment for watermark overlays. A subclass supplies the view binding, an option list and
 * an optional row container. This class inflates the binding, attaches tap-to-edit dialogs to the
 * time, date and week labels where the layout has them, and rebuilds one row per shown hidable
 * option. onCreateView stores the binding, which stays valid until onDestroyView clears it.
 * onViewCreated then calls onOptionsChange once, and callers run it again after changing options.
 * isTimeAutoChanged is shared with subclasses: while it is true, the time row is refreshed from
 * the clock.
 */
package com.dormelia.zdysyxj.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.RowWatermarkInfoBinding
import com.dormelia.zdysyxj.dialog.SimpleInputDialog
import com.dormelia.zdysyxj.model.Option
import com.dormelia.zdysyxj.utils.CacheSpUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class AbsView<VB : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: VB? = null

    /**
     * Throws IllegalStateException if read outside that window, for example from a callback that
     * runs after the view is destroyed.
     */
    protected val binding: VB
        get() = _binding ?: error("Fragment $this viewBinding cannot be accessed")

    /**
     * Formatted once when the fragment instance is created and never refreshed from the clock.
     * Only the edit dialogs below change it afterward.
     */
    protected var curTime: String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
    protected var curDate: String =
        SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date())
    protected var curWeek: String =
        SimpleDateFormat("EEEE", Locale.getDefault()).format(Date())

    /**
     * A confirmed edit of time_tv, or of the 时间： option in EditDialog, clears this. Date and week
     * edits leave automatic time on.
     */
    var isTimeAutoChanged = true

    /**
     * Called from onCreateView. Implementations inflate without attaching to container, because
     * the fragment manager adds the returned root itself.
     */
    protected abstract fun getViewBinding(container: ViewGroup?): VB

    /**
     * Each Option's key identifies its row. Subclasses override this with their defaults, and
     * onOptionsChange rewrites some values in place.
     */
    open var options: List<Option> = listOf()

    /**
     * Decides whether each generated row shows its key label.
     */
    open var isKeyShow = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = getViewBinding(container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout without this view yields null, so no listener is wired.
        val timeTv: TextView? = view.findViewById(R.id.time_tv)
        timeTv?.setOnClickListener { v ->
            val bundle = Bundle()
            bundle.putString(SimpleInputDialog.KEY, "时间")
            bundle.putString(SimpleInputDialog.VALUE, (v as TextView).text.toString())
            val simpleInputDialog = SimpleInputDialog()
            simpleInputDialog.arguments = bundle
            simpleInputDialog.setOnConfirmListener(object : SimpleInputDialog.OnConfirmListener {
                override fun onConfirm(content: String) {
                    // Only a time edit switches off automatic time. The entered text is stored as
                    // typed, without validation.
                    isTimeAutoChanged = false
                    curTime = content
                    v.text = content
                }
            })
            simpleInputDialog.show(parentFragmentManager, "SimpleInputDialog")
        }
        val dateTv: TextView? = view.findViewById(R.id.date_tv)
        dateTv?.setOnClickListener { v ->
            val bundle = Bundle()
            bundle.putString(SimpleInputDialog.KEY, "日期")
            bundle.putString(SimpleInputDialog.VALUE, (v as TextView).text.toString())
            val simpleInputDialog = SimpleInputDialog()
            simpleInputDialog.arguments = bundle
            simpleInputDialog.setOnConfirmListener(object : SimpleInputDialog.OnConfirmListener {
                override fun onConfirm(content: String) {
                    curDate = content
                    v.text = content
                }
            })
            simpleInputDialog.show(parentFragmentManager, "SimpleInputDialog")
        }
        val weekTv: TextView? = view.findViewById(R.id.week_tv)
        weekTv?.setOnClickListener { v ->
            val bundle = Bundle()
            bundle.putString(SimpleInputDialog.KEY, "星期")
            bundle.putString(SimpleInputDialog.VALUE, (v as TextView).text.toString())
            val simpleInputDialog = SimpleInputDialog()
            simpleInputDialog.arguments = bundle
            simpleInputDialog.setOnConfirmListener(object : SimpleInputDialog.OnConfirmListener {
                override fun onConfirm(content: String) {
                    curWeek = content
                    v.text = content
                }
            })
            simpleInputDialog.show(parentFragmentManager, "SimpleInputDialog")
        }
        // Builds the first set of rows now that the binding exists, which subclass overrides need
        // because they write into binding views.
        onOptionsChange()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The default null makes onOptionsChange add no rows.
     */
    protected open fun getOptionContainer(): LinearLayoutCompat? {
        return null
    }

    /**
     * Empty by default. Subclasses override it to redraw their time row.
     */
    open fun onTimeChange(){

    }

    open fun onOptionsChange() {
        getOptionContainer()?.let {
            // Clearing first makes repeated calls rebuild the rows instead of appending
            // duplicates.
            it.removeAllViews()
            for (option in options) {
                // Only hidable options that are switched on get a row. Non-hidable ones are left
                // to subclasses, which put them into fixed views.
                if (option.hidable && option.isShow) {
                    val rowWatermarkInfoBinding =
                        RowWatermarkInfoBinding.inflate(LayoutInflater.from(context))
                    // The key doubles as the row tag, so subclasses can find the time row with
                    // findViewWithTag.
                    rowWatermarkInfoBinding.root.tag = option.key
                    rowWatermarkInfoBinding.keyTv.visibility = if (isKeyShow) View.VISIBLE else View.GONE
                    rowWatermarkInfoBinding.keyTv.text = option.key
                    if(option.key=="时间："){
                        // This overwrites the stored value, so any earlier time text is replaced
                        // on each rebuild while automatic time is on.
                        if (isTimeAutoChanged) {
                            option.value =
                                SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
                        }
                    }
                    // An empty coordinate means the row is never added.
                    if (option.key == "经度：") {
                        if (option.value.isNullOrEmpty()) {
                            rowWatermarkInfoBinding.keyTv.visibility = View.GONE
                            continue
                        } else {
                            // The truncated text is written back into the option, so later reads
                            // of options see it too.
                            option.value = option.value.let { formatCoordinate(it) }
                        }
                    }
                    if (option.key == "纬度：") {
                        if (option.value.isNullOrEmpty()) {
                            rowWatermarkInfoBinding.keyTv.visibility = View.GONE
                            continue
                        } else {
                            option.value = option.value.let { formatCoordinate(it) }
                        }

                    }
                    rowWatermarkInfoBinding.valueTv.text = option.value
                    // An empty weather value falls back to the cached "weather" string for display
                    // only. The option stays empty, and if the cache is empty as well, no row is
                    // added.
                    if (option.key == "天气：") {
                        if (option.value.isNullOrEmpty()) {
                            val weather = CacheSpUtil.getStringValue("weather")
                            if (weather.isNullOrEmpty()) {
                                rowWatermarkInfoBinding.keyTv.visibility = View.GONE
                                continue
                            } else {
                                rowWatermarkInfoBinding.valueTv.text = weather
                            }
                        }
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    it.addView(rowWatermarkInfoBinding.root, layoutParams)
                }
            }
        }
    }

    /**
     * Truncates toward zero at six decimal places, then drops trailing zeros. For example,
     * "116.3974289" gives "116.397428", "-39.9000001" gives "-39.9", and "120" stays "120". Any
     * text that BigDecimal cannot parse is returned unchanged.
     */
    fun formatCoordinate(value: String): String {
        return try {
            val bd = BigDecimal(value).setScale(6, RoundingMode.DOWN)
            if (bd.scale() > 0) bd.stripTrailingZeros().toPlainString() else bd.toPlainString()
        } catch (e: NumberFormatException) {
            value // 非数字时保留原样
        }
    }
}
