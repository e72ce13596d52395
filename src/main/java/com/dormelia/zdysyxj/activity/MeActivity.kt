/*
 * Profile screen whose buttons clear the cache, open the feedback form or the privacy text, and
 * switch a local login state held in CacheSpUtil.TOKEN. showLogin recomputes the login button's
 * label from the token at start and after each change.
 */
package com.dormelia.zdysyxj.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dormelia.zdysyxj.databinding.ActivityMeBinding
import com.dormelia.zdysyxj.utils.CacheSpUtil
import java.util.UUID

/**
 * Login and exit stand in for the sign-in service, which is not rebuilt: login keeps a local
 * token in CacheSpUtil.TOKEN (no network) and exit clears it.
 */
class MeActivity : AppCompatActivity() {

    private val binding by lazy { ActivityMeBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.backIv.setOnClickListener { finish() }
        binding.cleanCachBtn.setOnClickListener {
            // Everything inside the cache directory is deleted, but the directory itself is kept;
            // when listFiles returns null nothing is deleted and the toast still shows.
            cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            Toast.makeText(this, "清除缓存成功", Toast.LENGTH_SHORT).show()
        }
        binding.feedbackBtn.setOnClickListener { FeedbackActivity.forward(this) }
        binding.contactBtn.setOnClickListener { FeedbackActivity.forward(this) }
        // 2 selects the privacy policy, since ProtocolActivity treats every value other than 1
        // that way.
        binding.privacyBtn.setOnClickListener { ProtocolActivity.forward(this, 2) }
        binding.loginBtn.setOnClickListener {
            // Tapping while logged in does nothing, so the token stays the same until exit clears
            // it.
            if (CacheSpUtil.getStringValue(CacheSpUtil.TOKEN).isNullOrEmpty()) {
                CacheSpUtil.putStringValue(CacheSpUtil.TOKEN, UUID.randomUUID().toString())
                showLogin()
            }
        }
        binding.exitBtn.setOnClickListener {
            CacheSpUtil.putStringValue(CacheSpUtil.TOKEN, null)
            showLogin()
            Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show()
        }
        showLogin()
    }

    private fun showLogin() {
        val token = CacheSpUtil.getStringValue(CacheSpUtil.TOKEN)
        // Shows the first six characters of the token, e.g. a token starting 3f2a9c1e shows 3f2a9c
        // after the label.
        binding.loginBtn.text = if (token.isNullOrEmpty()) "未登录，点击登录" else "已登录：用户${token.take(6)}"
    }

    companion object {

        fun forward(context: Context) {
            context.startActivity(Intent(context, MeActivity::class.java))
        }
    }
}
