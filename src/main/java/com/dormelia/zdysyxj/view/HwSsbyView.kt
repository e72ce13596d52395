/*
 * Sets up the TemplateView titled 设施保养, with three text prompts and the usual time, place, weather
 * and remark rows.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewHwSsbyBinding
import com.dormelia.zdysyxj.model.Option

class HwSsbyView : TemplateView<ViewHwSsbyBinding>() {

    /**
     * No longitude or latitude rows here. Only the title, being hidable = false, is written by
     * TemplateView itself, so the layout must contain title_tv.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "设施保养"),
        Option(key = "设施名称：", value = "请输入设施名称"),
        Option(key = "保养内容：", value = "请输入保养内容"),
        Option(key = "保养人：", value = "请输入保养人"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * Inflates against container for its layout params without attaching, so the root is added by
     * the caller.
     */
    override fun getViewBinding(container: ViewGroup?): ViewHwSsbyBinding {
        return ViewHwSsbyBinding.inflate(layoutInflater, container, false)
    }
}
