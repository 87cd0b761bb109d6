/*
 * Offers three ways to get a watch face. The generate card opens WatchFaceMainActivity only when a
 * last device name and MAC are stored, and shows the bind-watch tip otherwise. The local-media
 * card opens a two-choice bottom dialog and passes the chosen row to
 * LocalPickerActivity.createIntent. The style-market card opens StyleMarketActivity directly.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.watchface.activity.LocalPickerActivity
import com.telrimex.watchface.activity.StyleMarketActivity
import com.telrimex.watchface.activity.WatchFaceMainActivity
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.FragmentAiWallpaperBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils

class AiWallPaperFragment : BaseFragment() {
    /**
     * The binding is set in onCreateView; the nullable apply in onViewCreated wires the listeners
     * only when it exists.
     */
    private var viewBinding: FragmentAiWallpaperBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentAiWallpaperBinding.inflate(inflater)
        return viewBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            generateCard.setOnClickListener {
                // AI faces need a bound watch (its screen size); without one, a tip instead.
                if (SPUtils.getString(activity, "lastDevName", "").isNotEmpty() && SPUtils.getString(activity, "lastDevMac", "").isNotEmpty()) {
                    startActivity(Intent(activity, WatchFaceMainActivity::class.java))
                } else MyToast.showShortToast(activity, R.string.bind_watch_tip)
            }
            localMediaCard.setOnClickListener {
                XPopup.Builder(activity)
                    .asCustom(TwoCheckDialog(
                        object : DeviceFragment.onCheckCallback {
                            override fun onCheck(index: Int) {
                                // Row item_1 reports index 1 and passes true; row item_0 reports
                                // index 0 and passes false.
                                startActivity(LocalPickerActivity.createIntent(activity, index == 1))
                            }
                        })).show()
            }
            styleMarketCard.setOnClickListener {
                startActivity(Intent(activity, StyleMarketActivity::class.java))
            }
        }
    }


    /**
     * Network state changes are ignored on this screen.
     */
    override fun onNetConnectStateChange(connect: Boolean) {}
    /**
     * requireActivity() throws when the fragment is not attached; the dialog is created only from
     * a click handler on this fragment's views.
     */
    inner class TwoCheckDialog(val onCheckCallback: DeviceFragment.onCheckCallback) :
        BottomPopupView(requireActivity()) {

        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_two_message
        }

        /**
         * Each row reports its index and then dismisses; cancel dismisses without calling the
         * callback.
         */
        override fun initPopupContent() {
            super.initPopupContent()
            val item0View = findViewById<View>(R.id.item_0)
            val item1View = findViewById<View>(R.id.item_1)
            item0View.setOnClickListener {
                onCheckCallback.onCheck(0)
                dismiss()
            }

            item1View.setOnClickListener {
                onCheckCallback.onCheck(1)
                dismiss()
            }
            findViewById<View>(R.id.cancel).setOnClickListener {
                dismiss()
            }
        }
    }
}
