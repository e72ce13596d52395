/*
 * Sets up the TemplateView titled 建筑工程: its project rows, time, place, weather and hidden-flagged
 * coordinates.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectJzgcBinding
import com.dormelia.zdysyxj.model.Option

class ProjectJzgcView : TemplateView<ViewProjectJzgcBinding>() {

    /**
     * The longitude and latitude rows are passed isShow = false with empty values. The title is
     * the only hidable = false option, and onOptionsChange writes it into title_tv, which the
     * layout must therefore have.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "建筑工程"),
        Option(key = "工程名称：", value = "请输入工程名称"),
        Option(key = "施工单位：", value = "请输入施工单位"),
        Option(key = "施工部位：", value = "请输入施工部位"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * container is used for layout params only; false leaves attaching to the caller.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectJzgcBinding {
        return ViewProjectJzgcBinding.inflate(layoutInflater, container, false)
    }
}
