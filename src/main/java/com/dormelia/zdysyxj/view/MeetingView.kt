/*
 * Sets up the TemplateView titled 会议记录, for meeting rows with time and place but no weather.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewMettingBinding
import com.dormelia.zdysyxj.model.Option

class MeetingView : TemplateView<ViewMettingBinding>() {

    /**
     * There is no 天气： row, unlike most templates. The title is the only hidable = false row, and
     * onOptionsChange needs title_tv in the layout to write it.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "会议记录"),
        Option(key = "会议主题：", value = "请输入会议主题"),
        Option(key = "参会人员：", value = "请输入参会人员"),
        Option(key = "主持人：", value = "请输入主持人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Inflates with container for layout params and false for attach, so the root is returned
     * unattached.
     */
    override fun getViewBinding(container: ViewGroup?): ViewMettingBinding {
        return ViewMettingBinding.inflate(layoutInflater, container, false)
    }
}
