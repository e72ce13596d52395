/*
 * Keeps app settings in one private SharedPreferences file, opened when this object is first used,
 * behind typed put/get pairs keyed by the string constants below. Every put commits through
 * apply(). Later gets see the change right away, but the write to disk happens asynchronously.
 * Every get returns a fixed default when the key is absent: false, an empty string, 0L or 0.
 */
package com.dormelia.zdysyxj.utils

import android.content.Context
import android.content.SharedPreferences
import com.dormelia.zdysyxj.App

object CacheSpUtil {
    /**
     * App.sInstance is read when CacheSpUtil is first accessed, so it must already be usable by
     * then.
     */
    private val sharedPreferences: SharedPreferences =
        App.sInstance.getSharedPreferences("XCWatermarkCamera", Context.MODE_PRIVATE)

    const val VIP_FLAG: String = "vip_flag"
    const val EXPIRE_TIME: String = "expire_time"
    const val HAVE_PROTOCOL_ACCEPTED: String = "have_protocol_accepted"
    const val TOKEN: String = "token"
    const val DING_WEI = "DING_WEI"
    const val LATITUDE = "LATITUDE"
    const val LONGITUDE = "LONGITUDE"
    const val XCPZ_FLAG = "XCPZ_FLAG"


    fun putBooleanValue(key: String, value: Boolean) {
        val edit = sharedPreferences.edit()
        edit.putBoolean(key, value)
        edit.apply()
    }

    fun getBooleanValue(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    fun putStringValue(key: String, value: String?) {
        val edit = sharedPreferences.edit()
        edit.putString(key, value)
        edit.apply()
    }

    fun getStringValue(key: String): String? {
        // An absent key gives "" rather than null, although the return type stays nullable.
        return sharedPreferences.getString(key, "")
    }

    fun putLongValue(key: String, value: Long) {
        val edit = sharedPreferences.edit()
        edit.putLong(key, value)
        edit.apply()
    }

    fun getLongValue(key: String): Long {
        return sharedPreferences.getLong(key, 0)
    }

    fun putIntValue(key: String, value: Int) {
        val edit = sharedPreferences.edit()
        edit.putInt(key, value)
        edit.apply()
    }

    fun getIntValue(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }
}
