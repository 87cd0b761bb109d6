/*
 * Map screen whose go button opens the NaviTypeDialog bottom sheet; the back button finishes the
 * activity.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.view.View

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityMapBinding

class MapNaviActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityMapBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMapBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.back.setOnClickListener {
            finish()
        }
        viewBinding.goBtn.setOnClickListener {
            // Builds a new dialog on each tap.
            XPopup.Builder(this).asCustom(NaviTypeDialog()).show()
        }
    }


    inner class NaviTypeDialog : BottomPopupView(this@MapNaviActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_loc_type
        }

        override fun initPopupContent() {
            super.initPopupContent()

            // Confirm only closes the sheet; nothing chosen in it is read here.
            findViewById<View>(R.id.confirm).setOnClickListener {
                dismiss()
            }
        }
    }

}
