/*
 * Runs the camera screen. It opens a Camera2Manager preview on a TextureView, turns pinches into
 * zoom, a held touch into focus-and-exposure lock, and a quick double tap into unlock. A captured
 * image is decoded, rotated and mirrored off the main thread, then written to a cache file and
 * sent to PreviewActivity. While that screen is open, the watermark fragment is removed and the
 * one-second clock timer is stopped; both come back in the launcher callback. Each
 * permission-gated action either runs at once, shows a rationale dialog, or shows a tip dialog and
 * launches a registered request whose callback dismisses the tip and continues.
 */
package com.dormelia.zdysyxj.activity

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.camera.Camera2Manager
import com.dormelia.zdysyxj.databinding.ActivityMainBinding
import com.dormelia.zdysyxj.dialog.ActionDialog
import com.dormelia.zdysyxj.dialog.EditDialog
import com.dormelia.zdysyxj.dialog.LocationDialog
import com.dormelia.zdysyxj.dialog.TipDialog
import com.dormelia.zdysyxj.dialog.WatermarkDialog
import com.dormelia.zdysyxj.listener.OnItemClickListener
import com.dormelia.zdysyxj.model.GlideEnginePhoto
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.dormelia.zdysyxj.model.Watermarks
import com.dormelia.zdysyxj.utils.CacheSpUtil
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask

import kotlin.math.sin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity is its own click handler for every button, its own watermark-selection listener,
 * its own dialog-dismiss listener and its own preview surface listener.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, OnItemClickListener<Watermarks>, DialogInterface.OnDismissListener,TextureView.SurfaceTextureListener {
    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    /**
     * Created in onCreate before any listener can touch it. onPause closes the camera and
     * onDestroy releases it.
     */
    lateinit var camera2Manager: Camera2Manager
    /**
     * Created on first use and reused after that. It is dropped in onDestroy.
     */
    private var tipDialog: TipDialog? = null
    private var actionDialog: ActionDialog? = null
    /**
     * Requested together for the location feature. The result callback continues only when every
     * entry is granted.
     */
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Replaced by startTimer and cleared by stopTimer. A cancelled Timer cannot be rescheduled, so
     * each start builds a new one.
     */
    private var timerTask: TimerTask? = null
    private var recognizerTimerTask: TimerTask? = null
    private var timer: Timer? = null
    private var recognizerTimer: Timer? = null
    /**
     * This class only ever sets it to false, in stopRecognizerTimer.
     */
    private var isRecognizing = false
    /**
     * The offset is in pixels and is negative, so the watermark container moves up by 96 dp. For
     * example, a density of 3 gives -288 px.
     */
    private val watermarkTranslationY by lazy {
        resources.displayMetrics.density * -96
    }
    /**
     * Both animators are built in animatorInit, which onCreate calls before any click can start
     * them.
     */
    private lateinit var animatorUp: Animator
    private lateinit var animatorDown: Animator
    private lateinit var permissionsLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var intentLauncher: ActivityResultLauncher<Intent>
    /**
     * The action to run once storage permission is held. The album and ptIv clicks set it just
     * before the permission check, so the check or the later grant callback runs the right action.
     */
    private var permissionRunnable: Runnable? = null
    /**
     * Used by openGallery and matched in onRequestPermissionsResult.
     */
    private val REQUEST_CODE_GALLERY = 120

    /**
     * Any return from the preview screen, whatever its result code, puts the watermark fragment
     * back and restarts the clock timer.
     */
    private lateinit var previewLauncher: ActivityResultLauncher<Intent>
    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var zoomTextHandler: Handler? = null
    private var zoomTextRunnable: Runnable? = null

    /**
     * Every registerForActivityResult call sits here because launchers must be registered before
     * the activity is started. All click routing is also set up before the first frame.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        camera2Manager = Camera2Manager(this@MainActivity)
        camera2Manager.setTextureView(binding.preview)
        // Camera start is tied to surface availability as well as to permission grants. It runs
        // from whichever happens last.
        binding.preview.surfaceTextureListener = this

        // 初始化手势检测器
        scaleGestureDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Zoom is multiplied by the scale change since the last event and then clamped. For
            // example, a current zoom of 2.0 and a factor of 1.1 give 2.2; if maxZoom is 2.0, the
            // zoom stays at 2.0.
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scale = camera2Manager.currentZoom * detector.scaleFactor
                val zoom = scale.coerceIn(camera2Manager.minZoom, camera2Manager.maxZoom)
                camera2Manager.setZoom(zoom)
                showZoomText(zoom)
                return true
            }
        })

        // 初始化Handler和Runnable
        zoomTextHandler = Handler(Looper.getMainLooper())
        zoomTextRunnable = Runnable {
            binding.zoomText.visibility = View.GONE
        }

        // Fires 2 s after a lock is shown. It only clears the label and the flag and makes no call
        // on camera2Manager, so a double tap after that point no longer reaches
        // unlockFocusAndExposure.
        focusLockHandler = Handler(Looper.getMainLooper())
        focusLockRunnable = Runnable {
            binding.focusLockText.visibility = View.GONE
            isFocusLocked = false
        }

        // 长按
        binding.preview.setOnTouchListener { _, event ->
            scaleGestureDetector?.onTouchEvent(event)

            when (event.actionMasked) {
                // Returning false on DOWN lets the clickable view's own click handling run, and it
                // still passes the later events here. Focus and lock run only if the finger stays
                // down for LONG_PRESS_TIMEOUT.
                MotionEvent.ACTION_DOWN -> {
                    // The coordinates are captured at touch-down in view coordinates, because the
                    // focus runs later from the delayed runnable.
                    val x = event.x
                    val y = event.y
                    val runnable = Runnable {
                        binding.focusView.showFocus(x, y)
                        camera2Manager.focus(x, y)
                        showFocusLockText()
                    }
                    // The pending runnable is kept so that UP, CANCEL or a second pointer can
                    // cancel it.
                    longPressRunnable = runnable
                    handler.postDelayed(runnable, LONG_PRESS_TIMEOUT)
                    false
                }

                // Lifting, cancelling or a second finger (a pinch) before the timeout drops the
                // pending focus, so a short tap or a zoom never locks focus.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                    longPressRunnable?.let {
                        handler.removeCallbacks(it)
                        longPressRunnable = null
                    }
                    false
                }

                else -> false
            }
        }

        // 双击
        var lastClickTime = 0L
        // lastClickTime is a local captured by this lambda and is updated on every click. For
        // example, clicks at 1000 ms and 1250 ms are 250 ms apart, which counts as a double tap; a
        // third click at 1400 ms also counts.
        binding.preview.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < 300) { // 双击间隔时间
                if (isFocusLocked) {
                    camera2Manager.unlockFocusAndExposure()
                    hideFocusLockText()
                }
            }
            lastClickTime = currentTime
        }

        // The callback gets encoded image bytes. Decoding and rotation run on the IO dispatcher so
        // the UI thread is not blocked by full-resolution bitmaps.
        camera2Manager.setOnImageAvailableListener { data ->
            lifecycleScope.launch(Dispatchers.IO) {
                // A sample size of 1 decodes at full resolution, and ARGB_8888 keeps 4 bytes per
                // pixel.
                val options = BitmapFactory.Options().apply {
                    inSampleSize = 1
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }

                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
                println("bitmap width = ${bitmap.width}, height = ${bitmap.height}, count = ${bitmap.byteCount}")

                val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // Turns the display rotation constant into degrees so it can be subtracted from
                // the sensor orientation.
                val deviceRotation = when (windowManager.defaultDisplay.rotation) {
                    Surface.ROTATION_0 -> 0
                    Surface.ROTATION_90 -> 90
                    Surface.ROTATION_180 -> 180
                    Surface.ROTATION_270 -> 270
                    else -> 0
                }

                // Adding 360 before the modulo keeps the result between 0 and 359. For example,
                // sensor 90 with device 0 gives 90, and sensor 90 with device 270 gives
                // (90-270+360)%360 = 180.
                val displayRotation = (camera2Manager.sensorOrientation - deviceRotation + 360) % 360

                // The mirror is post-applied after the rotation, so front-camera shots flip across
                // the already rotated image.
                val matrix = Matrix().apply {
                    postRotate(displayRotation.toFloat())
                    if (camera2Manager.isFrontCamera) {
                        postScale(-1f, 1f)
                    }
                }

                // With filter set to true, the rotation is resampled with bilinear filtering.
                val processedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )

                // Switches back to the main thread to re-enable the capture button that onClick
                // disabled before takePicture.
                withContext(Dispatchers.Main) {
                    binding.captureBtn.isEnabled = true

                    // createTempFile gives each capture a unique name in cacheDir, so captures do
                    // not overwrite one another.
                    val tempFile = File.createTempFile("preview_", ".jpg", cacheDir)
                    FileOutputStream(tempFile).use { fos ->
                        processedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }
                    // Recycled only after compress has written the JPEG at quality 100.
                    processedBitmap.recycle()

                    // Hands over a file URI, which forwardPreview passes to
                    // PreviewActivity.createIntent.
                    forwardPreview(Uri.fromFile(tempFile))
                }
            }
        }

        binding.settingIv.setOnClickListener(this)
        binding.torchIv.setOnClickListener(this)
        binding.switchIv.setOnClickListener(this)
        binding.albumBtn.setOnClickListener(this)
        binding.captureBtn.setOnClickListener(this)
        binding.locationBtn.setOnClickListener(this)
        binding.watermarkBtn.setOnClickListener(this)
        binding.containerFcv.setOnClickListener(this)
        binding.snapFingerBtn.setOnClickListener(this)
        binding.ptIv.setOnClickListener(this)
        binding.xcpzIv.setOnClickListener(this)

        // After a camera grant, the camera starts and the first-use finger hint and its animation
        // are removed. A denial only dismisses the tip.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            tipDialog?.dismiss()
            if (isGranted) {
                startCamera()
                if (binding.firstFingerBg.visibility == View.VISIBLE) {
                    binding.firstFingerBg.visibility = View.GONE
                }
                fingerAnimator?.cancel()
            }
        }

        previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            println("back from preview: ${result.resultCode}")
            updateWatermark()
            startTimer()
        }

        // The result map holds one entry per requested permission. Even one denial skips the
        // location dialog.
        permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            tipDialog?.dismiss()
            val hasPermission = permissions.values.all { it }
            if (hasPermission) {
                WatermarkConfig.curWatermark.view.onOptionsChange()
                showLocationDialog()
            }
        }

        // Only RESULT_OK continues, and the picked URI goes to forwardPreview even when the intent
        // carries none.
        intentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                val uri = data?.data
                forwardPreview(uri)
            }
        }

        // Runs whatever permissionRunnable the album click stored.
        permissionLauncherAlbum = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            tipDialog?.dismiss()
            if (isGranted) {
                permissionRunnable?.run()
            }
        }

        permissionLauncherPintu = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            tipDialog?.dismiss()
            if (isGranted) {
                //获取相册存储权限成功
                startPinTu()
            }
        }

        // updateWatermark puts the fragment in place before the timer's first tick, 1 s later.
        changeTitle()
        updateWatermark()
        animatorInit()

        startTimer()
        cameraFinger()

        //图片编辑缓存
        CacheSpUtil.putStringValue("editFlag", "")


        // The stored flag chooses the xcpzFl state and icon: 0 means hidden and any other value
        // means shown. onResume and the xcpzIv click follow the same mapping.
        if (CacheSpUtil.getIntValue(CacheSpUtil.XCPZ_FLAG) == 0) {
            if (binding.xcpzFl.visibility == View.VISIBLE) {
                binding.xcpzFl.visibility = View.GONE
            }
            binding.xcpzIv.setImageResource(R.drawable.ic_xian_hide)
        } else {
            if (binding.xcpzFl.visibility == View.GONE) {
                binding.xcpzFl.visibility = View.VISIBLE
            }
            binding.xcpzIv.setImageResource(R.drawable.ic_xian_show)
        }
    }

    /**
     * Starts the finger animation only when camera permission is missing. Otherwise it hides the
     * first-use background.
     */
    private fun cameraFinger() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            animationLayout()
        } else {
            if (binding.firstFingerBg.visibility == View.VISIBLE) {
                binding.firstFingerBg.visibility = View.GONE
            }
        }
    }

    /**
     * Up decelerates from rest to watermarkTranslationY and down accelerates back to rest, each
     * over 300 ms.
     */
    private fun animatorInit() {
        animatorUp = ObjectAnimator.ofFloat(binding.containerFcv, "translationY", 0F, watermarkTranslationY).also {
            it.duration = 300
            it.interpolator = DecelerateInterpolator()
        }
        animatorDown = ObjectAnimator.ofFloat(binding.containerFcv, "translationY", watermarkTranslationY, 0F).also {
            it.duration = 300
            it.interpolator = AccelerateInterpolator()
        }
    }

    private var fingerAnimator: ValueAnimator? = null

    /**
     * Progress runs 0 to 1 over 850 ms and then reverses, without end. translationY =
     * 20·sin(π·progress) is 0 at both ends and 20 px at progress 0.5, so each pass is one downward
     * bob.
     */
    private fun animationLayout() {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 850
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val translation = 20f * sin(progress * Math.PI).toFloat()
                binding.fingerImg.translationY = translation
            }
        }
        fingerAnimator = animator
        animator.start()
    }

    /**
     * Views are matched by identity, and each branch handles one button.
     */
    override fun onClick(v: View) {
        if (v == binding.settingIv) {
            MeActivity.forward(this)
        } else if (v == binding.torchIv) {
            // Camera-dependent buttons first start the permission flow when permission is missing,
            // and the click itself does nothing more.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission()
                return
            }

            // The icon changes only when toggleFlash reports success, and it reflects isFlashOn
            // read after the toggle.
            if (camera2Manager.isFlashSupported()) {
                val success = camera2Manager.toggleFlash()
                if (success) {
                    binding.torchIv.setImageResource(
                        if (camera2Manager.isFlashOn()) R.drawable.ic_torch_on
                        else R.drawable.ic_torch_off
                    )
                }
            } else {
                Toast.makeText(this, "当前相机不支持闪光灯", Toast.LENGTH_SHORT).show()
            }
        } else if (v == binding.switchIv) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission()
                return
            }

            // The torch button is hidden while the front camera is active.
            camera2Manager.switchCamera()
            binding.torchIv.visibility = if(camera2Manager.isFrontCamera){
                View.GONE
            }else{
                View.VISIBLE
            }
        } else if (v == binding.captureBtn) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission()
                return
            }

            // The button stays disabled until the image callback re-enables it on the main thread,
            // which blocks overlapping captures.
            binding.captureBtn.isEnabled = false
            camera2Manager.takePicture()
        } else if (v == binding.albumBtn) {
            // The runnable is stored first. checkReadPermission then runs it either at once or
            // from the album launcher's grant callback.
            permissionRunnable = Runnable {
                startPhotoPicker()
            }
            checkReadPermission()
        } else if (v == binding.snapFingerBtn) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                checkCameraPermissionFinger()
                return
            }
        } else if (v == binding.locationBtn) {
            checkLocationPermission()
        } else if (v == binding.containerFcv) {
            showEditDialog()
        } else if (v == binding.watermarkBtn) {
            // This raises the container without the rest-position check that showEditDialog and
            // showLocationDialog use.
            animatorUp.start()
            val dialog = WatermarkDialog(this)
            dialog.show(supportFragmentManager, "WatermarkDialog")
        } else if (v == binding.ptIv) {
            permissionRunnable = Runnable {
                startPinTu()
            }
            checkPinTuPermission()
        } else if (v == binding.xcpzIv) {
            // The visibility is toggled and the flag is saved as 1 or 0 so that onCreate and
            // onResume restore the same state.
            if (binding.xcpzFl.visibility == View.GONE) {
                binding.xcpzFl.visibility = View.VISIBLE
                CacheSpUtil.putIntValue(CacheSpUtil.XCPZ_FLAG, 1)
                binding.xcpzIv.setImageResource(R.drawable.ic_xian_show)
            } else {
                binding.xcpzFl.visibility = View.GONE
                CacheSpUtil.putIntValue(CacheSpUtil.XCPZ_FLAG, 0)
                binding.xcpzIv.setImageResource(R.drawable.ic_xian_hide)
            }
        }
    }

    /**
     * Android 13 (TIRAMISU) and later need READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
     * When granted, it runs the stored permissionRunnable. After a fresh grant, the Pintu launcher
     * calls startPinTu directly.
     */
    private fun checkPinTuPermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionRunnable?.run()
        } else if (shouldShowRequestPermissionRationale(permission)) {
            showRationale("读取存储权限未授权，无法正常使用功能，请前往手机设置开启权限")
        } else {
            showTipDialog("读取存储权限使用说明", "现场拍照水印相机 想访问您的相册存储的图片视频及其他多媒体内容，用于帮助您导入图片视频等多媒体内容进行后续编辑处理")
            permissionLauncherPintu.launch(permission)
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so each tick posts to the UI thread. It skips the
     * call while the fragment is not attached, for example after forwardPreview removed it. The
     * first tick comes after 1000 ms, then one every 1000 ms.
     */
    private fun startTimer() {
        timerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    val fragment = WatermarkConfig.curWatermark.view
                    if (fragment.isAdded && !fragment.isDetached && !fragment.isRemoving) {
                        fragment.onTimeChange()
                    }
                }
            }
        }.also {
            timer = Timer().apply {
                schedule(it, 1000, 1000)
            }
        }
    }

    /**
     * Pairs with startTimer: forwardPreview stops the timer and the previewLauncher callback
     * starts a new one.
     */
    private fun stopTimer() {
        timer?.cancel()
        timer = null
        timerTask = null
    }

    private fun stopRecognizerTimer() {
        recognizerTimer?.cancel()
        recognizerTimer = null
        recognizerTimerTask = null
        isRecognizing = false
    }

    /**
     * Changes the shared current watermark and re-hosts its fragment in the container.
     */
    override fun onItemClick(data: Watermarks) {
        WatermarkConfig.curWatermark = data
        updateWatermark()
    }

    /**
     * The container is lowered only when the fragment manager holds exactly two fragments at
     * dismissal. With any other count it stays raised.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        println("onDismiss fragments size: ${supportFragmentManager.fragments.size}")
        if (supportFragmentManager.fragments.size == 2) {
            animatorDown.start()
        }
    }

    fun showEditDialog() {
        // Only rises from the rest position, so a second dialog doesn't restart the animation from
        // 0. With no editable options no dialog opens and the watermark stays where it is.
        if (binding.containerFcv.translationY == 0F && WatermarkConfig.curWatermark.view.options.isNotEmpty()) {
            animatorUp.start()
        }
        if (WatermarkConfig.curWatermark.view.options.isNotEmpty()) {
            val dialog = EditDialog(this)
            dialog.show(supportFragmentManager, "EditDialog")
        }
    }

    /**
     * Raises the container only from rest, so repeated opens do not replay the animation.
     */
    private fun showLocationDialog() {
        if (binding.containerFcv.translationY == 0F) {
            animatorUp.start()
        }
        val dialog = LocationDialog(this)
        dialog.show(supportFragmentManager, "LocationDialog")
    }

    /**
     * replace swaps out whatever fragment sat in container_fcv, and commit applies it
     * asynchronously. The recognizer state is reset on every watermark change.
     */
    fun updateWatermark() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container_fcv, WatermarkConfig.curWatermark.view)
        transaction.commit()
        stopRecognizerTimer()
    }

    /**
     * The picked image comes back through intentLauncher, which forwards it to the preview.
     */
    private fun startPhotoPicker() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        intentLauncher.launch(intent)
    }

    /**
     * Only FINE location is checked for the granted case, while both FINE and COARSE are
     * requested.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showLocationDialog()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showRationale("无法获取准确地点，请前往手机设置开启权限")
        } else {
            showTipDialog("位置权限使用说明", "现场拍照水印相机 想访问您的准确位置，用于帮助您添加含有地理位置的水印")
            permissionsLauncher.launch(permissions)
        }
    }

    /**
     * This is the standard order: already granted, then rationale, then a first request with an
     * explanatory tip shown above the system prompt.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showRationale("相机权限未授权，无法正常使用功能，请前往手机设置开启权限")
        } else {
            showTipDialog("相机权限使用说明", "现场拍照水印相机 想访问您的相机，用于帮助您拍摄照片")
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Same as checkCameraPermission, but it also hides the first-use finger background. After a
     * fresh grant, the permissionLauncher callback does that instead.
     */
    private fun checkCameraPermissionFinger() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
            if (binding.firstFingerBg.visibility == View.VISIBLE) {
                binding.firstFingerBg.visibility = View.GONE
            }
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showRationale("相机权限未授权，无法正常使用功能，请前往手机设置开启权限")
        } else {
            showTipDialog("相机权限使用说明", "现场拍照水印相机 想访问您的相机，用于帮助您拍摄照片")
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * grantResults can be empty when the request is interrupted, which is why it is checked before
     * index 0.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE_GALLERY) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            }
        }
    }

    /**
     * Same flow as checkPinTuPermission, but a fresh grant goes through permissionLauncherAlbum,
     * which runs the stored permissionRunnable.
     */
    private fun checkReadPermission() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionRunnable?.run()
        } else if (shouldShowRequestPermissionRationale(permission)) {
            showRationale("读取存储权限未授权，无法正常使用功能，请前往手机设置开启权限")
        } else {
            showTipDialog("读取存储权限使用说明", "现场拍照水印相机 想访问您的相册存储的图片视频及其他多媒体内容，用于帮助您导入图片视频等多媒体内容进行后续编辑处理")
            permissionLauncherAlbum.launch(permission)
        }
    }

    /**
     * Started with startActivityForResult and REQUEST_CODE_GALLERY, so its result arrives in
     * onActivityResult rather than through a launcher.
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    /**
     * One TipDialog instance is reused. Each call replaces its title and content before showing it
     * at the top of the root view.
     */
    fun showTipDialog(title: String, content: String) {
        if (tipDialog == null) {
            tipDialog = TipDialog(this)
        }
        tipDialog?.apply {
            setTitle(title)
            setContent(content)
            showAtLocation(binding.root, Gravity.TOP, 0, 0)
        }
    }

    fun dismissTipDialog() {
        tipDialog?.dismiss()
    }

    /**
     * The title is always updated, but the dialog is shown only when it is not already visible, so
     * repeated denials do not stack popups.
     */
    fun showRationale(title: String) {
        if (actionDialog == null) {
            actionDialog = ActionDialog(this)
        }
        actionDialog?.apply {
            setTitle(title)
            if (!isShowing) {
                showAtLocation(binding.root, Gravity.TOP, 0, 0)
            }
        }
    }

    /**
     * The preview size is read from the TextureView's current layout size, and the camera opens
     * right after.
     */
    private fun startCamera() {
        camera2Manager.setPreviewSize(binding.preview.width, binding.preview.height)
        camera2Manager.openCamera()
    }

    /**
     * The camera is closed on every pause. onResume or onSurfaceTextureAvailable reopens it.
     */
    override fun onPause() {
        super.onPause()
        camera2Manager.closeCamera()
    }

    override fun onResume() {
        super.onResume()
        // On a first launch the surface may not exist yet. In that case onSurfaceTextureAvailable
        // starts the camera instead.
        if (binding.preview.isAvailable) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            }
        }

        // Re-applies the stored xcpz flag on every resume, but leaves the icon unchanged.
        if (CacheSpUtil.getIntValue(CacheSpUtil.XCPZ_FLAG) == 0) {
            if (binding.xcpzFl.visibility == View.VISIBLE) {
                binding.xcpzFl.visibility = View.GONE
            }
        } else {
            if (binding.xcpzFl.visibility == View.GONE) {
                binding.xcpzFl.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Releases the camera, animations, launchers, timers and pending handler callbacks tied to
     * this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        camera2Manager.release()
        fingerAnimator?.cancel()

        permissionsLauncher.unregister()
        permissionLauncher.unregister()
        intentLauncher.unregister()
        previewLauncher.unregister()

        tipDialog = null
        actionDialog = null

        stopTimer()
        stopRecognizerTimer()

        // The runnables were assigned in onCreate, so they are non-null here.
        zoomTextHandler?.removeCallbacks(zoomTextRunnable!!)
        zoomTextHandler = null
        zoomTextRunnable = null

        focusLockHandler?.removeCallbacks(focusLockRunnable!!)
        focusLockHandler = null
        focusLockRunnable = null
    }

    /**
     * Holds the last Photo returned through onActivityResult.
     */
    private var photoPintu: Photo? = null

    /**
     * Request code 100 matches the value startPinTu passes to startPuzzleWithPhotos. The Photo is
     * read from the result extras and its URI goes to PreviewActivity.forward, which bypasses
     * previewLauncher and so leaves the timer and watermark fragment in place.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data == null) return

        if (Activity.RESULT_OK == resultCode && requestCode == 100) {
            photoPintu = data.getParcelableExtra("keyOfEasyPhotosResult")
            val resultUri = photoPintu?.uri
            PreviewActivity.forward(this@MainActivity, resultUri)
        }
    }

    private lateinit var permissionLauncherAlbum: ActivityResultLauncher<String>
    private lateinit var permissionLauncherPintu: ActivityResultLauncher<String>

    /**
     * The EasyPhotos album lets the user pick up to 9 images. On a selection it calls
     * startPuzzleWithPhotos with the external storage root, the name "AlbumBuilder" and request
     * code 100. Cancelling does nothing.
     */
    private fun startPinTu() {
        EasyPhotos.createAlbum(this, false, false, GlideEnginePhoto.getInstance())
            .setCount(9)//参数说明：最大可选9张图片
            .setPuzzleMenu(false)//参数说明：不显示拼图菜单
            .setFileProviderAuthority("com.dormelia.zdysyxj.provider")//参数说明：FileProvider 的 authority
            .start(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                    EasyPhotos.startPuzzleWithPhotos(
                        this@MainActivity,
                        photos,
                        Environment.getExternalStorageDirectory().absolutePath,
                        "AlbumBuilder",
                        100,
                        false,
                        GlideEnginePhoto.getInstance()
                    )
                }

                override fun onCancel() {}
            })
    }

    /**
     * The timer is stopped and the watermark fragment removed before launching. The
     * previewLauncher callback undoes both when the preview returns.
     */
    fun forwardPreview(uri: Uri?) {
        stopTimer()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(WatermarkConfig.curWatermark.view)
        transaction.commit()

        val intent = PreviewActivity.createIntent(this, uri)
        previewLauncher.launch(intent)
    }

    /**
     * Starts the camera as soon as the surface exists, but only when permission is already held.
     * Otherwise a grant callback starts it.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean { return true }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    // 显示缩放倍率文本
    private fun showZoomText(zoom: Float) {
        // One decimal with an "x" suffix. For example, a zoom of 2.46 shows "2.5x".
        binding.zoomText.text = String.format("%.1fx", zoom)
        binding.zoomText.visibility = View.VISIBLE

        // 1秒后隐藏
        zoomTextHandler?.removeCallbacks(zoomTextRunnable!!)
        // Removing first restarts the window, so the label hides 1 s after the last zoom change.
        zoomTextHandler?.postDelayed(zoomTextRunnable!!,1000)
    }

    private var longPressRunnable: Runnable? = null
    /**
     * Property initializers run at construction, so this main-looper handler exists before
     * onCreate's touch listener uses it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val LONG_PRESS_TIMEOUT = 500L // 500毫秒长按时间

    /**
     * Both are assigned in onCreate and cleared in onDestroy.
     */
    private var focusLockHandler: Handler? = null
    private var focusLockRunnable: Runnable? = null
    /**
     * Set when a long press locks focus. The double-tap handler checks it before unlocking, and
     * focusLockRunnable clears it after 2 s.
     */
    private var isFocusLocked = false

    /**
     * Sets the flag the double-tap handler checks and restarts the 2 s hide window.
     */
    private fun showFocusLockText() {
        binding.focusLockText.visibility = View.VISIBLE
        isFocusLocked = true

        // 2秒后隐藏
        focusLockHandler?.removeCallbacks(focusLockRunnable!!)
        focusLockHandler?.postDelayed(focusLockRunnable!!, 2000)
    }

    /**
     * Called after unlock. It cancels the pending hide so the delayed runnable does not run later.
     */
    private fun hideFocusLockText() {
        binding.focusLockText.visibility = View.GONE
        isFocusLocked = false
        focusLockHandler?.removeCallbacks(focusLockRunnable!!)
    }

    private fun changeTitle(){
    }

    companion object {

        /**
         * A mutable value in the companion object, shared by every instance in the process.
         */
        var isFontBold = false

        /**
         * NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK makes it the only
         * activity left in its task.
         */
        fun forward(context: Context) {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }
    }

}
