/*
 * Application class that installs multidex, starts the HBluetooth library at launch and keeps the
 * app's one binding to BTConnectService. bindBtService starts an asynchronous bind, and a flag
 * stops a second request while one is still pending. When the binder arrives, btService is set and
 * a BindServiceSucEvent is posted on the default EventBus, so other components know the service
 * can now be used. On disconnect the reference and the flag are both cleared, so bindBtService can
 * bind again.
 */
package com.telrimex.watchmanager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.galderel.bluetooth.HBluetooth
import com.telrimex.btlib.event.BindServiceSucEvent
import com.telrimex.watchmanager.service.BTConnectService
import org.greenrobot.eventbus.EventBus

class MyApp : MultiDexApplication() {

    var btService: BTConnectService? = null
    /**
     * True from the bind request until onServiceConnected or onServiceDisconnected runs.
     */
    private var isBinding = false
    private val btServiceConnection = object :ServiceConnection{
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {

            // Only a BTBinder exposes the service object, so any other binder is ignored.
            if (service is BTConnectService.BTBinder) {
                btService = service.service
                Log.i("MyApp", "bind bt service success")
                isBinding = false
                // Posted after btService is set, so subscribers can read it right away.
                EventBus.getDefault().post(BindServiceSucEvent())
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            btService = null
            Log.i("MyApp", "------------- onServiceDisconnected")
            isBinding = false
        }
    }

    fun bindBtService(){
        if (isBinding)
            return
        Log.i("MyApp", "------------- bindBtService")
        isBinding = true
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(Intent(this,BTConnectService::class.java),btServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        try{
            // Any init exception is logged, so app start continues either way.
            HBluetooth.init(this)
        }catch (e:Exception){
            Log.e("MyApp", "HBluetooth init failed", e)
        }
    }

}
