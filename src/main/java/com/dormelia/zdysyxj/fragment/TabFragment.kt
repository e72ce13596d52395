package com.dormelia.zdysyxj.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dormelia.zdysyxj.activity.MainActivity
import com.dormelia.zdysyxj.adapter.WatermarkAdapter
import com.dormelia.zdysyxj.databinding.FragmentTabBinding
import com.dormelia.zdysyxj.model.Watermarks

/**
 * The list and vip flag travel in the arguments, so a tab that the fragment manager rebuilds
 * through the no-argument constructor shows the same watermarks.
 */
class TabFragment() : Fragment() {

    constructor(list: List<Watermarks>, vip: Int) : this() {
        arguments = Bundle().apply {
            putSerializable("list", ArrayList(list))
            putInt("vip", vip)
        }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val list get() = requireArguments().getSerializable("list") as List<Watermarks>
    val vip get() = requireArguments().getInt("vip")

    private lateinit var binding: FragmentTabBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the view to the fragment framework.
        binding = FragmentTabBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hosting activity receives the item clicks
        binding.tabRv.adapter = WatermarkAdapter(requireContext(), requireContext() as MainActivity, vip, list)
    }

    companion object
}
