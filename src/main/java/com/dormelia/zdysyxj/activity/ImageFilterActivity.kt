/*
 * Opens an image from a content Uri, shows it in a GL image view, lets the user preview filters,
 * then saves the filtered result and returns its Uri. The five category labels lead to onClick,
 * which sets currentCategoryIndex and fills FilterCoverAdapter with (label, thumbnail) pairs. A
 * tap on a thumbnail reaches the item listener, which reads that same index and maps the tapped
 * position to a MagicFilterType. The order of pairs in each onClick list must therefore match the
 * matching when block in the listener. Saving shows a progress layout, commits the image to the
 * engine, waits three seconds on a Timer, then writes a timestamped PNG and finishes with that Uri
 * as the result.
 */
package com.dormelia.zdysyxj.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.adapter.FilterCoverAdapter
import com.dormelia.zdysyxj.adapter.OnItemClickListener
import com.dormelia.zdysyxj.databinding.ActivityImageFilterBinding
import com.dormelia.zdysyxj.dialog.ActionDialog
import com.dormelia.zdysyxj.dialog.TipDialog
import com.dormelia.zdysyxj.filter.base.MagicBaseView
import com.dormelia.zdysyxj.filter.utils.BaseUtil
import com.dormelia.zdysyxj.filter.utils.MagicEngine
import com.dormelia.zdysyxj.filter.utils.MagicFilterType
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

/**
 * The activity is its own click listener only for the five category labels; back and save use
 * lambda listeners instead.
 */
class ImageFilterActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * The first access, in setContentView, inflates the layout, and every later binding call
     * reuses that same view tree.
     */
    private val binding by lazy {
        ActivityImageFilterBinding.inflate(layoutInflater)
    }
    companion object {

        /**
         * Starts the editor with the image Uri under the "imageUrl" extra, which is the key
         * onCreate reads back; it uses startActivity, so no request code is attached.
         */
        fun forward(context: Context, uri: Uri) {
            val intent = Intent(context, ImageFilterActivity::class.java)
            intent.putExtra("imageUrl", uri)
            context.startActivity(intent)
        }
    }

    /**
     * Both dialogs are built on first use by showRationale and showTipDialog and then reused, so
     * later calls replace their text instead of building a new dialog.
     */
    private var actionDialog: ActionDialog? = null
    private var tipDialog: TipDialog? = null
    private var magicEngine: MagicEngine? = null
    /**
     * This is the selected category, 0..4, taken from a view tag minus 100. It starts at 0, and
     * onCreate loads that category's list as a click on category one does.
     */
    private var currentCategoryIndex = 0
    /**
     * Holds the (label, drawable) list for the selected category. onClick replaces its data, and
     * the item listener receives a position into that list.
     */
    private val filterAdapter = FilterCoverAdapter()

    /**
     * Order matters here. The scale type and the engine are set on the image view before the
     * bitmap is. The item listener is set before the adapter is attached, and the adapter is
     * attached before the first onClick loads category one.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.imageEditMagicImageview.setGLScaleType(MagicBaseView.ScaleType.CENTER_INSIDE)
        // The engine is built around the image view before any bitmap or filter is applied to that
        // view.
        magicEngine = MagicEngine.Builder().build(binding.imageEditMagicImageview)
        // The key must match the one forward() writes; a missing extra gives null here.
        val imageUrl = intent.getParcelableExtra<Uri>("imageUrl")
        // An image that cannot be opened or decoded closes the editor with nothing returned.
        try {
            // getBitmap reads the image through the content resolver. A null bitmap is turned into
            // an IOException, so one catch handles both a failed open and a failed decode.
            val bitmap = MediaStore.Images.Media.getBitmap(contentResolver,imageUrl)
                ?: throw IOException("cannot decode $imageUrl")
            binding.imageEditMagicImageview.setImageBitmap(bitmap)
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show()
            // finish() only schedules the close. onCreate keeps running, so the list, the
            // listeners and the first category are still set up before the activity goes away.
            finish()
        }
        binding.filterRv.apply {
            // data is the tapped position in the list onClick last loaded, and
            // currentCategoryIndex says which list that was. A position outside a block's range,
            // or a category index above 4, matches no branch and leaves the current filter in
            // place.
            filterAdapter.itemClickListener = object : OnItemClickListener<Int> {
                override fun onItemClick(data: Int) {
                    if (currentCategoryIndex == 0){
                        when (data) {
                            // Category 0 holds all 42 filters. Position n here is the nth pair in
                            // onClick's first list, from 0 for the unfiltered original to 41 for
                            // XPROII.
                            0 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NONE)
                            1 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.FAIRYTALE)
                            2 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SUNRISE)
                            3 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SUNSET)
                            4 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.WHITECAT)
                            5 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.BLACKCAT)
                            6 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SKINWHITEN)
                            7 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.HEALTHY)
                            8 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SWEETS)
                            9 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.ROMANCE)
                            10 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SAKURA)
                            11 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.WARM)
                            12 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.ANTIQUE)
                            13 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NOSTALGIA)
                            14 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.CALM)
                            15 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.LATTE)
                            16 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.TENDER)
                            17 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.COOL)
                            18 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.EMERALD)
                            19 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.EVERGREEN)
                            20 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.CRAYON)
                            21 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SKETCH)
                            22 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.AMARO)
                            23 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.BRANNAN)
                            24 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.BROOKLYN)
                            25 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.EARLYBIRD)
                            26 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.FREUD)
                            27 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.HEFE)
                            28 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.HUDSON)
                            29 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.INKWELL)
                            30 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.KEVIN)
                            31 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.LOMO)
                            32 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.N1977)
                            33 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NASHVILLE)
                            34 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.PIXAR)
                            35 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.RISE)
                            36 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SIERRA)
                            37 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SUTRO)
                            38 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.TOASTER2)
                            39 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.VALENCIA)
                            40 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.WALDEN)
                            41 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.XPROII)
                        }
                    }else if (currentCategoryIndex == 1){
                        // Nine entries: the original, then SKINWHITEN and HEALTHY, then EARLYBIRD
                        // through KEVIN. For example, position 3 selects EARLYBIRD, the fourth
                        // pair in onClick's category 1 list.
                        when (data) {
                            0 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NONE)
                            1 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SKINWHITEN)
                            2 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.HEALTHY)
                            3 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.EARLYBIRD)
                            4 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.FREUD)
                            5 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.HEFE)
                            6 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.HUDSON)
                            7 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.INKWELL)
                            8 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.KEVIN)
                        }
                    }else if (currentCategoryIndex == 2){
                        // Twelve entries: the original plus LOMO through XPROII, which are the
                        // last eleven filters of category 0. Position 3 gives NASHVILLE, matching
                        // the fourth pair in onClick's category 2 list.
                        when (data) {
                            0 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NONE)
                            1 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.LOMO)
                            2 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.N1977)
                            3 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NASHVILLE)
                            4 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.PIXAR)
                            5 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.RISE)
                            6 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SIERRA)
                            7 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SUTRO)
                            8 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.TOASTER2)
                            9 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.VALENCIA)
                            10 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.WALDEN)
                            11 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.XPROII)
                        }
                    }else if (currentCategoryIndex == 3){
                        // Fifteen entries, the same as the first fifteen of category 0, so
                        // positions 0 to 14 select the same filters in both lists.
                        when (data) {
                            0 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NONE)
                            1 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.FAIRYTALE)
                            2 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SUNRISE)
                            3 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SUNSET)
                            4 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.WHITECAT)
                            5 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.BLACKCAT)
                            6 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SKINWHITEN)
                            7 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.HEALTHY)
                            8 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SWEETS)
                            9 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.ROMANCE)
                            10 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SAKURA)
                            11 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.WARM)
                            12 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.ANTIQUE)
                            13 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NOSTALGIA)
                            14 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.CALM)
                        }
                    }else if (currentCategoryIndex == 4){
                        // Twelve entries: the original plus LATTE through EARLYBIRD, which are
                        // category 0 positions 15 to 25 shifted down by 14. Position 1 here is
                        // LATTE, which is position 15 in category 0.
                        when (data) {
                            0 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.NONE)
                            1 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.LATTE)
                            2 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.TENDER)
                            3 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.COOL)
                            4 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.EMERALD)
                            5 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.EVERGREEN)
                            6 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.CRAYON)
                            7 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.SKETCH)
                            8 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.AMARO)
                            9 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.BRANNAN)
                            10 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.BROOKLYN)
                            11 -> binding.imageEditMagicImageview.setFilter(MagicFilterType.EARLYBIRD)
                        }
                    }
                }
            }
            // The adapter is attached after its click listener is set, so the first tap already
            // has a handler.
            adapter = filterAdapter
        }

        // Each label carries a numeric String tag that onClick turns into the category index, and
        // all five share this activity's onClick.
        binding.filterCategoryOne.setOnClickListener(this)
        binding.filterCategoryTwo.setOnClickListener(this)
        binding.filterCategoryThree.setOnClickListener(this)
        binding.filterCategoryFour.setOnClickListener(this)
        binding.filterCategoryFive.setOnClickListener(this)
        // Runs the same path as a real tap, so the first label is coloured teal_200 and the others
        // white before the user touches anything.
        onClick(binding.filterCategoryOne)

        // Back closes the activity without setting a result.
        binding.filterEditBack.setOnClickListener {
            finish()
        }
        // Save goes straight to doSave. The permission launcher is a separate path that also
        // reaches doSave, through save().
        binding.filterEditSave.setOnClickListener {
            doSave()
        }
    }


    /**
     * Handles a tap on a category label. It clears the highlight from the TextViews in
     * filter_category_bg, highlights the tapped one, derives the category index from its tag and
     * rebuilds the adapter's list. v must be a non-null TextView whose tag is a numeric String, or
     * the cast or parseInt throws. Example: tag "103" gives index 3 and the fifteen-entry list.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onClick(v: View?) {
        // Resets every TextView child to white first, so the old highlight is cleared before the
        // tapped label is coloured; children of other types are left alone.
        val filterCategoryBg = findViewById<LinearLayout>(R.id.filter_category_bg)
        for (i in 0 until filterCategoryBg.childCount) {
            val view = filterCategoryBg.getChildAt(i)
            if (view is TextView) {
                view.setTextColor(resources.getColor(R.color.white))
            }
        }
        val view = v as TextView
        view.setTextColor(resources.getColor(R.color.teal_200))
        val index = v.getTag() as String
        // Category tags are numbered from 100
        currentCategoryIndex = Integer.parseInt(index) - 100
        // Each branch builds a fresh list and hands it to updateDataSet. A tag outside 100..104
        // still moves the highlight and the index but leaves the old list showing, and the item
        // listener then matches no branch.
        if (currentCategoryIndex == 0){
            // Pair order defines positions. Entry n here must be the filter in when branch n of
            // the listener's category 0 block, so adding or reordering a pair means changing that
            // block the same way.
            val dataSource: MutableList<Pair<String,Int>> = ArrayList()
            dataSource.add(Pair("原图",R.drawable.filter_thumb_original))
            dataSource.add(Pair("淡青",R.drawable.filter_thumb_flower))
            dataSource.add(Pair("日出",R.drawable.filter_thumb_sunrise))
            dataSource.add(Pair("日落",R.drawable.filter_thumb_sunset))
            dataSource.add(Pair("白猫",R.drawable.filter_thumb_whitecat))
            dataSource.add(Pair("黑猫",R.drawable.filter_thumb_blackcat))
            dataSource.add(Pair("美白",R.drawable.filter_thumb_girl))
            dataSource.add(Pair("健康",R.drawable.filter_thumb_girlbeaty))
            dataSource.add(Pair("甜品",R.drawable.filter_thumb_sweets))
            dataSource.add(Pair("浪漫",R.drawable.filter_thumb_romance))
            dataSource.add(Pair("樱花",R.drawable.filter_thumb_sakura))
            dataSource.add(Pair("温暖",R.drawable.filter_thumb_warm))
            dataSource.add(Pair("复古",R.drawable.filter_thumb_antique))
            dataSource.add(Pair("怀旧",R.drawable.filter_thumb_nostalgia))
            dataSource.add(Pair("溪静",R.drawable.filter_thumb_calm))
            dataSource.add(Pair("拿铁",R.drawable.filter_thumb_latte))
            dataSource.add(Pair("柔美",R.drawable.filter_thumb_tender))
            dataSource.add(Pair("冰冷",R.drawable.filter_thumb_cool))
            dataSource.add(Pair("祖母绿",R.drawable.filter_thumb_emerald))
            dataSource.add(Pair("毕青",R.drawable.filter_thumb_evergreen))
            dataSource.add(Pair("蜡笔",R.drawable.filter_thumb_crayon))
            dataSource.add(Pair("素描",R.drawable.filter_thumb_sketch))
            dataSource.add(Pair("马罗",R.drawable.filter_thumb_amoro))
            dataSource.add(Pair("布兰",R.drawable.filter_thumb_brannan))
            dataSource.add(Pair("BROOKLYN",R.drawable.filter_thumb_brooklyn))
            dataSource.add(Pair("EARLYBIRD",R.drawable.filter_thumb_earlybird))
            dataSource.add(Pair("FREUD",R.drawable.filter_thumb_freud))
            dataSource.add(Pair("HEFE",R.drawable.filter_thumb_hefe))
            dataSource.add(Pair("HUDSON",R.drawable.filter_thumb_hudson))
            dataSource.add(Pair("INKWELL",R.drawable.filter_thumb_inkwell))
            dataSource.add(Pair("KEVIN",R.drawable.filter_thumb_kevin))
            dataSource.add(Pair("LOMO",R.drawable.filter_thumb_lomo))
            dataSource.add(Pair("N1977",R.drawable.filter_thumb_1977))
            dataSource.add(Pair("NASHVILLE",R.drawable.filter_thumb_nashville))
            dataSource.add(Pair("PIXAR",R.drawable.filter_thumb_piaxr))
            dataSource.add(Pair("RISE",R.drawable.filter_thumb_rise))
            dataSource.add(Pair("SIERRA",R.drawable.filter_thumb_sierra))
            dataSource.add(Pair("SUTRO",R.drawable.filter_thumb_sutro))
            dataSource.add(Pair("TOASTER",R.drawable.filter_thumb_toastero))
            dataSource.add(Pair("VALENCIA",R.drawable.filter_thumb_valencia))
            dataSource.add(Pair("WALDEN",R.drawable.filter_thumb_walden))
            dataSource.add(Pair("XPROII",R.drawable.filter_thumb_xpro))
            filterAdapter.updateDataSet(dataSource)
        }else if (currentCategoryIndex == 1){
            val dataSource: MutableList<Pair<String,Int>> = ArrayList()
            dataSource.add(Pair("原图",R.drawable.filter_thumb_original))
            dataSource.add(Pair("美白",R.drawable.filter_thumb_girl))
            dataSource.add(Pair("健康",R.drawable.filter_thumb_girlbeaty))
            dataSource.add(Pair("EARLYBIRD",R.drawable.filter_thumb_earlybird))
            dataSource.add(Pair("FREUD",R.drawable.filter_thumb_freud))
            dataSource.add(Pair("HEFE",R.drawable.filter_thumb_hefe))
            dataSource.add(Pair("HUDSON",R.drawable.filter_thumb_hudson))
            dataSource.add(Pair("INKWELL",R.drawable.filter_thumb_inkwell))
            dataSource.add(Pair("KEVIN",R.drawable.filter_thumb_kevin))
            filterAdapter.updateDataSet(dataSource)
        }else if (currentCategoryIndex == 2){
            val dataSource: MutableList<Pair<String,Int>> = ArrayList()
            dataSource.add(Pair("原图",R.drawable.filter_thumb_original))
            dataSource.add(Pair("LOMO",R.drawable.filter_thumb_lomo))
            dataSource.add(Pair("N1977",R.drawable.filter_thumb_1977))
            dataSource.add(Pair("NASHVILLE",R.drawable.filter_thumb_nashville))
            dataSource.add(Pair("PIXAR",R.drawable.filter_thumb_piaxr))
            dataSource.add(Pair("RISE",R.drawable.filter_thumb_rise))
            dataSource.add(Pair("SIERRA",R.drawable.filter_thumb_sierra))
            dataSource.add(Pair("SUTRO",R.drawable.filter_thumb_sutro))
            dataSource.add(Pair("TOASTER",R.drawable.filter_thumb_toastero))
            dataSource.add(Pair("VALENCIA",R.drawable.filter_thumb_valencia))
            dataSource.add(Pair("WALDEN",R.drawable.filter_thumb_walden))
            dataSource.add(Pair("XPROII",R.drawable.filter_thumb_xpro))
            filterAdapter.updateDataSet(dataSource)
        }else if (currentCategoryIndex == 3){
            val dataSource: MutableList<Pair<String,Int>> = ArrayList()
            dataSource.add(Pair("原图",R.drawable.filter_thumb_original))
            dataSource.add(Pair("淡青",R.drawable.filter_thumb_flower))
            dataSource.add(Pair("日出",R.drawable.filter_thumb_sunrise))
            dataSource.add(Pair("日落",R.drawable.filter_thumb_sunset))
            dataSource.add(Pair("白猫",R.drawable.filter_thumb_whitecat))
            dataSource.add(Pair("黑猫",R.drawable.filter_thumb_blackcat))
            dataSource.add(Pair("美白",R.drawable.filter_thumb_girl))
            dataSource.add(Pair("健康",R.drawable.filter_thumb_girlbeaty))
            dataSource.add(Pair("甜品",R.drawable.filter_thumb_sweets))
            dataSource.add(Pair("浪漫",R.drawable.filter_thumb_romance))
            dataSource.add(Pair("樱花",R.drawable.filter_thumb_sakura))
            dataSource.add(Pair("温暖",R.drawable.filter_thumb_warm))
            dataSource.add(Pair("复古",R.drawable.filter_thumb_antique))
            dataSource.add(Pair("怀旧",R.drawable.filter_thumb_nostalgia))
            dataSource.add(Pair("溪静",R.drawable.filter_thumb_calm))
            filterAdapter.updateDataSet(dataSource)
        }else if (currentCategoryIndex == 4){
            val dataSource: MutableList<Pair<String,Int>> = ArrayList()
            dataSource.add(Pair("原图",R.drawable.filter_thumb_original))
            dataSource.add(Pair("拿铁",R.drawable.filter_thumb_latte))
            dataSource.add(Pair("柔美",R.drawable.filter_thumb_tender))
            dataSource.add(Pair("冰冷",R.drawable.filter_thumb_cool))
            dataSource.add(Pair("祖母绿",R.drawable.filter_thumb_emerald))
            dataSource.add(Pair("毕青",R.drawable.filter_thumb_evergreen))
            dataSource.add(Pair("蜡笔",R.drawable.filter_thumb_crayon))
            dataSource.add(Pair("素描",R.drawable.filter_thumb_sketch))
            dataSource.add(Pair("马罗",R.drawable.filter_thumb_amoro))
            dataSource.add(Pair("布兰",R.drawable.filter_thumb_brannan))
            dataSource.add(Pair("BROOKLYN",R.drawable.filter_thumb_brooklyn))
            dataSource.add(Pair("EARLYBIRD",R.drawable.filter_thumb_earlybird))
            filterAdapter.updateDataSet(dataSource)
        }
    }

    /**
     * Registered as a property so that it exists before the activity starts, as
     * registerForActivityResult requires. The callback dismisses the tip dialog whatever the
     * answer, and saves only when the permission was granted.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        tipDialog?.dismiss()
        if (granted) {
            save()
        }
    }
    /**
     * A thin wrapper, so the permission callback and the save button both reach doSave.
     */
    private fun save() {
        doSave()
    }
    /**
     * Shows the progress overlay and commits the current image to the engine. After a fixed 3000
     * ms delay on a Timer thread, it asks the engine to write the image to a new PNG Uri. The
     * callback hides the overlay, returns the Uri with RESULT_OK and finishes. Each call creates
     * its own Timer, so two taps schedule two saves.
     */
    private fun doSave() {
        // image_filter_layout is the overlay shown while saving; only the save callback hides it
        // again.
        val progressLayout = findViewById<FrameLayout>(R.id.image_filter_layout)
        progressLayout.setVisibility(View.VISIBLE)
        MagicEngine.getInstance().commitImage()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The current time in milliseconds names the file, so saves made in different
                // milliseconds get different names.
                val fileName: String = "${System.currentTimeMillis()}.png"
                // getImgUri returns a nullable Uri, and that same value goes both to savePicture
                // and into the result Intent.
                val imageUri: Uri? = BaseUtil.getImgUri(this@ImageFilterActivity,fileName)
                MagicEngine.getInstance().savePicture(imageUri) { glBaseFilter ->
                    progressLayout.setVisibility(View.GONE)
                    // The caller reads the saved file's Uri from the "filtered_image_uri" extra.
                    val intent = Intent()
                    intent.putExtra("filtered_image_uri",imageUri)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                    // Cancelling the Timer after its single task has finished lets the Timer's
                    // background thread end.
                    timer.cancel()
                }
            }
        }, 3000)
    }



    /**
     * Shows an ActionDialog titled with the given text, creating it once and reusing it. It is
     * placed at the top of the root only when it is not already showing, so repeat calls just
     * update the title.
     */
    private fun showRationale(title: String) {
        if (actionDialog == null) {
            actionDialog = ActionDialog(this)
        }
        actionDialog?.let {
            it.setTitle(title)
            if (!it.isShowing) {
                it.showAtLocation(binding.root, Gravity.TOP, 0, 0)
            }
        }
    }

    /**
     * Reuses one TipDialog and updates its title and content. Unlike showRationale, it calls
     * showAtLocation without checking whether the dialog is already showing.
     */
    private fun showTipDialog(title: String, content: String) {
        if (tipDialog == null) {
            tipDialog = TipDialog(this)
        }
        tipDialog?.let {
            it.setTitle(title)
            it.setContent(content)
            it.showAtLocation(binding.root, Gravity.TOP, 0, 0)
        }
    }

}
