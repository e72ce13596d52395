/*
 * Sets up the TemplateView titled 早例会: its starting rows and the binding of its layout.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectZlhBinding
import com.dormelia.zdysyxj.model.Option

class ProjectZlhView : TemplateView<ViewProjectZlhBinding>() {

    /**
     * The rows match those of the template titled 晚例会. Only the title is hidable = false, so
     * onOptionsChange writes it to title_tv and leaves the rest to the AbsView version it calls
     * afterwards.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "早例会"),
        Option(key = "工程名称：", value = "请输入工程名称"),
        Option(key = "会议内容：", value = "请输入会议内容"),
        Option(key = "参会人员：", value = "请输入参会人员"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Inflates against container for layout params without attaching the root.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectZlhBinding {
        return ViewProjectZlhBinding.inflate(layoutInflater, container, false)
    }
}
