/*
 * Sets up the TemplateView titled 物资采购, with purchase rows, time, place and remark.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectWzcgBinding
import com.dormelia.zdysyxj.model.Option

class ProjectWzcgView : TemplateView<ViewProjectWzcgBinding>() {

    /**
     * There is no weather or coordinate row. The title is the only hidable = false option, so it
     * is the one that TemplateView writes directly, to title_tv.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "物资采购"),
        Option(key = "物资名称：", value = "请输入物资名称"),
        Option(key = "采购数量：", value = "请输入采购数量"),
        Option(key = "采购人：", value = "请输入采购人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Inflates with container for params and false for attach, returning a detached root.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectWzcgBinding {
        return ViewProjectWzcgBinding.inflate(layoutInflater, container, false)
    }
}
