/*
 * Shows a watermark made of option rows, one of which holds the time and is refreshed in place.
 * When isTimeAutoChanged is set, onTimeChange finds the row in optionLl tagged with the time key
 * and writes the current date and time into its value_tv. curTime is not updated here.
 */
package com.dormelia.zdysyxj.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.ViewXcpzBinding
import com.dormelia.zdysyxj.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class XcpzView : AbsView<ViewXcpzBinding>() {

    override var options = listOf(
        Option(key = "时间：", value = ""),
        Option(key = "经度：", value = ""),
        Option(key = "纬度：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    override fun getViewBinding(container: ViewGroup?): ViewXcpzBinding {
        return ViewXcpzBinding.inflate(layoutInflater, container, false)
    }

    override fun getOptionContainer(): LinearLayoutCompat {
        return binding.optionLl
    }

    override fun onTimeChange() {
        if (!isTimeAutoChanged) return
        // If no row carries this tag, the update is skipped without error.
        val optionView = binding.optionLl.findViewWithTag<View>("时间：") ?: return
        // The pattern gives a dotted date with a four-digit year, then 24-hour hours and minutes,
        // in the default locale.
        optionView.findViewById<TextView>(R.id.value_tv).text =
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
    }

    override fun onOptionsChange() {
        options.forEach { option ->
            when {
                option.hidable -> Unit
                else -> option.key
            }
        }
        super.onOptionsChange()
    }
}
