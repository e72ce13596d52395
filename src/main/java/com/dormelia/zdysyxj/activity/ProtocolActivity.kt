/*
 * Shows one of two bundled texts, chosen by the TYPE extra, under a matching title; forward opens
 * it with that extra set.
 */
package com.dormelia.zdysyxj.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dormelia.zdysyxj.databinding.ActivityProtocolBinding

class ProtocolActivity : AppCompatActivity() {

    private val binding by lazy { ActivityProtocolBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 1 is the user agreement, anything else the privacy policy; both are plain texts in assets.
        val userAgreement = intent.getIntExtra(TYPE, 1) == 1
        binding.titleTv.text = if (userAgreement) "用户协议" else "隐私政策"
        val file = if (userAgreement) "user_agreement.txt" else "privacy_policy.txt"
        // The whole file is read on the main thread and the reader is closed by use; if the asset
        // is missing, open throws and onCreate fails.
        binding.contentTv.text = assets.open(file).bufferedReader().use { it.readText() }
        binding.backIv.setOnClickListener { finish() }
    }

    companion object {

        const val TYPE = "TYPE"

        fun forward(context: Context, type: Int) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }
}
