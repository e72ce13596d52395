/*
 * Declares a work-record template with a recorder-name row and a layout from ViewWork3Binding.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewWork3Binding
import com.dormelia.zdysyxj.model.Option

class WorkView3 : TemplateView<ViewWork3Binding>() {

    /**
     * The second row holds the recorder's name and starts with a prompt as its value; the title
     * alone passes hidable = false.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "工作记录"),
        Option(key = "记录人：", value = "请输入记录人"),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(editable = false, key = "经度：", value = ""),
        Option(editable = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * The binding is returned unattached; container, which may be null, only supplies layout
     * parameters.
     */
    override fun getViewBinding(container: ViewGroup?): ViewWork3Binding {
        return ViewWork3Binding.inflate(layoutInflater, container, false)
    }
}
