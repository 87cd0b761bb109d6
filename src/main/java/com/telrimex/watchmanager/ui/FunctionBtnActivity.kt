/*
 * Shows the apps the connected watch offers for its function button and lets the user pick one.
 * onCreate first shows the list cached by SPUtils. It shows a loading state only when that cache
 * is empty, then sends code 10018, and an UpdateFunctionBtnEvent delivered on the main thread
 * replaces the list. A tap in AppAdapter moves the check mark at once and sends code 50002 with
 * the app's pkyName. On success the choice is saved as the device's customKey, and on failure the
 * mark goes back.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.NotifyApp
import com.telrimex.btlib.event.UpdateFunctionBtnEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityFunctionBtnBinding
import com.telrimex.watchmanager.utils.DisplayUtils
import com.telrimex.watchmanager.utils.SPUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FunctionBtnActivity : BaseActivity() {
    private lateinit var viewbinding: ActivityFunctionBtnBinding
    private val notifyAppList = mutableListOf<NotifyApp>()
    private var appAdapter: AppAdapter? = null
    /**
     * Index into notifyAppList. It starts at 0, so the first row is checked until showBtnList
     * finds a row matching the saved customKey.
     */
    private var selectPos = 0//当前选择的功能按钮位置

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the request at the end of onCreate, so the watch's reply can reach
        // onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        viewbinding = ActivityFunctionBtnBinding.inflate(layoutInflater)
        setContentView(viewbinding.root)
        viewbinding.titleBar.title.text = gs(R.string.function_btn)
        viewbinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewbinding.appList.layoutManager = LinearLayoutManager(this)
        appAdapter = AppAdapter()
        viewbinding.appList.adapter = appAdapter

        val lastWatchCustomKeyList = SPUtils.getLastWatchCustomKeyList(this)

        //获取手表支持的 app 列表
        if (lastWatchCustomKeyList.isEmpty()) {
            showLoading()
        }
        // Showing the cached list first lets the screen fill before the watch answers; showBtnList
        // ignores a null list.
        showBtnList(lastWatchCustomKeyList)
        sendCodeMsg(10018)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateFunctionBtnEvent) {
        if (event.appList != null) {
            // An event with a null list leaves the loading state up, since nothing is cancelled or
            // shown.
            cancelLoading()
            showBtnList(event.appList)
        }
    }

    private fun showBtnList(appList: ArrayList<NotifyApp>?) {
        if (appList != null) {
            notifyAppList.clear()
            notifyAppList.addAll(appList)

            // Marks the first row whose pkyName equals the customKey saved for the connected
            // device's MAC. With no saved device or no match, selectPos keeps its previous value.
            val device = SPUtils.getDevicePreference(this, btService!!.connectDeviceMac)
            device?.let {
                for (i in 0..<notifyAppList.size) {
                    if (notifyAppList[i].pkyName == it.customKey) {
                        selectPos = i
                        break
                    }
                }
            }
            appAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    inner class AppAdapter : RecyclerView.Adapter<AppAdapter.AppViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val view = layoutInflater.inflate(R.layout.item_btn_app, parent, false)
            return AppViewHolder(view)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val app = notifyAppList[position]
            holder.name.text = app.name
            holder.check.visibility = if (selectPos == position) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // The Base64 icon is decoded once and the bitmap is kept on the NotifyApp, so later
            // binds of the same row reuse it.
            if (app.localIcon == null) {
                app.localIcon = DisplayUtils.base642Bitmap(app.iconBase64)
                holder.icon.setImageBitmap(app.localIcon)
            } else {
                holder.icon.setImageBitmap(app.localIcon)
            }

            holder.itemView.setOnClickListener {
                // The old index is kept so a failed send can restore it; the new mark is drawn
                // before the watch confirms.
                val previousPos = selectPos
                selectPos = position
                notifyDataSetChanged()
                sendCodeMsg(50002, app.pkyName, object : BtBase.SendMsgCallback {
                    override fun onSendSuc(msg: String?) {
                        val device = SPUtils.getDevicePreference(
                            this@FunctionBtnActivity, btService!!.connectDeviceMac
                        )
                        // Only a successful send writes the choice into the device preference,
                        // which showBtnList reads the next time the screen opens.
                        device.customKey = app.pkyName
                        SPUtils.saveDevicePreference(
                            this@FunctionBtnActivity, btService!!.connectDeviceMac, device
                        )
                    }

                    override fun onSendFail(reason: String?) {
                        runOnUiThread {
                            // Reverts only if the user has not picked another row in the meantime.
                            // runOnUiThread makes the change on the main thread, where the adapter
                            // is updated.
                            if (selectPos == position) {
                                selectPos = previousPos
                                this@AppAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    override fun onResponse(msg: String?) {
                        // Any reply from the watch to the selection is followed by sending code
                        // 10001.
                        sendCodeMsg(10001)
                    }
                })
            }
        }

        override fun getItemCount(): Int {
            return notifyAppList.size
        }

        inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.icon)
            val name: TextView = itemView.findViewById(R.id.name)
            val check: View = itemView.findViewById(R.id.check)
        }
    }
}
