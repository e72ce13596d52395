/*
 * Sets up the TemplateView titled 自定义品牌, whose options put a brand image row ahead of the title.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewPpBaomaBinding
import com.dormelia.zdysyxj.model.Option

class PpBaomaView : TemplateView<ViewPpBaomaBinding>() {

    override var options = listOf(
        Option(hidable = false, key = "品牌图片：", value = "", valueType = Option.TYPE_IMAGE),
        Option(hidable = false, key = "标题：", value = "自定义品牌"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    override fun getViewBinding(container: ViewGroup?): ViewPpBaomaBinding {
        return ViewPpBaomaBinding.inflate(layoutInflater, container, false)
    }
}
