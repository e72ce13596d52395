/*
 * Sets up the TemplateView titled 物业管理, with three text prompts plus time, place, weather and
 * remark.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewPropertyBinding
import com.dormelia.zdysyxj.model.Option

class PropertyView : TemplateView<ViewPropertyBinding>() {

    /**
     * There are no coordinate rows. The empty 时间： is set by onTimeChange when the layout has no
     * time_tv; with time_tv, the clock goes there instead and this row is left untouched.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "物业管理"),
        Option(key = "小区名称：", value = "请输入小区名称"),
        Option(key = "工作内容：", value = "请输入工作内容"),
        Option(key = "负责人：", value = "请输入负责人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * container supplies layout params; false returns the root unattached.
     */
    override fun getViewBinding(container: ViewGroup?): ViewPropertyBinding {
        return ViewPropertyBinding.inflate(layoutInflater, container, false)
    }
}
