package com.dormelia.zdysyxj.view

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.ViewPpJianzhuBinding
import com.dormelia.zdysyxj.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Brand template: the non-hidable brand picture goes into brandIv (the bundled ic_brand while it is
 * empty) and the title into titleTv; the time is a row that ticks.
 */
class PpJianzhuView : AbsView<ViewPpJianzhuBinding>() {

    override var options = listOf(
        Option(hidable = false, key = "品牌图片：", value = "", valueType = Option.TYPE_IMAGE),
        Option(hidable = false, key = "标题：", value = "建筑品牌"),
        Option(key = "工程名称：", value = "请输入工程名称"),
        Option(key = "施工单位：", value = "请输入施工单位"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
    )

    override fun getViewBinding(container: ViewGroup?): ViewPpJianzhuBinding {
        return ViewPpJianzhuBinding.inflate(layoutInflater, container, false)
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
                "品牌图片：" -> if (option.value.isEmpty()) {
                    binding.brandIv.setImageResource(R.drawable.ic_brand)
                } else {
                    binding.brandIv.setImageURI(Uri.parse(option.value))
                }
            }
        }
        super.onOptionsChange()
    }
}
