/*
 * Declares a clock-in template screen: seven label/value rows for the template, and a layout
 * inflated from the generated ViewTimeClockInBinding.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewTimeClockInBinding
import com.dormelia.zdysyxj.model.Option

class TimeClockInView : TemplateView<ViewTimeClockInBinding>() {

    /**
     * Rows are listed title first; only the title passes hidable = false, and the longitude and
     * latitude rows pass editable = false with empty starting values.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "打卡"),
        Option(key = "姓名：", value = "请输入姓名"),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(editable = false, key = "经度：", value = ""),
        Option(editable = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * The third argument false inflates without attaching to container, which only lends layout
     * parameters; the generated inflate accepts a null container.
     */
    override fun getViewBinding(container: ViewGroup?): ViewTimeClockInBinding {
        return ViewTimeClockInBinding.inflate(layoutInflater, container, false)
    }
}
