/*
 * Declares a field-work clock-in template with seven rows and a layout from the generated
 * ViewTimeWaichuBinding.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewTimeWaichuBinding
import com.dormelia.zdysyxj.model.Option

class TimeWaiChuView : TemplateView<ViewTimeWaichuBinding>() {

    /**
     * An extra editable reason row sits right after the title; the coordinate rows still start
     * empty and pass editable = false.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "外勤打卡"),
        Option(key = "外出事由：", value = "请输入外出事由"),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(editable = false, key = "经度：", value = ""),
        Option(editable = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * The class name is TimeWaiChuView, but the binding is ViewTimeWaichuBinding, generated from
     * the layout's own file name.
     */
    override fun getViewBinding(container: ViewGroup?): ViewTimeWaichuBinding {
        return ViewTimeWaichuBinding.inflate(layoutInflater, container, false)
    }
}
