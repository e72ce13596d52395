/*
 * Brand-logo watermark built on AbsView. It has one non-hidable image option, plus hidable rows
 * for time, place, weather and coordinates; the coordinate rows start hidden. onOptionsChange
 * first applies the image option to brandIv, then lets the base class rebuild the text rows in
 * optionLl. onTimeChange rewrites the time row's text from the clock, but only while
 * isTimeAutoChanged is true.
 */
package com.dormelia.zdysyxj.view

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.ViewBrandBinding
import com.dormelia.zdysyxj.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BrandView : AbsView<ViewBrandBinding>() {
    override fun getViewBinding(container: ViewGroup?): ViewBrandBinding {
        return ViewBrandBinding.inflate(layoutInflater, container, false)
    }

    /**
     * Weather starts with placeholder text, so the base class's cache fallback applies only once
     * this value is emptied.
     */
    override var options: List<Option> = listOf(
        Option(hidable = false, key = "品牌图片：", value = "", valueType = Option.TYPE_IMAGE),
        Option(key = "时间：", value = ""),
        Option(key = "地点：", value = ""),
        Option(key = "天气：", value = "请输入天气"),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
    )

    override fun getOptionContainer(): LinearLayoutCompat? {
        return binding.optionLl
    }

    override fun onTimeChange() {
        if (isTimeAutoChanged) {
            // Looks up the row by the tag the base class set. If the time row is switched off, the
            // lookup yields null and nothing changes.
            binding.optionLl.findViewWithTag<View>("时间：")
                ?.findViewById<TextView>(R.id.value_tv)?.text =
                SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
        }
    }

    override fun onOptionsChange() {
        for (option in options) {
            if (option.hidable) continue
            when (option.key) {
                "品牌图片：" -> {
                    // An empty value shows the bundled drawable. Otherwise the value is parsed as
                    // a URI string.
                    if(option.value.isNullOrEmpty()){
                        binding.brandIv.setImageResource(R.drawable.ic_brand)
                    }else{
                        binding.brandIv.setImageURI(Uri.parse(option.value))
                    }
                }
            }
        }
        super.onOptionsChange()
    }
}
