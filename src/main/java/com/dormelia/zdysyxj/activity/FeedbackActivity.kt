/*
 * Feedback form that only checks the text. If it is empty, a toast asks for input and the screen
 * stays open. Otherwise a thank-you toast shows and the screen closes. Nothing is sent or stored.
 */
package com.dormelia.zdysyxj.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dormelia.zdysyxj.databinding.ActivityFeedbackBinding

class FeedbackActivity : AppCompatActivity() {

    /**
     * Inflated on first use, which is the setContentView call in onCreate.
     */
    private val binding by lazy { ActivityFeedbackBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.backIv.setOnClickListener { finish() }
        binding.commitBtn.setOnClickListener {
            if (binding.contentEt.text.isNullOrEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    companion object {

        fun forward(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
