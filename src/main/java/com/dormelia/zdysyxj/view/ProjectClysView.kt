/*
 * Sets up the TemplateView titled 材料验收: its starting rows and its layout binding.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewProjectClysBinding
import com.dormelia.zdysyxj.model.Option

class ProjectClysView : TemplateView<ViewProjectClysBinding>() {

    /**
     * Time, place and remark follow four text prompts, with no weather row. The title alone is
     * hidable = false, so it is the one row that onOptionsChange copies to title_tv.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "材料验收"),
        Option(key = "工程名称：", value = "请输入工程名称"),
        Option(key = "材料名称：", value = "请输入材料名称"),
        Option(key = "规格型号：", value = "请输入规格型号"),
        Option(key = "验收人：", value = "请输入验收人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * false means the root is not attached to container here; container only supplies layout
     * params.
     */
    override fun getViewBinding(container: ViewGroup?): ViewProjectClysBinding {
        return ViewProjectClysBinding.inflate(layoutInflater, container, false)
    }
}
