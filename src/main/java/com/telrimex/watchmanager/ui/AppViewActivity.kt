/*
 * Lets the user choose a grid or list home layout for the connected watch. The "viewMode" extra
 * decides which of the two markers starts highlighted. A tap on either row switches the markers
 * and sends code 50001 with "0" or "1". When the Bluetooth service can be obtained, it also stores
 * the same value as the device preference's homeView, saved under the connected device's MAC.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityAppViewBinding
import com.telrimex.watchmanager.utils.SPUtils

class AppViewActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityAppViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityAppViewBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = resources.getString(R.string.app_view)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        // Only 0 selects grid; any other value, such as 2, falls into the list branch, and a
        // missing extra reads as 0, so grid.
        val viewMode = intent.getIntExtra("viewMode",0)//0:grid 1:list
        MyLog.i("AppViewActivity","viewMode: $viewMode")
        if (viewMode == 0){
            viewBinding.gridSel.isSelected = true
            viewBinding.listSel.isSelected = false
        }else{
            viewBinding.gridSel.isSelected = false
            viewBinding.listSel.isSelected = true
        }

        viewBinding.itemGrid.setOnClickListener {
            // BaseActivity's debounce drops a tap that comes within 500 ms of the last accepted
            // one.
            if (isFastClick())return@setOnClickListener
            viewBinding.gridSel.isSelected = true
            viewBinding.listSel.isSelected = false
            sendCodeMsg(50001,"0")//0:grid 1:list
            // The command above is sent whether or not a service exists; only saving the
            // preference depends on it.
            if (btService != null) {
                btService!!.devicePreference!!.homeView = 0
                SPUtils.saveDevicePreference(this, btService!!.connectDeviceMac, btService!!.devicePreference!!)
            }
        }
        viewBinding.itemList.setOnClickListener {
            if (isFastClick())return@setOnClickListener
            viewBinding.gridSel.isSelected = false
            viewBinding.listSel.isSelected = true
            sendCodeMsg(50001,"1")//0:grid 1:list
            if (btService != null) {
                btService!!.devicePreference!!.homeView = 1
                SPUtils.saveDevicePreference(this, btService!!.connectDeviceMac, btService!!.devicePreference!!)
            }
        }
    }
}
