/*
 * Shows a bottom-anchored dialog with one tab per category, each paging a list of watermarks
 * picked for that category. onCreateDialog sizes and places the window, and onViewCreated builds
 * one TabFragment per CategoryTypes entry in enum order. Tab titles are read back from
 * CategoryTypes by position, so both orders must match. The vip flag is read from the cache once
 * and passed to every tab. On dismiss, the given listener is told, or else the host activity if it
 * implements the listener.
 */
package com.dormelia.zdysyxj.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.DialogWatermarkBinding
import com.dormelia.zdysyxj.enums.CategoryTypes
import com.dormelia.zdysyxj.fragment.TabFragment
import com.dormelia.zdysyxj.model.Watermarks
import com.dormelia.zdysyxj.utils.CacheSpUtil
import com.google.android.material.tabs.TabLayoutMediator

import kotlin.math.roundToInt

/**
 * The listener is the caller; a dialog that the fragment manager rebuilds (no-argument
 * constructor) tells its host activity instead.
 */
class WatermarkDialog(private val listener: DialogInterface.OnDismissListener? = null) : DialogFragment() {

    /**
     * Index i holds the tab for CategoryTypes.values()[i], and the pager adapter serves these same
     * instances.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    private val binding: DialogWatermarkBinding by lazy {
        DialogWatermarkBinding.inflate(layoutInflater)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must come before super.onCreateDialog, which builds the dialog with the theme set here.
        setStyle(STYLE_NORMAL, R.style.Dialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val params = window?.attributes
        // Full-width sheet, 650dp high, anchored to the bottom of the screen
        params?.run {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Converts 650dp to pixels; at density 3.0 this gives 1950 px.
            height = (resources.displayMetrics.density * 650).roundToInt()
            gravity = Gravity.BOTTOM
        }
        // Written back so the window applies the changed width, height and gravity.
        dialog.window?.attributes = params
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            closeIv.setOnClickListener { dismiss() }

            val vip = CacheSpUtil.getIntValue("vip_flag")

            for (item in CategoryTypes.values()) {
                // HOT matches on hotFlag "1", not on categoryType.
                if (item.categoryType == CategoryTypes.HOT.categoryType) {
                    val list = ArrayList<Watermarks>()
                    for (watermark in Watermarks.values()) {
                        if (watermark.hotFlag == "1") {
                            list.add(watermark)
                        }
                    }
                    fragments.add(TabFragment(list, vip))
                } else if (item.categoryType == CategoryTypes.ALL.categoryType) {
                    // ALL shows every watermark in enum order.
                    fragments.add(TabFragment(Watermarks.values().asList(), vip))
                } else {
                    // Other categories keep watermarks whose categoryType equals this entry's; an
                    // empty result still gets a tab.
                    val list = ArrayList<Watermarks>()
                    for (watermark in Watermarks.values()) {
                        if (watermark.categoryType == item.categoryType) {
                            list.add(watermark)
                        }
                    }
                    fragments.add(TabFragment(list, vip))
                }
            }

            viewPager.adapter = object : FragmentStateAdapter(this@WatermarkDialog) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }

            // Titles are looked up by position, relying on fragments being built in CategoryTypes
            // order.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = CategoryTypes.values()[position].categoryTypeName
            }.attach()
        }
    }

    /**
     * The activity fallback applies only when no listener was passed in.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (listener ?: activity as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
    }
}
