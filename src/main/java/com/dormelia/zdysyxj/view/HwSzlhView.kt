package com.dormelia.zdysyxj.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.ViewHwSzlhBinding
import com.dormelia.zdysyxj.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Row template: the title comes from the non-hidable title option and the time is a row that ticks
 * while automatic time is on.
 */
class HwSzlhView : AbsView<ViewHwSzlhBinding>() {

    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "市政绿化"),
        Option(key = "养护区域：", value = "请输入养护区域"),
        Option(key = "养护内容：", value = "请输入养护内容"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    override fun getViewBinding(container: ViewGroup?): ViewHwSzlhBinding {
        return ViewHwSzlhBinding.inflate(layoutInflater, container, false)
    }

    override fun getOptionContainer() = binding.optionLl

    override fun onTimeChange() {
        if (!isTimeAutoChanged) return
        val optionView = binding.optionLl.findViewWithTag<View>("时间：") ?: return
        optionView.findViewById<TextView>(R.id.value_tv).text =
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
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
}
