/*
 * Sets up the TemplateView titled 工程记录 and the binding that its layout comes from.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectBinding
import com.dormelia.zdysyxj.model.Option

class ProjectView : TemplateView<ViewProjectBinding>() {

    /**
     * Three text prompts come before the time, place and weather rows. The empty 时间： gets the date
     * and minute from onTimeChange if the layout has no time_tv, and the coordinates start empty
     * with isShow = false.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "工程记录"),
        Option(key = "工程名称：", value = "请输入工程名称"),
        Option(key = "施工区域：", value = "请输入施工区域"),
        Option(key = "施工内容：", value = "请输入施工内容"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Inflates with attach set to false, so container only shapes the root's layout params.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectBinding {
        return ViewProjectBinding.inflate(layoutInflater, container, false)
    }
}
