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

class TabFragment(private val list: List<Watermarks>, val vip: Int) : Fragment() {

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
