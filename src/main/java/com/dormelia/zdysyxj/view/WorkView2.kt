/*
 * Declares a work-record template with seven rows, adding a work-content row, and a layout from
 * ViewWork2Binding.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewWork2Binding
import com.dormelia.zdysyxj.model.Option

class WorkView2 : TemplateView<ViewWork2Binding>() {

    /**
     * The title value matches WorkView3's; these two templates differ only in their second row and
     * their layout.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "工作记录"),
        Option(key = "工作内容：", value = "请输入工作内容"),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(editable = false, key = "经度：", value = ""),
        Option(editable = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * The generated ViewWork2Binding inflates its layout without attaching it to container.
     */
    override fun getViewBinding(container: ViewGroup?): ViewWork2Binding {
        return ViewWork2Binding.inflate(layoutInflater, container, false)
    }
}
