/*
 * Keeps the running Application in sInstance so code without a Context can reach it.
 */
package com.dormelia.zdysyxj

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

    companion object {
        lateinit var sInstance: App
    }
}
