/*
 * Sets up the TemplateView titled 市政绿化: its starting rows and the binding they are drawn into.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewHwSzlhBinding
import com.dormelia.zdysyxj.model.Option

class HwSzlhView : TemplateView<ViewHwSzlhBinding>() {

    /**
     * The empty 时间： is filled with the date and minute by onTimeChange when there is no time_tv.
     * 经度： and 纬度： start empty with isShow = false.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "市政绿化"),
        Option(key = "养护区域：", value = "请输入养护区域"),
        Option(key = "养护内容：", value = "请输入养护内容"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Passing false keeps the inflated root out of container; container only shapes its layout
     * params.
     */
    override fun getViewBinding(container: ViewGroup?): ViewHwSzlhBinding {
        return ViewHwSzlhBinding.inflate(layoutInflater, container, false)
    }
}
