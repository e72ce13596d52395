/*
 * Sets up the TemplateView titled 清扫保洁 and the layout binding that its rows are drawn into.
 */
package com.dormelia.zdysyxj.view

import android.view.ViewGroup
import com.dormelia.zdysyxj.databinding.ViewHwQsbjBinding
import com.dormelia.zdysyxj.model.Option

class HwQsbjView : TemplateView<ViewHwQsbjBinding>() {

    /**
     * The longitude and latitude rows carry isShow = false and start empty, as does 时间：, which
     * onTimeChange fills when the layout has no time_tv.
     */
    override var options = listOf(
        Option(hidable = false, key = "标题：", value = "清扫保洁"),
        Option(key = "保洁区域：", value = "请输入保洁区域"),
        Option(key = "保洁人员：", value = "请输入保洁人员"),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = "请授权获取定位"),
        Option(key = "天气：", value = "请授权获取定位"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(key = "备注：", value = "点击此处可修改"),
    )

    /**
     * container supplies only the layout params; passing false leaves the inflated root
     * unattached, for the caller to add.
     */
    override fun getViewBinding(container: ViewGroup?): ViewHwQsbjBinding {
        return ViewHwQsbjBinding.inflate(layoutInflater, container, false)
    }
}
