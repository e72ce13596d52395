/*
 * Shows an image passed in by URI beneath a watermark fragment, and lets the user replace it from
 * the album, crop it with UCrop, send it through ImageFilterActivity, or save the composed preview
 * as a JPEG. Each outside step returns through an ActivityResultLauncher whose callback updates
 * imgIv, but only the filter result also moves originalUri, which is the input for later crops and
 * filters. Album picking and saving share one permission launcher: the caller stores its action in
 * permissionRunnable before checking or requesting, and a grant runs it. The watermark fragment is
 * added in onCreate and removed on back before the activity finishes.
 */
package com.dormelia.zdysyxj.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.databinding.ActivityPreviewBinding
import com.dormelia.zdysyxj.dialog.ActionDialog
import com.dormelia.zdysyxj.dialog.TipDialog
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.dormelia.zdysyxj.utils.CacheSpUtil
import com.dormelia.zdysyxj.utils.ImageFileUtil
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class PreviewActivity : AppCompatActivity(), View.OnClickListener {

    private var tipDialog: TipDialog? = null
    private var actionDialog: ActionDialog? = null
    /**
     * Action to run once a permission is granted: startPhotoPicker from the album button or save
     * from doSave. Whichever asked last overwrites it.
     */
    private var permissionRunnable: Runnable? = null
    /**
     * Source image for crop and filter. It is set from the launch intent and from filter results
     * only, so album and crop results change the display but not this value.
     */
    private var originalUri: Uri? = null

    /**
     * Enabled from creation, so it replaces the default back handling. The back icon also goes
     * through the dispatcher, so both paths remove the watermark fragment before finishing.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                supportFragmentManager.beginTransaction().apply {
                    // The fragment is reached through WatermarkConfig rather than created here, so
                    // it is detached explicitly before the activity goes away.
                    remove(WatermarkConfig.curWatermark.view)
                    commit()
                }
                finish()
            }
        }


    private lateinit var binding: ActivityPreviewBinding
    /**
     * On RESULT_OK, shows the file UCrop wrote to the output URI set in onClick. On RESULT_ERROR,
     * it toasts the error message. Any other code, such as a cancel, is ignored.
     */
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
             // Result OK
            if (result.data != null) {
                val resultUri = UCrop.getOutput(result.data!!)

                binding.imgIv.setImageURI(resultUri)
            }
        } else if (result.resultCode == UCrop.RESULT_ERROR) {
            // Result Error
            if (result.data != null) {
                val cropError = UCrop.getError(result.data!!)

                Toast.makeText(this, cropError?.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Shows the content URI returned by ACTION_PICK.
                binding.imgIv.setImageURI(result.data?.data)
            }
        }
    private val filterLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // The filter screen returns its image under the "filtered_image_uri" extra. A
                // missing extra leaves both the view and originalUri unchanged.
                val data = result.data
                // 从返回的Intent中获取处理后的图片Uri
                data?.getParcelableExtra<Uri>("filtered_image_uri")?.let { uri ->
                    // 更新图片显示
                    binding.imgIv.setImageURI(uri)
                    // Keeping the filtered URI lets the next crop or filter start from the
                    // filtered image instead of the first one.
                    originalUri = uri
                }
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPreviewBinding.inflate(layoutInflater)

        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        binding.backIv.setOnClickListener(this)
        binding.albumBtn.setOnClickListener(this)
        binding.ucropBtn.setOnClickListener(this)
        binding.saveBtn.setOnClickListener(this)

        // 获取并显示 URI
        val imgUri = intent.getParcelableExtra<Uri>(IMG_URI)
        binding.imgIv.setImageURI(imgUri)
        // The starting point for crop and filter until a filter result replaces it.
        originalUri = imgUri

        // 加载水印
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_fcv, WatermarkConfig.curWatermark.view)
            .commit()

        // An XCPZ_FLAG of 0 hides xcpzFl and any other value shows it. The visibility is written
        // only when it differs from the wanted state.
        if(CacheSpUtil.getIntValue(CacheSpUtil.XCPZ_FLAG) == 0) {
            if(binding.xcpzFl.visibility == View.VISIBLE) {
                binding.xcpzFl.visibility = View.GONE
            }
        }else {
            if(binding.xcpzFl.visibility == View.GONE) {
                binding.xcpzFl.visibility = View.VISIBLE
            }
        }
        //滤镜按钮
        binding.lvjingBt.setOnClickListener(this)
        //随机文本
        binding.fwmTv.text=generateRandomString(12)
    }

    override fun onClick(v: View?) {
        if(v == binding.backIv) {
            onBackPressedDispatcher.onBackPressed()
        }else if(v == binding.albumBtn) {
            // Stored before the check, so the picker runs both when the permission is already held
            // and later from the grant callback.
            permissionRunnable = Runnable(this::startPhotoPicker)
            checkReadPermission()
        }else if(v == binding.ucropBtn) {
            val options = Bundle()
            options.putParcelable(
                UCrop.EXTRA_INPUT_URI,
                originalUri
            )
            // UCrop writes to a new millisecond-stamped PNG in externalCacheDir, and cropLauncher
            // reads that path back.
            options.putParcelable(
                UCrop.EXTRA_OUTPUT_URI,
                File(externalCacheDir, "${System.currentTimeMillis()}.png").toUri()
            )

            val intent = Intent(this@PreviewActivity, UCropActivity::class.java)
            intent.putExtras(options)

            cropLauncher.launch(intent)
        }else if(v == binding.saveBtn) {
            save()
        }else if(v == binding.lvjingBt) {
            // Nothing happens when there is no source URI.
            originalUri?.let { uri ->
                val intent = Intent(this@PreviewActivity, ImageFilterActivity::class.java)
                intent.putExtra("imageUrl", uri)
                filterLauncher.launch(intent)
            }
        }
    }

    private fun startPhotoPicker() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setType("image/*")

        intentLauncher.launch(intent)
    }

    private fun save() {
        doSave()

    }

    /**
     * 使用这个权限请求注册 ActivityResultLauncher. Shared by saving and the album: a grant runs the
     * action that asked for it, stored in permissionRunnable.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        tipDialog?.dismiss()
        // A denial only dismisses the tip dialog. The stored runnable stays until the next caller
        // replaces it.
        if (isGranted) {
            permissionRunnable?.run()
        }
    }

    private fun doSave() {
        // 检查当前是否拥有写存储权限以及系统版本是否高于 28
        if (ContextCompat.checkSelfPermission(
                this@PreviewActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PERMISSION_GRANTED || ImageFileUtil.isSdkHigherThan28()
        ) {
            // The coroutine is tied to the activity lifecycle, so it is cancelled if the activity
            // is destroyed mid-save.
            lifecycleScope.launch {
                val imgUri = ImageFileUtil.getImgUri(
                    this@PreviewActivity,
                    "${System.currentTimeMillis()}.jpg"
                )
                imgUri?.let { targetUri ->
                    val bitmap = ImageFileUtil.captureView(binding.previewFl)
                    withContext(Dispatchers.IO) {
                        // use closes the stream after the flush, even if compress throws.
                        contentResolver.openOutputStream(targetUri).use {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                            it?.flush()
                        }
                    }
                    // Shown only when getImgUri returned a target. A null URI ends the save
                    // silently.
                    Toast.makeText(this@PreviewActivity, "保存成功", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // True after an earlier denial. It shows the settings hint instead of requesting
            // again, and permissionRunnable is left untouched.
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                if (actionDialog == null) {
                    actionDialog = ActionDialog(this@PreviewActivity)
                    actionDialog!!.setTitle("存储权限未授权，无法正常使用功能，请前往手机设置开启权限")
                }
                if (!actionDialog!!.isShowing) {
                    actionDialog!!.showAtLocation(
                        binding.root, Gravity.TOP, 0, 0
                    )
                }
            } else {
                // On a first request, an explanation dialog is shown while the system prompt is
                // up. The permission callback dismisses it.
                if (tipDialog == null) {
                    tipDialog = TipDialog(this@PreviewActivity)
                    tipDialog!!.setTitle("存储权限使用说明")
                    tipDialog!!.setContent("现场拍照水印相机 想访问您的存储空间，用于帮助您保存编辑后的图片视频等多媒体内容")
                }
                tipDialog!!.showAtLocation(
                    binding.root, Gravity.TOP, 0, 0
                )
                // On a grant, save calls doSave again, which now passes the permission check and
                // writes the image.
                permissionRunnable = Runnable(this::save)
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * The dialogs are dropped so none outlive this activity instance.
     */
    override fun onDestroy() {
        super.onDestroy()

        intentLauncher.unregister()
        permissionLauncher.unregister()

        tipDialog = null
        actionDialog = null
    }

    private fun checkReadPermission() {
        // From API 33 (TIRAMISU), image reads need READ_MEDIA_IMAGES. Older versions use
        // READ_EXTERNAL_STORAGE.
        val permission = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.READ_EXTERNAL_STORAGE
        // 检查是否拥有权限
        if (ContextCompat.checkSelfPermission(
                this@PreviewActivity,
                permission
            ) == PERMISSION_GRANTED
        ) {
            // Runs the action the caller stored, such as startPhotoPicker for the album button.
            permissionRunnable?.run()
        } else {
            if (shouldShowRequestPermissionRationale(
                    permission
                )
            ) {
                // Used after a previous denial: it points to the settings and does not launch a
                // new request.
                showRationale("读取存储权限未授权，无法正常使用功能，请前往手机设置开启权限")
            } else {
                showTipDialog(
                    "读取存储权限使用说明",
                    "现场拍照水印相机 想访问您的相册存储的图片视频及其他多媒体内容，用于帮助您导入图片视频等多媒体内容进行后续编辑处理"
                )
                permissionLauncher.launch(permission)
            }
        }
    }

    /**
     * Reuses a single ActionDialog, setting the title on every call, and shows it only if it is
     * not already showing.
     */
    private fun showRationale(title: String) {
        if (actionDialog == null) {
            actionDialog = ActionDialog(this@PreviewActivity)
        }
        actionDialog!!.setTitle(title)
        if (!actionDialog!!.isShowing) {
            actionDialog!!.showAtLocation(
                binding.root, Gravity.TOP, 0, 0
            )
        }
    }

    /**
     * Picks each character independently from 62 letters and digits. A length of 0 or less gives
     * an empty string, because the range 1..length is empty.
     */
    fun generateRandomString(length: Int): String {
        val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }


    /**
     * Reuses a single TipDialog and refreshes its title and content before showing it at the top
     * of the root view.
     */
    private fun showTipDialog(title: String, content: String) {
        if (tipDialog == null) {
            tipDialog = TipDialog(this@PreviewActivity)
        }
        tipDialog!!.setTitle(title)
        tipDialog!!.setContent(content)
        tipDialog!!.showAtLocation(
            binding.root, Gravity.TOP, 0, 0
        )
    }


    companion object {

        private const val IMG_URI = "IMG_URI"

        /**
         * Starts the preview for imgUri. A null URI is passed through as a missing image.
         */
        fun forward(context: Context, imgUri: Uri?) {
            context.startActivity(createIntent(context, imgUri))
        }


        /**
         * Puts the URI under IMG_URI, which onCreate reads back for the initial display and
         * originalUri.
         */
        fun createIntent(context: Context, imgUri: Uri?): Intent {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(IMG_URI, imgUri)
            return intent
        }
    }


}
