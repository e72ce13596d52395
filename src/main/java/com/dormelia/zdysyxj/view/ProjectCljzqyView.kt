/*
 * Sets up the TemplateView titled 材料见证取样, with project, material and two person prompts, plus
 * time, place and remark.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectCljzqyBinding
import com.dormelia.zdysyxj.model.Option

class ProjectCljzqyView : TemplateView<ViewProjectCljzqyBinding>() {

    /**
     * There is no weather row. The empty 时间： is set by onTimeChange to the date and minute when
     * the layout has no time_tv, and only while isTimeAutoChanged is true.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "材料见证取样"),
        Option(key = "工程名称：", value = "请输入工程名称"),
        Option(key = "取样材料：", value = "请输入取样材料"),
        Option(key = "取样人：", value = "请输入取样人"),
        Option(key = "见证人：", value = "请输入见证人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Inflates using container for layout params without attaching the root.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectCljzqyBinding {
        return ViewProjectCljzqyBinding.inflate(layoutInflater, container, false)
    }
}
