/*
 * Sets up the TemplateView titled 开工大吉, with place, weather and a preset 备注： but no time row.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewFestivalBinding
import com.dormelia.zdysyxj.model.Option

class FestivalView : TemplateView<ViewFestivalBinding>() {

    /**
     * With no 时间： row, the time appears only if this layout has time_tv; otherwise onTimeChange
     * finds no row and returns.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "开工大吉"),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(key = "备注：", value = "新年开工 万事顺意"),
    )

    override fun getViewBinding(container: ViewGroup?): ViewFestivalBinding {
        return ViewFestivalBinding.inflate(layoutInflater, container, false)
    }
}
