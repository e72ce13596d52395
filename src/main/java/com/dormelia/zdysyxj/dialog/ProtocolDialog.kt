/*
 * Shows the agreement-and-permissions consent dialog that `LauncherActivity` needs answered before
 * it continues. Tapping "accept" stores HAVE_PROTOCOL_ACCEPTED as true, calls the activity's
 * `init()` and dismisses the dialog. Tapping "refuse" finishes the activity. Both buttons cast the
 * constructor's context to `LauncherActivity`, so the dialog must be built with that activity, or
 * a tap throws ClassCastException.
 */
package com.dormelia.zdysyxj.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.dormelia.zdysyxj.activity.LauncherActivity
import com.dormelia.zdysyxj.activity.ProtocolActivity
import com.dormelia.zdysyxj.databinding.DialogProtocolBinding
import com.dormelia.zdysyxj.utils.CacheSpUtil

class ProtocolDialog(context: Context) : AppCompatDialog(context) {

    init {
        val binding = DialogProtocolBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Neither Back nor an outside touch closes the dialog, so the user must answer with one of
        // the two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        binding.refuseBtn.setOnClickListener { (context as LauncherActivity).finish() }
        binding.acceptBtn.setOnClickListener {
            // The flag is stored before `init()` runs and before the dialog closes.
            CacheSpUtil.putBooleanValue(CacheSpUtil.HAVE_PROTOCOL_ACCEPTED, true)
            (context as LauncherActivity).init()
            dismiss()
        }

        // Code 1 opens the user agreement and code 2, below, opens the privacy policy, matching
        // the titles these spans are attached to.
        val userSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.forward(context, 1)
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolActivity.forward(context, 2)
            }
        }

        val spannable = SpannableStringBuilder().apply {
            append("感谢您选择现场拍照水印相机软件。")
            append(" 为使用我们的产品和服务，您应当阅读并遵守")
            // EXCLUSIVE_EXCLUSIVE keeps the link on the bracketed title only, so text appended
            // afterwards does not become clickable.
            append("《用户协议》", userSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("和")
            append("《隐私政策》", privacySpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("。\n")
            append("现场拍照水印相机将申请并使用如下权限:")
            append("\n-相机权限（用于拍摄照片）")
            append("。\n-定位权限（用于显示水印上的地址）")
            append("。\n-存储权限（用于保存或选取照片）")
            append("。\n*敏感权限均不会默认开启，只有经过您的明示授权，我们才会在实现功能或服务时调用，不会再功能或服务不需要时通过您授权的权限收集您的信息，我们会严格遵守隐私政策收集、使用您的信息。")
            append("\n如您已阅读并同意前述文件的约束，请点击【同意】,开始我们的产品和服务")
        }

        binding.contentTv.text = spannable
        // Without this movement method, taps on the ClickableSpans would not reach their
        // `onClick`.
        binding.contentTv.movementMethod = LinkMovementMethod.getInstance()
    }
}
