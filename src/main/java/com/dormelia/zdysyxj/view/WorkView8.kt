/*
 * Shows a work-record watermark whose title, date, weekday and time come from state held in the
 * base class. The title option's value is copied into titleTv. When isTimeAutoChanged is set, both
 * onTimeChange and onResume store the current HH:mm time in curTime; otherwise they show the
 * stored curTime unchanged.
 */
package com.dormelia.zdysyxj.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewWork8Binding
import com.dormelia.zdysyxj.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WorkView8 : AbsView<ViewWork8Binding>() {

    /**
     * Longitude and latitude start empty and are marked not editable, and the title is the only
     * option marked not hidable.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "工作记录"),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(editable = false, key = "经度：", value = ""),
        Option(editable = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    override fun getViewBinding(container: ViewGroup?): ViewWork8Binding {
        return ViewWork8Binding.inflate(layoutInflater, container, false)
    }

    override fun onTimeChange() {
        if (isTimeAutoChanged) {
            val df = SimpleDateFormat("HH:mm", Locale.getDefault())
            curTime = df.format(Date())
        }
        // A GONE time view is left unwritten here, while onResume writes it whatever its
        // visibility.
        if (binding.timeTv != null && binding.timeTv.visibility != View.GONE) {
            binding.timeTv.text = curTime
        }
    }

    override fun getOptionContainer() = binding.optionLl

    override fun onOptionsChange() {
        options.forEach { option ->
            when {
                // Hidable options are skipped, so titleTv is only updated by a non-hidable option
                // whose key matches the title key.
                option.hidable -> Unit
                option.key == "标题：" -> {
                    binding.titleTv.text = option.value
                }
            }
        }
        super.onOptionsChange()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Date and weekday are set once here, and neither time callback refreshes them.
        binding.dateTv.text = curDate
        binding.weekTv.text = curWeek
    }

    override fun onResume() {
        super.onResume()
        if (isTimeAutoChanged) {
            val df = SimpleDateFormat("HH:mm", Locale.getDefault())
            curTime = df.format(Date())
        }
        binding.timeTv.text = curTime
    }
}
