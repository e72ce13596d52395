/*
 * Sets up the TemplateView titled 工程验收, with a preset result of 合格 and location rows.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectGcysBinding
import com.dormelia.zdysyxj.model.Option

class ProjectGcysView : TemplateView<ViewProjectGcysBinding>() {

    /**
     * 验收结果： starts with a ready value instead of a prompt. 经度： and 纬度： start empty with isShow =
     * false, and the empty 时间： is filled by onTimeChange when there is no time_tv.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "工程验收"),
        Option(key = "工程名称：", value = "请输入工程名称"),
        Option(key = "验收部位：", value = "请输入验收部位"),
        Option(key = "验收结果：", value = "合格"),
        Option(key = "验收人：", value = "请输入验收人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Inflates against container for layout params; the root stays unattached for the caller.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectGcysBinding {
        return ViewProjectGcysBinding.inflate(layoutInflater, container, false)
    }
}
