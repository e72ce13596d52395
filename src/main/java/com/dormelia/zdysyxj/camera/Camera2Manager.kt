/*
 * Runs one Camera2 device at a time, either back camera "0" or front camera "1", and shows its
 * preview on a TextureView. Still JPEG shots go to a caller-supplied byte listener. openCamera
 * reads the camera's characteristics (zoom limit, preview size, flash, sensor orientation) and
 * opens the device asynchronously on a private handler thread. When the device arrives,
 * createCameraPreviewSession builds the preview surface and a JPEG ImageReader, then starts a
 * repeating preview request. Zoom, flash, tap-to-focus, unlock and still capture each build a
 * fresh request from a template and submit it to the shared captureSession. closeCamera and
 * release tear that state down.
 */
package com.dormelia.zdysyxj.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * setTextureView must be called before the device opens, because createCameraPreviewSession
 * returns early when the view has no SurfaceTexture.
 */
class Camera2Manager(private val context: Context) {
    companion object {
        private const val TAG = "Camera2Manager"
        private const val MAX_PREVIEW_WIDTH = 1920
        private const val MAX_PREVIEW_HEIGHT = 1080
        private const val CAMERA_TIMEOUT_MS = 5000L
        private const val MAX_RETRY_COUNT = 3
    }

    /**
     * Every characteristics lookup in this class goes through this manager, including those for
     * the crop rectangles.
     */
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    private var previewSize: Size? = null
    private var surface: Surface? = null
    private var textureView: TextureView? = null
    /**
     * Read by setPreviewSize and rewritten by switchCamera; openCamera instead derives its id from
     * isFrontCamera, and focus, updateZoom and getZoomRect use the open device's own id.
     */
    private var cameraId: String = "0"  // 默认使用后置摄像头
    private var flashSupported = false
    var isFrontCamera = false  // 是否是前置摄像头
        private set
    /**
     * Only closeCamera takes this lock, so it orders close calls against each other but not
     * against cameraOpenLock.
     */
    private val cameraOpenCloseLock = Semaphore(1)  // 用于同步相机操作的锁
    /**
     * Guards only the synchronous part of switchCamera: it is cleared as soon as openCamera
     * returns, usually before the new device has arrived.
     */
    private var isSwitchingCamera = false
    private var onImageAvailableListener: ((ByteArray) -> Unit)? = null
    /**
     * Starts at FLASH_MODE_OFF and toggles only between OFF and TORCH; switchCamera and
     * closeCamera put it back to OFF.
     */
    private var flashMode = CameraMetadata.FLASH_MODE_OFF  // 闪光灯模式

    // 缩放相关
    var minZoom = 1.0f
        private set
    /**
     * openCamera sets maxZoom from SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, or 1.0 when that key is
     * absent, so setZoom accepts only 1.0 on such devices.
     */
    var maxZoom = 1.0f
        private set
    var currentZoom = 1.0f
        private set

    // 重试机制
    private var retryCount = 0
    /**
     * Set before the open lock is taken. Cleared by the device callbacks of an open that was not
     * closed meanwhile, by a failed open, or by closeCamera.
     */
    private var isCameraOpening = false
    /**
     * Counts closeCamera calls. An open whose count has moved on by the time its device arrives was
     * closed while pending, so that device is closed again at once.
     */
    @Volatile
    private var closeCount = 0

    /**
     * The thread starts at construction and runs every device, session, capture and ImageReader
     * callback via cameraHandler; release is the only place that stops it.
     */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }
    /**
     * Taken in openCamera and held across the asynchronous open; each of the three device
     * callbacks releases it. A second open therefore waits up to CAMERA_TIMEOUT_MS for the first
     * device to report.
     */
    private val cameraOpenLock = Semaphore(1)  // 用于相机打开的锁
    private val cameraHandler = Handler(cameraThread.looper)

    /**
     * Holds SENSOR_ORIENTATION of the last camera openCamera read, or 0 when the key is missing;
     * callers can use it to rotate JPEG bytes.
     */
    var sensorOrientation = 0  // 传感器方向
        private set

    fun setTextureView(textureView: TextureView) {
        this.textureView = textureView
    }

    /**
     * The listener is invoked on the camera thread with the bytes of plane 0 of each JPEG image,
     * so heavy work or UI updates need to be moved elsewhere by the caller.
     */
    fun setOnImageAvailableListener(listener: (ByteArray) -> Unit) {
        onImageAvailableListener = listener
    }

    /**
     * Closes, flips isFrontCamera, then reopens; the flip happens between the two calls so that
     * openCamera picks the other id.
     */
    fun switchCamera() {
        if (isSwitchingCamera) {
            Log.w(TAG, "相机正在切换中，请稍候...")
            return
        }
        isSwitchingCamera = true

        try {
            // closeCamera bumps closeCount, so a device still opening for the previous camera is
            // closed on arrival instead of replacing the new one.
            closeCamera()
            isFrontCamera = !isFrontCamera
            // cameraId itself is not read by openCamera, which maps isFrontCamera to the same two
            // ids.
            cameraId = if (isFrontCamera) "1" else "0"  // 1是大多数设备的前置摄像头ID，0是后置摄像头ID
            Log.d(TAG, "切换到相机 ID: $cameraId")
            flashMode = CameraMetadata.FLASH_MODE_OFF  // 切换相机时重置闪光灯状态
            openCamera()
        } finally {
            isSwitchingCamera = false
        }
    }

    /**
     * Returns false when the current camera has no flash, when the request throws, or when no
     * preview surface exists.
     */
    fun toggleFlash(): Boolean {
        if (!flashSupported) {
            Log.w(TAG, "当前相机不支持闪光灯")
            return false
        }

        // The mode is flipped before any request is built, so isFlashOn reports the new mode.
        flashMode = if (flashMode == CameraMetadata.FLASH_MODE_OFF) {
            CameraMetadata.FLASH_MODE_TORCH
        } else {
            CameraMetadata.FLASH_MODE_OFF
        }

        try {
            // A new preview request is built rather than a stored one reused, so it carries only
            // the zoom crop, continuous autofocus and flash mode; when cameraDevice is null
            // nothing is sent, yet true is still returned.
            val captureRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)?.apply {
                // This return exits toggleFlash with false when there is no preview session surface.
                addTarget(surface ?: return false)
                set(CaptureRequest.SCALER_CROP_REGION, getZoomRect(currentZoom))
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                set(CaptureRequest.FLASH_MODE, flashMode)
                captureSession?.setRepeatingRequest(build(), null, cameraHandler)
            }
            return true
        } catch (e: Exception) {
            Log.e(TAG, "切换闪光灯失败: ${e.message}")
            return false
        }
    }

    fun isFlashSupported(): Boolean {
        return flashSupported
    }

    fun isFlashOn(): Boolean {
        return flashMode == CameraMetadata.FLASH_MODE_TORCH
    }

    /**
     * x and y are in preview-size pixels. They are scaled linearly onto the active sensor array to
     * form a square metering region one eighth of the array width on each side.
     */
    fun focus(x: Float, y: Float) {
        val camera = cameraDevice ?: return
        val session = captureSession ?: return
        val previewSurface = surface ?: return

        try {
            val characteristics = cameraManager.getCameraCharacteristics(camera.id)
            val sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return

            // 计算对焦区域
            val focusX = x / (previewSize?.width ?: 1) * sensorArraySize.width()
            // Example: previewSize 1920x1080, array 4000x3000, tap (960, 540) gives focusX 2000,
            // focusY 1500, focusSize 500 and the rect (1750, 1250, 2250, 1750); only left and top
            // are floored at 0.
            val focusY = y / (previewSize?.height ?: 1) * sensorArraySize.height()
            // Integer division: a 4000-wide array gives 500, and focusSize / 2 is then 250.
            val focusSize = sensorArraySize.width() / 8
            val focusRect = Rect(
                (focusX - focusSize / 2).toInt().coerceAtLeast(0),
                (focusY - focusSize / 2).toInt().coerceAtLeast(0),
                (focusX + focusSize / 2).toInt(),
                (focusY + focusSize / 2).toInt()
            )

            // 创建对焦请求
            val captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(previewSurface)
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
                set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
                set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX)))
                
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX)))
                set(CaptureRequest.CONTROL_AE_LOCK, false)
                set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START)
            }

            // 确保裁剪区域也应用于对焦请求
            val centerX = sensorArraySize.width() / 2
            val centerY = sensorArraySize.height() / 2
            val zoomFactor = 1.0f / currentZoom
            // The crop is a square of side width / zoom centred on the array, the same formula
            // used by updateZoom, takePicture and getZoomRect, so a focus tap does not change the
            // visible zoom.
            val cropSize = (sensorArraySize.width() * zoomFactor).toInt()
            val left = centerX - cropSize/2
            val top = centerY - cropSize/2
            val cropRegion = Rect(
                left.coerceAtLeast(0),
                top.coerceAtLeast(0),
                (left + cropSize).coerceAtMost(sensorArraySize.width()),
                (top + cropSize).coerceAtMost(sensorArraySize.height())
            )
            captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)

            // The triggers go out once in a single capture; the repeating request then keeps the
            // regions with idle triggers, so focus and exposure are not restarted every frame.
            session.capture(captureRequestBuilder.build(), null, cameraHandler)
            // The same builder is then reused with idle triggers, keeping the AF/AE regions and
            // crop for every following frame.
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)

            // 监听对焦完成
            session.setRepeatingRequest(captureRequestBuilder.build(), object : CameraCaptureSession.CaptureCallback() {
                // Runs for every completed frame of the repeating request, so it keeps checking
                // until it replaces that request.
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    // Either state may be null on devices that do not report it, and then the
                    // comparison below never matches.
                    val afState = result.get(CaptureResult.CONTROL_AF_STATE)
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    
                    // 创建新的请求构建器，保持与预览会话相同的参数设置
                    val newBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                        addTarget(previewSurface)
                        
                        // 自动对焦设置 - 与预览会话保持一致
                        set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                        
                        // 自动曝光设置 - 与预览会话保持一致
                        set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                        
                        // 维持缩放裁剪区域
                        set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
                    }
                    
                    // Only once focus is locked and exposure has converged is the request swapped
                    // for plain continuous autofocus with the same crop; that also removes this
                    // callback, since the new request has none.
                    if (afState == CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED &&
                        aeState == CaptureRequest.CONTROL_AE_STATE_CONVERGED) {
                        try {
                            session.setRepeatingRequest(newBuilder.build(), null, cameraHandler)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }, cameraHandler)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 设置缩放
    fun setZoom(zoom: Float) {
        // Out-of-range values are dropped silently: with minZoom 1.0 and maxZoom 4.0, setZoom(5f)
        // leaves currentZoom unchanged.
        if (zoom < minZoom || zoom > maxZoom) {
            return
        }

        // currentZoom is stored even when no session exists yet, and takePicture, focus and
        // toggleFlash read it later.
        currentZoom = zoom

        // 更新预览
        updateZoom()
    }

    // 更新缩放
    private fun updateZoom() {
        // Any of device, session or surface missing is a silent no-op, so zoom set before the
        // session is configured only shows once another request uses currentZoom.
        try {
            val camera = cameraDevice ?: return
            val session = captureSession ?: return
            val previewSurface = surface ?: return
            
            // 创建预览请求
            val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                // The builder starts from the template, so the exposure, stabilisation and noise
                // settings from createCameraPreviewSession are not carried into this request.
                addTarget(previewSurface)
            }
            
            // 获取传感器信息
            val characteristics = cameraManager.getCameraCharacteristics(camera.id)
            val sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return
            
            // 计算裁剪区域
            val centerX = sensorArraySize.width() / 2
            val centerY = sensorArraySize.height() / 2
            val zoomFactor = 1.0f / currentZoom
            // Example: array 4000x3000 at zoom 2 gives cropSize 2000, left 1000, top 500 and
            // Rect(1000, 500, 3000, 2500). At zoom 1, top is -500 and is clamped to 0, and the
            // bottom of 3500 is clamped to 3000.
            val cropSize = (sensorArraySize.width() * zoomFactor).toInt()
            val left = centerX - cropSize/2
            val top = centerY - cropSize/2
            val cropRegion = Rect(
                left.coerceAtLeast(0),
                top.coerceAtLeast(0),
                (left + cropSize).coerceAtMost(sensorArraySize.width()),
                (top + cropSize).coerceAtMost(sensorArraySize.height())
            )
            // SCALER_CROP_REGION is in active-array coordinates, the same space the size above
            // comes from.
            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)
            
            // 设置自动对焦
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            
            // 设置闪光灯状态
            if (flashSupported) {
                builder.set(CaptureRequest.FLASH_MODE, flashMode)
            }
            
            session.setRepeatingRequest(builder.build(), null, cameraHandler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asynchronous: it returns once openCamera is requested, and the device arrives later in
     * onOpened on the camera thread.
     */
    @SuppressLint("MissingPermission")
    fun openCamera() {
        // A second call while an open is pending is ignored; closeCamera clears the flag so that
        // the next open is allowed.
        if (isCameraOpening) {
            Log.d(TAG, "Camera is already opening")
            return
        }

        isCameraOpening = true
        // Each outside call starts a fresh retry budget; the onError path restores its own count
        // after calling back in.
        retryCount = 0
        var locked = false

        try {
            // Blocks the caller for up to CAMERA_TIMEOUT_MS while an earlier open still holds the
            // lock.
            locked = cameraOpenLock.tryAcquire(CAMERA_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            if (!locked) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }

            // Ids "1" and "0" are taken as the front and back cameras; no lens-facing check is
            // made.
            val actualCameraId = when {
                isFrontCamera -> "1"  // 前置摄像头
                else -> "0"  // 后置摄像头
            }

            // These reads happen before the device is open, so zoom limits, preview size, flash
            // support and orientation reflect the camera being opened.
            val characteristics = cameraManager.getCameraCharacteristics(actualCameraId)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: throw RuntimeException("Cannot get available preview sizes")

            // 获取最大缩放值
            maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1.0f
            minZoom = 1.0f
            currentZoom = 1.0f

            // 选择合适的预览尺寸
            previewSize = getOptimalPreviewSize(map.getOutputSizes(SurfaceTexture::class.java))

            // 获取闪光灯支持状态
            flashSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

            // 获取传感器方向
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

            // Snapshot of the close counter at request time, compared in onOpened to detect a
            // closeCamera that ran while the open was pending.
            val closes = closeCount
            cameraManager.openCamera(actualCameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    // The lock is released first in every callback, so a later openCamera cannot
                    // be blocked by this one.
                    cameraOpenLock.release()
                    // A changed counter means the open was cancelled. The device is closed and
                    // isCameraOpening is left as closeCamera set it.
                    if (closes != closeCount) {
                        camera.close()
                        return
                    }
                    cameraDevice = camera
                    // The session is created on the camera thread, and isCameraOpening is cleared
                    // only after that request has been made.
                    createCameraPreviewSession()
                    isCameraOpening = false
                }

                // A disconnect clears the device but leaves captureSession, surface and
                // imageReader as they were until closeCamera.
                override fun onDisconnected(camera: CameraDevice) {
                    cameraOpenLock.release()
                    camera.close()
                    cameraDevice = null
                    isCameraOpening = false
                }

                // Errors close the device and may reopen the same camera.
                override fun onError(camera: CameraDevice, error: Int) {
                    cameraOpenLock.release()
                    camera.close()
                    cameraDevice = null
                    isCameraOpening = false

                    // 如果还没达到最大重试次数，则尝试重新打开相机
                    if (retryCount < MAX_RETRY_COUNT) {
                        // Example: the first error sets retryCount to 1; openCamera resets it to
                        // 0, then it is set back to 1. Errors at counts 1 and 2 retry again, and
                        // at 3 the retries stop, giving at most four attempts.
                        retryCount++
                        val attempt = retryCount
                        Log.d(TAG, "Retrying to open camera, attempt $retryCount")
                        // The nested open's own callbacks run later on this same handler thread,
                        // so the count is restored before they can read it.
                        openCamera()
                        // openCamera 会重置计数，这里恢复已用的重试次数
                        retryCount = attempt
                    }
                }
            }, cameraHandler)
        } catch (e: Exception) {
            e.printStackTrace()
            isCameraOpening = false
            // No device callback will come to release a lock taken before the failure.
            if (locked) cameraOpenLock.release()
        }
    }

    /**
     * Called only from onOpened, after cameraDevice is set. It gives up silently if the
     * TextureView has no SurfaceTexture yet.
     */
    private fun createCameraPreviewSession() {
        try {
            // A texture that becomes available later is not picked up here; the camera must be
            // reopened.
            val texture = textureView?.surfaceTexture ?: return

            // 设置预览尺寸
            texture.setDefaultBufferSize(previewSize?.width ?: MAX_PREVIEW_WIDTH,
                previewSize?.height ?: MAX_PREVIEW_HEIGHT)

            // The preview Surface is kept in a field because zoom, focus, flash and unlock all
            // target it.
            surface = Surface(texture)

            // 设置ImageReader
            imageReader = ImageReader.newInstance(
                previewSize?.width ?: MAX_PREVIEW_WIDTH,
                previewSize?.height ?: MAX_PREVIEW_HEIGHT,
                ImageFormat.JPEG,
                2
            ).apply {
                // Images are taken with acquireLatestImage on the camera thread, and the buffer is
                // copied before close, because the image is returned to the reader's two-slot
                // queue.
                setOnImageAvailableListener({ reader ->
                    val image = reader.acquireLatestImage()
                    try {
                        // For JPEG the whole compressed file is in plane 0, so these bytes can be
                        // written or decoded directly.
                        val buffer = image.planes[0].buffer
                        val bytes = ByteArray(buffer.remaining())
                        buffer.get(bytes)
                        onImageAvailableListener?.invoke(bytes)
                    } finally {
                        image.close()
                    }
                }, cameraHandler)
            }

            // 创建预览请求
            val previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)?.apply {
                // The repeating preview targets only the TextureView surface. The ImageReader gets
                // frames only from the capture in takePicture.
                surface?.let { addTarget(it) }

                // 设置自动对焦
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)

                // 设置自动曝光
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)

                // 设置曝光补偿
                set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0)

                // 防抖动和降噪设置
                set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)
                set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY)
                set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY)
                set(CaptureRequest.TONEMAP_MODE, CaptureRequest.TONEMAP_MODE_HIGH_QUALITY)

                // 如果支持闪光灯，设置默认状态
                if (flashSupported) {
                    set(CaptureRequest.FLASH_MODE, flashMode)
                }
            }

            // 设置捕获会话的输出
            val surfaces = mutableListOf<Surface>()
            // Both surfaces must be listed here, because a capture request may target only
            // surfaces configured into the session.
            surface?.let { surfaces.add(it) }
            imageReader?.surface?.let { surfaces.add(it) }

            // 检查相机设备是否已打开
            cameraDevice?.let { device ->
                device.createCaptureSession(surfaces,
                    object : CameraCaptureSession.StateCallback() {
                        // The device is checked again because closeCamera may have run between
                        // createCaptureSession and this callback.
                        override fun onConfigured(session: CameraCaptureSession) {
                            // 再次检查相机设备是否仍然有效
                            if (cameraDevice == null) {
                                Log.e(TAG, "相机设备已关闭，无法创建预览会话")
                                return
                            }
                            
                            captureSession = session
                            try {
                                previewRequestBuilder?.let {
                                    session.setRepeatingRequest(it.build(), null, cameraHandler)
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "创建预览会话失败: ${e.message}")
                            }
                        }

                        // On failure no session is stored, so every later request method sees
                        // captureSession as null and returns.
                        override fun onConfigureFailed(session: CameraCaptureSession) {
                            Log.e(TAG, "配置预览会话失败")
                            session.close()
                        }
                    }, cameraHandler)
            }
        } catch (e: Exception) {
            Log.e(TAG, "创建相机预览会话失败: ${e.message}")
        }
    }

    /**
     * Builds a still request targeting only the ImageReader. It applies the current zoom crop and
     * flash mode, stops the repeating preview, then submits one capture.
     */
    fun takePicture() {
        try {
            val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)?.apply {
                // Returns from takePicture when there is no reader surface, before any request is
                // sent.
                addTarget(imageReader?.surface ?: return)
                
                // 设置自动对焦和曝光
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                
                // 防抖动和降噪设置
                set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)
                set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY)
                set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY)
                set(CaptureRequest.TONEMAP_MODE, CaptureRequest.TONEMAP_MODE_HIGH_QUALITY)
            }

            // 设置缩放
            val characteristics = cameraManager.getCameraCharacteristics(cameraDevice?.id ?: return)
            val sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return
            
            // 计算中心裁剪区域
            val centerX = sensorArraySize.width() / 2
            val centerY = sensorArraySize.height() / 2
            val zoomFactor = 1.0f / currentZoom
            // The same centred square crop as the preview, so the photo matches the zoom on
            // screen.
            val cropSize = (sensorArraySize.width() * zoomFactor).toInt()
            val left = centerX - cropSize/2
            val top = centerY - cropSize/2
            val cropRegion = Rect(
                left.coerceAtLeast(0),
                top.coerceAtLeast(0),
                (left + cropSize).coerceAtMost(sensorArraySize.width()),
                (top + cropSize).coerceAtMost(sensorArraySize.height())
            )

            captureBuilder?.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)

            // 设置闪光灯状态
            if (flashSupported) {
                captureBuilder?.apply {
                    set(CaptureRequest.FLASH_MODE, flashMode)
                }
            }

            // The repeating preview is halted and queued captures are dropped, so the still
            // capture is the next request; the preview resumes only when another method sets a
            // repeating request.
            captureSession?.apply {
                stopRepeating()
                abortCaptures()
            }

            // 拍照
            captureSession?.capture(captureBuilder?.build() ?: return, null, cameraHandler)
        } catch (e: Exception) {
            Log.e(TAG, "拍照失败: ${e.message}")
        }
    }

    /**
     * Tears down session, device, reader and surface in that order, the session before the device
     * that owns it.
     */
    fun closeCamera() {
        // A pending open is cancelled: its device is closed when it arrives.
        closeCount++
        isCameraOpening = false
        try {
            // Waits up to CAMERA_TIMEOUT_MS for another close to finish. On timeout the resources
            // stay as they were and only an error is logged.
            if (cameraOpenCloseLock.tryAcquire(CAMERA_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                captureSession?.close()
                captureSession = null
                // Closing the device here while the device callbacks belong to an open that
                // already finished does not release cameraOpenLock; that lock is tied only to
                // pending opens.
                cameraDevice?.close()
                cameraDevice = null
                imageReader?.close()
                imageReader = null
                surface?.release()
                surface = null
                // 重置闪光灯状态
                flashMode = CameraMetadata.FLASH_MODE_OFF
            } else {
                Log.e(TAG, "等待关闭相机超时")
            }
        } catch (e: Exception) {
            Log.e(TAG, "关闭相机失败: ${e.message}")
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Two passes. First, among sizes within 0.1 of 16:9 and at least 720 tall, it takes the one
     * whose height is closest to 1080. If none qualify, it takes the closest height of any ratio.
     */
    private fun getOptimalPreviewSize(supportedSizes: Array<Size>): Size {
        var bestSize: Size? = null
        var minAnyRatioHeightDiff = Float.MAX_VALUE
        var minHeightDiff = Float.MAX_VALUE
        val targetAspectRatio = 16f / 9

        // 先尝试找到最接近1080P的16:9比例的尺寸
        for (size in supportedSizes) {
            // Example: 1920x1080 gives 1.778, matching 16:9, and wins with height difference 0;
            // 1440x1080 (1.333) is skipped here.
            val aspectRatio = size.width.toFloat() / size.height
            if (abs(aspectRatio - targetAspectRatio) > 0.1f) continue

            val heightDiff = abs(size.height - MAX_PREVIEW_HEIGHT)
            // The strict less-than means that among equal differences the first size in the array
            // is kept.
            if (heightDiff < minHeightDiff && size.height >= 720) {  // 最低要求720P
                bestSize = size
                minHeightDiff = heightDiff.toFloat()
            }
        }

        // 如果没找到合适的16:9比例，则找最接近1080P的尺寸
        if (bestSize == null) {
            // Example: with only 1600x1200 and 640x480 the differences are 120 and 600, so
            // 1600x1200 is chosen.
            for (size in supportedSizes) {
                val heightDiff = abs(size.height - MAX_PREVIEW_HEIGHT)
                if (heightDiff < minAnyRatioHeightDiff) {
                    bestSize = size
                    minAnyRatioHeightDiff = heightDiff.toFloat()
                }
            }
        }

        // bestSize is null only when the array is empty, and then indexing element 0 throws.
        return bestSize ?: supportedSizes[0]
    }

    /**
     * The chosen size depends only on the camera's supported sizes. It affects the next
     * createCameraPreviewSession, and openCamera overwrites it with its own choice.
     */
    fun setPreviewSize(width: Int, height: Int) {
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val sizes = map?.getOutputSizes(SurfaceTexture::class.java) ?: return
        previewSize = getOptimalPreviewSize(sizes)
        Log.d(TAG, "设置预览尺寸: $previewSize")
    }

    /**
     * Only unlockFocusAndExposure writes these flags, setting both to false;
     * isFocusAndExposureLocked reads them.
     */
    private var isFocusLocked = false
    private var isExposureLocked = false

    /**
     * Restores continuous autofocus and auto-flash exposure on the preview surface as a new
     * repeating request.
     */
    fun unlockFocusAndExposure() {
        try {
            isFocusLocked = false
            isExposureLocked = false
            
            // The crop is set only when zoomed beyond 1.0; at 1.0 the request leaves
            // SCALER_CROP_REGION at its default.
            val builder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)?.apply {
                surface?.let { addTarget(it) }
                
                // 恢复自动对焦
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                
                // 恢复自动曝光
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                
                // 维持缩放
                if (currentZoom > 1.0f) {
                    set(CaptureRequest.SCALER_CROP_REGION, getZoomRect(currentZoom))
                }
            }
            
            // Nothing is sent when no device or session exists; the flags above are cleared either
            // way.
            builder?.build()?.let {
                captureSession?.setRepeatingRequest(it, null, cameraHandler)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Closes the camera and ends the camera thread, when its screen is destroyed. */
    fun release() {
        // closeCamera runs first, so its close calls are made before the thread that receives
        // their callbacks stops.
        closeCamera()
        // quitSafely lets messages already due run and then stops the looper. Handler work posted
        // afterwards is not delivered, and the thread is not restarted.
        cameraThread.quitSafely()
    }

    /**
     * True when either focus or exposure is flagged as locked.
     */
    val isFocusAndExposureLocked: Boolean
        get() = isFocusLocked || isExposureLocked

    /**
     * Shared crop helper for toggleFlash and unlockFocusAndExposure, using the same centred square
     * formula as updateZoom.
     */
    private fun getZoomRect(zoom: Float): Rect {
        // With no open device, or no active-array size, it returns an empty Rect(0, 0, 0, 0)
        // instead of a crop.
        val camera = cameraDevice ?: return Rect()
        val cameraId = camera.id ?: return Rect()
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val sensorArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return Rect()

        val centerX = sensorArraySize.width() / 2
        val centerY = sensorArraySize.height() / 2
        val zoomFactor = 1.0f / zoom

        // Example: a 4000-wide array at zoom 4 gives cropSize 1000, and with a 3000-tall array
        // that yields Rect(1500, 1000, 2500, 2000).
        val cropSize = (sensorArraySize.width() * zoomFactor).toInt()

        val left = centerX - cropSize/2
        val top = centerY - cropSize/2

        return Rect(
            left.coerceAtLeast(0),
            top.coerceAtLeast(0),
            (left + cropSize).coerceAtMost(sensorArraySize.width()),
            (top + cropSize).coerceAtMost(sensorArraySize.height())
        )
    }
}
