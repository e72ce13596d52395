/*
 * Sets up the TemplateView titled 日常巡检: its starting rows and the binding that its layout is
 * inflated from.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewDailyCheckBinding
import com.dormelia.zdysyxj.model.Option

class DailyCheckView : TemplateView<ViewDailyCheckBinding>() {

    /**
     * Only the title is hidable = false, so onOptionsChange puts it in title_tv. 巡检结果： starts as
     * 正常 rather than as a prompt, and the empty 时间： waits for onTimeChange.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "日常巡检"),
        Option(key = "巡检区域：", value = "请输入巡检区域"),
        Option(key = "巡检人：", value = "请输入巡检人"),
        Option(key = "巡检结果：", value = "正常"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    override fun getViewBinding(container: ViewGroup?): ViewDailyCheckBinding {
        return ViewDailyCheckBinding.inflate(layoutInflater, container, false)
    }
}
