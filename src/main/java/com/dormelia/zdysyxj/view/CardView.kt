/*
 * Business-card watermark built on AbsView. Four non-hidable options (QR image, name, position and
 * contact) go into fixed views, and the rest become rows in optionLl through the base class.
 * onOptionsChange fills the fixed views first, then calls super to rebuild the rows. onTimeChange
 * updates only the time row's text, and only while automatic time is on.
 */
package com.dormelia.zdysyxj.view

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.ViewCardBinding
import com.dormelia.zdysyxj.model.Option
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CardView : AbsView<ViewCardBinding>() {
    override fun getViewBinding(container: ViewGroup?): ViewCardBinding {
        return ViewCardBinding.inflate(layoutInflater, container, false)
    }

    /**
     * List order sets the row order in optionLl. Longitude, latitude and remark start hidden, and
     * the coordinate rows are also left out while their values are empty.
     */
    override var options: List<Option> = listOf(
        Option(hidable = false, key = "二维码：", value = "", valueType = Option.TYPE_IMAGE),
        Option(hidable = false, key = "姓名：", value = "姓名"),
        Option(hidable = false, key = "职位：", value = "职位"),
        Option(hidable = false, key = "联系方式：", value = "联系方式"),
        Option(key = "业务内容：", value = "请输入业务内容"),
        Option(key = "地点：", value = ""),
        Option(key = "时间：", value = ""),
        Option(isShow = false, key = "经度：", value = ""),
        Option(isShow = false, key = "纬度：", value = ""),
        Option(isShow = false, key = "备注：", value = "请点击输入备注"),
    )

    override fun getOptionContainer(): LinearLayoutCompat? {
        return binding.optionLl
    }

    override fun onTimeChange() {
        if (isTimeAutoChanged) {
            // Only the displayed text changes here. The option value itself is rewritten on the
            // next base-class rebuild.
            binding.optionLl.findViewWithTag<View>("时间：")
                ?.findViewById<TextView>(R.id.value_tv)?.text =
                SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
        }
    }

    override fun onOptionsChange() {
        for (option in options) {
            // Hidable options are skipped because the base class renders them as rows.
            if (option.hidable) continue
            when (option.key) {
                "姓名：" -> {
                    binding.nameTv.text = option.value
                }

                "联系方式：" -> {
                    binding.phoneTv.text = option.value
                }

                "职位：" -> {
                    binding.careerTv.text = option.value
                }

                "二维码：" -> {
                    // An empty value falls back to the bundled card drawable. Any other value is
                    // parsed as a URI string.
                    if(option.value.isNullOrEmpty()){
                        binding.cardIv.setImageResource(R.drawable.ic_card)
                    }else{
                        binding.cardIv.setImageURI(Uri.parse(option.value))
                    }
                }
            }
        }
        super.onOptionsChange()
    }
}
