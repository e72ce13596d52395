/*
 * Base class for the option-driven templates: each subclass gives an options list and a binding,
 * and this class maps them onto layout ids shared by every template. onViewCreated writes date and
 * week once and then runs onTimeChange. onOptionsChange writes the hidable = false options before
 * calling the AbsView version.
 */
package com.dormelia.zdysyxj.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import com.dormelia.zdysyxj.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The templates that Watermarks names beside WorkView8, XcpzView, BrandView and CardView. The
 * non-hidable title goes into title_tv and a brand picture into brand_iv (the bundled ic_brand while
 * it is empty); the other options are rows in option_ll. Where the layout has time_tv the clock ticks
 * there, with date and week beside it, as in WorkView8; otherwise the "时间：" row ticks as in XcpzView.
 */
abstract class TemplateView<VB : ViewBinding> : AbsView<VB>() {

    /**
     * Null when the layout has no option_ll, in which case the row branch of onTimeChange returns
     * without changing anything.
     */
    override fun getOptionContainer(): LinearLayoutCompat? = binding.root.findViewById(R.id.option_ll)

    override fun onTimeChange() {
        val timeTv: TextView? = binding.root.findViewById(R.id.time_tv)
        if (timeTv != null) {
            // When the time is not auto-changed, whatever curTime already holds is shown, not
            // overwritten.
            if (isTimeAutoChanged) {
                // Hours and minutes only, such as 09:05; in this branch curTime is also updated,
                // so it keeps the last time shown.
                curTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            }
            timeTv.text = curTime
        } else if (isTimeAutoChanged) {
            // Looks up the row whose tag is the key text 时間： exactly as written here, 时间：. With no
            // such row or no option_ll nothing happens, and unlike the time_tv branch, curTime is
            // left unchanged.
            val optionView = getOptionContainer()?.findViewWithTag<View>("时间：") ?: return
            // Four-digit year, month and day joined by dots, then hours and minutes, all rewritten
            // on every call.
            optionView.findViewById<TextView>(R.id.value_tv).text =
                SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date())
        }
    }

    override fun onOptionsChange() {
        for (option in options) {
            // Hidable options are skipped. Non-hidable keys other than the two cases below fall
            // through the when and are ignored.
            if (option.hidable) continue
            when (option.key) {
                "标题：" -> binding.root.findViewById<TextView>(R.id.title_tv).text = option.value
                "品牌图片：" -> binding.root.findViewById<ImageView>(R.id.brand_iv).apply {
                    // An empty value restores ic_brand; any other value is parsed as a URI string.
                    // Both lookups assume the layout holds title_tv or brand_iv, because the
                    // results are used without a null check.
                    if (option.value.isEmpty()) setImageResource(R.drawable.ic_brand) else setImageURI(Uri.parse(option.value))
                }
            }
        }
        // Runs after the title and brand are written, so the AbsView handling sees those views
        // already filled.
        super.onOptionsChange()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super must come first, because binding and the curDate and curWeek values used below
        // come from AbsView.
        super.onViewCreated(view, savedInstanceState)
        // The ?. skips layouts that have no date_tv or week_tv. Both are set only here and not in
        // onTimeChange, so they are not refreshed while the view stays open.
        view.findViewById<TextView>(R.id.date_tv)?.text = curDate
        view.findViewById<TextView>(R.id.week_tv)?.text = curWeek
        // Shows the time as soon as the view exists, instead of only after the first time change.
        onTimeChange()
    }
}
