/*
 * Sets up the TemplateView titled 项目巡查, with project prompts, time, place, weather and
 * coordinates.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectXmxcBinding
import com.dormelia.zdysyxj.model.Option

class ProjectXmxcView : TemplateView<ViewProjectXmxcBinding>() {

    /**
     * 经度： and 纬度： start empty and carry isShow = false. The empty 时间： is filled with the date and
     * minute by onTimeChange when the layout lacks time_tv and isTimeAutoChanged is set.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "项目巡查"),
        Option(key = "项目名称：", value = "请输入项目名称"),
        Option(key = "巡查内容：", value = "请输入巡查内容"),
        Option(key = "巡查人：", value = "请输入巡查人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * false keeps the inflated root unattached; container only gives it layout params.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectXmxcBinding {
        return ViewProjectXmxcBinding.inflate(layoutInflater, container, false)
    }
}
