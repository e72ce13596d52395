package com.dormelia.zdysyxj.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewTimeXiabanBinding
import com.dormelia.zdysyxj.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Clock template: the title comes from the non-hidable title option, time, date and week sit above
 * the option rows, and the time ticks while automatic time is on.
 */
class TimeXiabanView : AbsView<ViewTimeXiabanBinding>() {

    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "下班打卡"),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(editable = false, key = "经度：", value = ""),
        Option(editable = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    override fun getViewBinding(container: ViewGroup?): ViewTimeXiabanBinding {
        return ViewTimeXiabanBinding.inflate(layoutInflater, container, false)
    }

    override fun getOptionContainer() = binding.optionLl

    override fun onTimeChange() {
        if (isTimeAutoChanged) {
            curTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        }
        binding.timeTv.text = curTime
    }

    override fun onOptionsChange() {
        for (option in options) {
            if (option.hidable) continue
            when (option.key) {
                "标题：" -> binding.titleTv.text = option.value
            }
        }
        super.onOptionsChange()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dateTv.text = curDate
        binding.weekTv.text = curWeek
        onTimeChange()
    }
}
