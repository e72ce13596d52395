/*
 * Exercises MainActivity's camera screen against Robolectric's camera2 shadows, with two cameras
 * registered before each test and a SurfaceTexture attached to the preview TextureView. Camera
 * work happens on the manager's own HandlerThread, so tests read camera2Manager's private fields
 * by reflection to wait until the device is open. RecordingSession keeps every request sent to the
 * session, so tests can inspect flash, crop and focus settings. The tests cover capture rotation
 * and mirroring, the torch, pinch zoom, focus lock, failed or interrupted opens, the guide-lines
 * preference, album picking and the camera permission prompts. close() tears down whatever the
 * latest launch built.
 */
package com.dormelia.zdysyxj.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Size
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.utils.CacheSpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [MainActivityTest.RecordingSession::class])
class MainActivityTest {
    /** Robolectric's session drops the requests it is given; this one keeps them. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    class RecordingSession : ShadowCameraCaptureSessionImpl() {
        /**
         * The lists sit in the companion because the tests have no handle on the shadow attached
         * to the session; they survive between tests until addCameras clears them.
         */
        companion object {
            val repeating = mutableListOf<CaptureRequest>()
            val single = mutableListOf<CaptureRequest>()
        }

        @Implementation
        override fun setRepeatingRequest(r: CaptureRequest, c: CameraCaptureSession.CaptureCallback?, h: Handler?) = 1.also { repeating += r }

        @Implementation
        override fun capture(r: CaptureRequest, c: CameraCaptureSession.CaptureCallback?, h: Handler?) = 1.also { single += r }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Controller of the latest launch, kept so close() can tear it down; null when a test never
     * launches, and then close() does nothing.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun addCameras() {
        RecordingSession.repeating.clear()
        RecordingSession.single.clear()
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // Camera "0" faces back, has a flash and a 90-degree sensor; "1" faces front with no flash
        // at 270. The rotation, torch and switch tests rely on exactly these values.
        cameras.addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, true, 90))
        cameras.addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, false, 270))
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Each camera gets a 4x maximum digital zoom over a 4000x3000 active array and one 1920x1080
     * output size; the zoom clamp and crop rectangle asserted later derive from these.
     */
    private fun camera(facing: Int, flash: Boolean, orientation: Int) =
        ShadowCameraCharacteristics.newCameraCharacteristics().also {
            val c = shadowOf(it)
            c.set(CameraCharacteristics.LENS_FACING, facing)
            c.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash)
            c.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation)
            c.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
            c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
            c.set(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1920, 1080)).build()
            )
        }

    /**
     * Permission is granted before create so MainActivity sees it on its first check. The texture
     * is attached between create and start so a surface exists when resume opens the camera, and
     * idle() then drains queued main-thread work.
     */
    private fun launch(cameraGranted: Boolean = true): MainActivity {
        if (cameraGranted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val c = Robolectric.buildActivity(MainActivity::class.java).create()
        controller = c
        // Robolectric's TextureView makes no SurfaceTexture of its own; a device's has one by onResume.
        c.get().findViewById<TextureView>(R.id.preview).setSurfaceTexture(SurfaceTexture(false))
        return c.start().resume().visible().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Tries up to 500 times with 10 ms sleeps, about five seconds. Each round drains the main
     * looper, because the camera thread posts its results back there.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Reads a private field by reflection on the runtime class's declared fields only, so a field
     * inherited from a superclass would throw NoSuchFieldException.
     */
    private fun field(target: Any, name: String): Any? =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)

    /** The camera thread has opened the device and set up its session. */
    private fun waitOpen(a: MainActivity) = waitFor("camera") {
        // Both checks are needed: the device reference can already be set while the opening flag
        // is still true.
        field(a.camera2Manager, "cameraDevice") != null && field(a.camera2Manager, "isCameraOpening") == false
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Samples pixel (1,1) of the icon bitmap; the result is only ever compared with other samples
     * to tell icon states apart.
     */
    private fun iconColour(a: Activity, id: Int) =
        (a.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.getPixel(1, 1)

    /**
     * Builds one MotionEvent with n finger pointers at y 300. Pointer i sits at x + (i - 0.5) *
     * span, so two pointers straddle x by half the span each side. With span 300 they sit at 50
     * and 350, exactly span apart.
     */
    private fun touch(v: View, action: Int, n: Int = 1, span: Float = 0f, x: Float = 200f) {
        val t = SystemClock.uptimeMillis()
        val props = Array(n) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { i -> MotionEvent.PointerCoords().apply { this.x = x + (i - 0.5f) * span; y = 300f } }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun pinch(v: View, from: Float, to: Float) {
        // The pointer index goes in the action's index bits, marking pointer 1 as the finger that
        // goes down or up.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(v, MotionEvent.ACTION_DOWN)
        touch(v, MotionEvent.ACTION_POINTER_DOWN or second, 2, from)
        // Ten moves change the span linearly. From 300 to 3000 that is 270 per step, so the scale
        // detector sees a run of growing spans rather than one jump.
        for (i in 1..10) touch(v, MotionEvent.ACTION_MOVE, 2, from + (to - from) * i / 10)
        touch(v, MotionEvent.ACTION_POINTER_UP or second, 2, to)
        touch(v, MotionEvent.ACTION_UP)
        idle()
    }

    private fun tap(v: View) {
        touch(v, MotionEvent.ACTION_DOWN)
        touch(v, MotionEvent.ACTION_UP)
        idle()
    }

    /** Hands a JPEG to the listener MainActivity gave the camera and returns the image opened in preview. */
    @Suppress("UNCHECKED_CAST")
    private fun shoot(a: MainActivity, jpeg: ByteArray): Bitmap {
        (field(a.camera2Manager, "onImageAvailableListener") as (ByteArray) -> Unit)(jpeg)
        // The image is handled off the main thread, so the test polls until the preview launch has
        // been recorded.
        waitFor("preview") { shadowOf(a).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(PreviewActivity::class.java.name, intent.component?.className)
        // decodeFile reads the uri's path, so this relies on MainActivity passing a file uri.
        return BitmapFactory.decodeFile(intent.getParcelableExtra<Uri>("IMG_URI")!!.path)
    }

    /**
     * The thresholds are loose because JPEG compression shifts colours near edges.
     */
    private fun isRed(p: Int) = Color.red(p) > 200 && Color.blue(p) < 60

    @Test
    fun captureTurnsBySensorAndMirrorsFrontIntoPreview() {
        val a = launch()
        waitOpen(a)
        // 40x20, blue with a red top-left quarter.
        val photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply { drawColor(Color.BLUE); drawRect(Rect(0, 0, 20, 10), Paint().apply { color = Color.RED }) }
        val jpeg = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        val capture = a.findViewById<View>(R.id.capture_btn)

        click(a, R.id.capture_btn)
        // Capture is disabled while a shot is in flight and enabled again once the image has been
        // handed to the preview, as checked just after shoot().
        assertFalse(capture.isEnabled)
        // Back sensor 90 at rotation 0: a quarter turn clockwise puts the red quarter top right.
        val back = shoot(a, jpeg)
        assertTrue(capture.isEnabled)
        // A quarter turn swaps width and height: 40x20 becomes 20x40.
        assertEquals(20 to 40, back.width to back.height)
        assertTrue(isRed(back.getPixel(15, 5)))
        assertFalse(isRed(back.getPixel(5, 5)))

        // After the switch to camera "1", the same JPEG is treated as front-camera output.
        click(a, R.id.switch_iv)
        // Front sensor 270 turns it to the bottom left, and the mirror moves it to the bottom right.
        val front = shoot(a, jpeg)
        assertEquals(20 to 40, front.width to front.height)
        assertTrue(isRed(front.getPixel(15, 35)))
        assertFalse(isRed(front.getPixel(5, 35)))
        assertFalse(isRed(front.getPixel(15, 5)))
    }

    @Test
    fun torchTogglesWithFlashAndSwitchHidesItOnFront() {
        val a = launch()
        waitOpen(a)
        val torch = a.findViewById<View>(R.id.torch_iv)
        val off = iconColour(a, R.id.torch_iv)

        // Zoom is set before the torch so the test can check that the torch request carries the
        // zoom crop too.
        a.camera2Manager.setZoom(2f)
        click(a, R.id.torch_iv)
        assertTrue(a.camera2Manager.isFlashOn())
        // The torch request goes to the session's own preview surface and keeps the 2x crop.
        val torchOn = RecordingSession.repeating.last()
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, torchOn.get(CaptureRequest.FLASH_MODE))
        assertEquals(setOf(field(a.camera2Manager, "surface")), torchOn.targets.toSet())
        // Horizontally the crop is half the 4000-pixel array width, centred at 1000 to 3000.
        assertEquals(Rect(1000, 500, 3000, 2500), torchOn.get(CaptureRequest.SCALER_CROP_REGION))
        val on = iconColour(a, R.id.torch_iv)
        assertTrue(on != off)
        click(a, R.id.torch_iv)
        assertFalse(a.camera2Manager.isFlashOn())
        assertEquals(off, iconColour(a, R.id.torch_iv))

        // The switch opens the front camera, which has no flash, so the torch control is hidden.
        click(a, R.id.switch_iv)
        assertTrue(a.camera2Manager.isFrontCamera)
        assertEquals(View.GONE, torch.visibility)
        // The front camera has no flash.
        click(a, R.id.torch_iv)
        assertEquals("当前相机不支持闪光灯", ShadowToast.getTextOfLatestToast())
        assertFalse(a.camera2Manager.isFlashOn())

        // The front camera must finish opening before the switch back, so the back camera opens
        // from a settled state.
        waitOpen(a)
        click(a, R.id.switch_iv)
        assertFalse(a.camera2Manager.isFrontCamera)
        assertEquals(View.VISIBLE, torch.visibility)
    }

    @Test
    fun pinchZoomIsClampedAndLabelledForASecond() {
        val a = launch()
        waitOpen(a)
        val preview = a.findViewById<View>(R.id.preview)
        val label = a.findViewById<TextView>(R.id.zoom_text)

        // Spreading the fingers from 300 to 3000 asks for far more than the camera allows; zoom
        // stops at the 4x maximum, and pinching back stops at 1x.
        pinch(preview, 300f, 3000f)
        assertEquals(4f, a.camera2Manager.currentZoom)
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals("4.0x", label.text.toString())

        pinch(preview, 3000f, 300f)
        assertEquals(1f, a.camera2Manager.currentZoom)
        assertEquals("1.0x", label.text.toString())
        // The label hides about a second after the last zoom change; 1100 ms leaves a margin.
        later(1100)
        assertEquals(View.GONE, label.visibility)

        // Two fingers held past the long-press time are a pinch, not a focus lock.
        touch(preview, MotionEvent.ACTION_DOWN)
        touch(preview, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300f)
        // 600 ms is the same wait that locks focus with one finger in
        // longPressLocksFocusAndDoubleTapUnlocks.
        later(600)
        assertEquals(View.GONE, a.findViewById<View>(R.id.focus_lock_text).visibility)
    }

    @Test
    fun longPressLocksFocusAndDoubleTapUnlocks() {
        val a = launch()
        waitOpen(a)
        val preview = a.findViewById<View>(R.id.preview)
        val lock = a.findViewById<TextView>(R.id.focus_lock_text)

        // A short tap does not lock.
        tap(preview)
        // The finger has already lifted, so the 600 ms wait that locks focus on a held press does
        // nothing here.
        later(600)
        assertEquals(View.GONE, lock.visibility)

        touch(preview, MotionEvent.ACTION_DOWN)
        later(600)
        assertEquals(View.VISIBLE, lock.visibility)
        // Focus and metering are triggered by one capture; the repeating request does not re-trigger.
        val trigger = RecordingSession.single.single()
        assertEquals(CameraMetadata.CONTROL_AF_TRIGGER_START, trigger.get(CaptureRequest.CONTROL_AF_TRIGGER))
        assertEquals(CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START, trigger.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER))
        val held = RecordingSession.repeating.last()
        assertEquals(CameraMetadata.CONTROL_AF_TRIGGER_IDLE, held.get(CaptureRequest.CONTROL_AF_TRIGGER))
        assertEquals(CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE, held.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER))
        // The held repeating request stays in AUTO focus mode with both triggers idle, so focus
        // stays where the trigger left it.
        assertEquals(CameraMetadata.CONTROL_AF_MODE_AUTO, held.get(CaptureRequest.CONTROL_AF_MODE))
        touch(preview, MotionEvent.ACTION_UP)
        later(400)
        tap(preview)
        tap(preview)
        assertEquals(View.GONE, lock.visibility)

        // Untouched, the lock text goes after two seconds.
        touch(preview, MotionEvent.ACTION_DOWN)
        later(600)
        touch(preview, MotionEvent.ACTION_UP)
        assertEquals(View.VISIBLE, lock.visibility)
        // Once released, the lock text goes within two seconds with no further input.
        later(2000)
        assertEquals(View.GONE, lock.visibility)
    }

    @Test
    fun failedOpenLeavesTheCameraFreeToReopen() {
        val a = launch()
        waitOpen(a)
        // Removing camera "1" after launch makes the next switch fail to open it.
        shadowOf(app.getSystemService(CameraManager::class.java)).removeCamera("1")
        // The front camera is gone, so opening it throws once the open lock is taken.
        click(a, R.id.switch_iv)
        // After the failed open no device is kept. The second switch goes back to camera "0", and
        // it must open, which shows the failure left the open state free.
        assertNull(field(a.camera2Manager, "cameraDevice"))
        click(a, R.id.switch_iv)
        waitOpen(a)
    }

    @Test
    fun pauseWhileTheCameraOpensLeavesItClosedUntilResume() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val c = Robolectric.buildActivity(MainActivity::class.java).create()
        controller = c
        // The camera thread's looper is paused before resume, so the open request waits there
        // until unPause.
        val cameraThread = shadowOf((field(c.get().camera2Manager, "cameraThread") as HandlerThread).looper)
        cameraThread.pause()
        c.get().findViewById<TextureView>(R.id.preview).setSurfaceTexture(SurfaceTexture(false))
        c.start().resume()
        // The pause comes while the open request is still queued on the paused camera thread.
        c.pause()
        // The device arrives after the pause closed the camera.
        cameraThread.unPause()
        cameraThread.idle()
        // The device that arrives after the pause must not be kept, and the later resume must open
        // it again.
        assertNull(field(c.get().camera2Manager, "cameraDevice"))
        c.resume()
        waitOpen(c.get())
    }

    @Test
    fun guideLinesChoiceIsKeptAcrossStarts() {
        // A stored 0 hides the guide lines on the first launch.
        CacheSpUtil.putIntValue(CacheSpUtil.XCPZ_FLAG, 0)
        var a = launch()
        val hidden = iconColour(a, R.id.xcpz_iv)
        assertEquals(View.GONE, a.findViewById<View>(R.id.xcpz_fl).visibility)

        click(a, R.id.xcpz_iv)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.xcpz_fl).visibility)
        val shown = iconColour(a, R.id.xcpz_iv)
        assertTrue(shown != hidden)

        // Destroying the first activity makes the second launch read the stored choice again;
        // launch() then replaces the controller with the new one.
        close()
        a = launch()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.xcpz_fl).visibility)
        assertEquals(shown, iconColour(a, R.id.xcpz_iv))
        click(a, R.id.xcpz_iv)
        assertEquals(View.GONE, a.findViewById<View>(R.id.xcpz_fl).visibility)
        // Hiding the lines writes 0 back to the stored flag.
        assertEquals(0, CacheSpUtil.getIntValue(CacheSpUtil.XCPZ_FLAG))
    }

    @Test
    fun albumPickOpensInPreview() {
        // With the read permission already granted, the album button goes straight to the picker
        // without a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val a = launch()

        click(a, R.id.album_btn)
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val image = Uri.parse("content://media/external/images/media/7")
        // Delivers the pick result as if the system picker had returned this uri.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        idle()

        val preview = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(PreviewActivity::class.java.name, preview.component?.className)
        assertEquals(image, preview.getParcelableExtra<Uri>("IMG_URI"))
    }

    @Test
    fun cameraPromptExplainsThenGrantStartsCameraAndHidesFinger() {
        // Without the camera permission, the finger guide is shown over the screen.
        val a = launch(cameraGranted = false)
        val finger = a.findViewById<View>(R.id.first_finger_bg)
        assertEquals(View.VISIBLE, finger.visibility)

        click(a, R.id.snap_finger_btn)
        // The explanation popup is shown alongside the system permission request.
        val tip = shadowOf(app).latestPopupWindow
        assertTrue(tip.isShowing)
        assertEquals("相机权限使用说明", tip.contentView.findViewById<TextView>(R.id.title_tv).text.toString())
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The callback is called by hand, since no real system dialog answers the request.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertFalse(tip.isShowing)
        assertEquals(View.GONE, finger.visibility)
        waitOpen(a)
    }

    @Test
    fun refusedBeforeShowsActionDialogToAppSettings() {
        // With the rationale flag set, MainActivity treats the permission as refused before and
        // shows its own dialog instead of asking again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val a = launch(cameraGranted = false)

        click(a, R.id.capture_btn)
        val dialog = shadowOf(app).latestPopupWindow
        assertTrue(dialog.isShowing)
        assertEquals("相机权限未授权，无法正常使用功能，请前往手机设置开启权限", dialog.contentView.findViewById<TextView>(R.id.title_tv).text.toString())
        // null confirms that no permission request was made.
        assertNull(shadowOf(a).lastRequestedPermission)

        dialog.contentView.findViewById<View>(R.id.btn_enable).performClick()
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:" + a.packageName), settings.data)
        assertFalse(dialog.isShowing)

        // Another camera control brings the same dialog back, and closing it starts nothing.
        click(a, R.id.torch_iv)
        assertTrue(dialog.isShowing)
        dialog.contentView.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
