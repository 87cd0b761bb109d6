/*
 * Builds the "more" settings screen with two rows, reboot and factory reset, each of which opens a
 * TipDialog bottom popup through XPopup. Nothing is sent when the row is tapped; the code goes out
 * only when the user confirms in the popup.
 */
package com.telrimex.watchmanager.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityMoreSettingBinding
import com.telrimex.watchmanager.utils.MyToast

class MoreSettingActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityMoreSettingBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMoreSettingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.more)
        viewBinding.titleBar.back.setOnClickListener { finish() }
        viewBinding.itemReboot.name.text = gs(R.string.reboot)
        viewBinding.itemReboot.icon.setImageResource(R.mipmap.more_restart)
        // The popup is a fresh TipDialog for each tap, with the reboot strings as its title and
        // text.
        viewBinding.itemReboot.root.setOnClickListener {
            XPopup.Builder(this)
                .asCustom(TipDialog(gs(R.string.reboot), gs(R.string.reboot_tip)) {
                    // The toast follows sendCodeMsg directly and does not wait for any reply, so
                    // it only reports that code 50021 was handed off.
                    sendCodeMsg(50021)
                    MyToast.showShortToast(this, gs(R.string.code_send))
                }).show()
        }
        viewBinding.itemFactoryReset.name.text = gs(R.string.factory_reset)
        viewBinding.itemFactoryReset.icon.setImageResource(R.mipmap.factory_icon)
        viewBinding.itemFactoryReset.root.setOnClickListener {
            XPopup.Builder(this).asCustom(
                TipDialog(
                    gs(R.string.factory_reset),
                    gs(R.string.factory_reset_tip)
                ) {
                    // The same flow as reboot, with code 50022 and the factory reset strings.
                    sendCodeMsg(50022)
                    MyToast.showShortToast(this, gs(R.string.code_send))
                }).show()
        }

    }

    /**
     * An inner class, so it can pass the enclosing activity to BottomPopupView as its context. It
     * shows a title and a tip, and runs a caller-supplied action on confirm.
     */
    inner class TipDialog(
        val title: String,
        val tip: String,
        val onClickListener: View.OnClickListener
    ) : BottomPopupView(this@MoreSettingActivity) {
        /**
         * XPopup inflates this layout, and onCreate then looks up the cancel, confirm, info and
         * title ids inside it.
         */
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_info
        }

        override fun onCreate() {
            super.onCreate()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            // The callback runs before dismiss() and receives the pressed confirm view. Cancel
            // only dismisses, so the action never runs.
            findViewById<View>(R.id.confirm).setOnClickListener {
                onClickListener.onClick(it)
                dismiss()
            }
            findViewById<TextView>(R.id.info).text = tip
            findViewById<TextView>(R.id.title).text = title
        }
    }

}
