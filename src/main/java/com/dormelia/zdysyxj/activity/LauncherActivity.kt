/*
 * Entry screen that either opens MainActivity at once or first shows ProtocolDialog, depending on
 * the accepted flag kept in CacheSpUtil.
 */
package com.dormelia.zdysyxj.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dormelia.zdysyxj.databinding.ActivityLauncherBinding
import com.dormelia.zdysyxj.dialog.ProtocolDialog
import com.dormelia.zdysyxj.utils.CacheSpUtil

class LauncherActivity : AppCompatActivity() {

    private val binding by lazy { ActivityLauncherBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Until the agreement is accepted every start asks again; ProtocolDialog calls init().
        if (CacheSpUtil.getBooleanValue(CacheSpUtil.HAVE_PROTOCOL_ACCEPTED)) {
            init()
        } else {
            ProtocolDialog(this).show()
        }
    }

    /**
     * Finishing after the forward means pressing back in MainActivity does not return to this
     * screen.
     */
    fun init() {
        MainActivity.forward(this)
        finish()
    }
}
