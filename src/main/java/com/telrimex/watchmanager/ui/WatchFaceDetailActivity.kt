/*
 * Shows one watch face's preview and description, and lets the user delete it from the connected
 * watch or download its zip and send it to the watch. The launching intent decides the mode: an
 * installed face gets a red delete button; otherwise the button downloads through FileDownloader
 * and then pushes the file over Bluetooth with sendFile. EventBus events handle the rest. A
 * successful SendFileEvent turns the button into a delete button, DeleteWatchFaceEvent lowers the
 * installed count, and ConnectedEvent state 1 clears the sending flag. While isSendingFile is
 * true, both the title back button and system back are blocked.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.event.ConnectedEvent
import com.telrimex.btlib.event.DeleteWatchFaceEvent
import com.telrimex.btlib.event.SendFileEvent
import com.telrimex.btlib.event.WatchFaceUpdateEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.WallPaper
import com.telrimex.watchmanager.bean.WatchInstallFace
import com.telrimex.watchmanager.databinding.ActivityWatchFaceDetailBinding
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
表盘详情或安装表盘界面
 */
class WatchFaceDetailActivity : BaseActivity() {
    /**
     * Comes from the "wallPaper" parcel, or is built from "wallPaperId" alone; the screen closes
     * if neither extra is present.
     */
    var wallPaper: WallPaper ?= null
    private var isInstalled:Boolean = false
    /**
     * Filled only in install mode, and forwarded to WatchInstallFaceActivity when the 50-face
     * limit is reached.
     */
    private val installList: ArrayList<WatchInstallFace> = ArrayList()
    lateinit var viewBinding: ActivityWatchFaceDetailBinding
    /**
     * Compared against 50 before an install, and decremented on each DeleteWatchFaceEvent.
     */
    private var installCount: Int = 0
    /**
     * Becomes true only in onSendProgress while progress is below 100; send finish, send failure,
     * ConnectedEvent state 1 and SendFileEvent set it back to false.
     */
    var isSendingFile: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the early finish below, so onDestroy's unregister always has a
        // matching register.
        EventBus.getDefault().register(this)
        viewBinding = ActivityWatchFaceDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.watch_face_detail)
        viewBinding.titleBar.back.setOnClickListener{
            if(isSendingFile){
                MyToast.show(this,R.string.sending_file)
                return@setOnClickListener
            }
            finish()
        }
        // A WallPaper built from the id carries only dialId, so its preview URL, description and
        // fileUrl stay at the class defaults.
        wallPaper = intent.getParcelableExtra("wallPaper")
            ?: intent.getStringExtra("wallPaperId")?.let { id -> WallPaper().also { it.dialId = id } }
        isInstalled = intent.getBooleanExtra("isInstalled",false)
        if(!isInstalled){
            val tempList = intent.getParcelableArrayListExtra<WatchInstallFace>("installList")
            if(null != tempList){
                installList.addAll(tempList)
            }
        }
        installCount = intent.getIntExtra("installCount",0)
        if(null == wallPaper){
            MyToast.showShortToast(this,gs(R.string.data_error))
            finish()
            return
        }
        Log.i("show_wallPaper","--------- ${wallPaper?.previewImgUrl} -------is gif ${wallPaper?.previewImgUrl?.contains(".gif")}")
        // A substring test, so any URL containing ".gif" anywhere is loaded as an animated GIF.
        if(wallPaper?.previewImgUrl?.contains(".gif") == true){
            Glide.with(this).asGif().load(wallPaper?.previewImgUrl).into(viewBinding.face)
        }else{
            Glide.with(this).load(wallPaper?.previewImgUrl).into(viewBinding.face)
        }
        val watchFacePath:String = "${externalCacheDir!!.path}/WatchFace";
        var watchFaceFile:File = File(watchFacePath)
        if(!watchFaceFile.exists()){
            watchFaceFile.mkdirs()
        }
        // Also hides the description when it holds the literal text "null".
        if(TextUtils.isEmpty(wallPaper?.description) || wallPaper?.description == "null"){
            viewBinding.desc.visibility = View.GONE
        }else{
            viewBinding.desc.text = wallPaper!!.description
        }
        viewBinding.downloadCount.text = gs(R.string.download_count)+"："+wallPaper?.nameChn
        viewBinding.downloadCount.visibility = View.GONE
        //表示是已安装表盘
        if(isInstalled){
            viewBinding.deleteBtn.text = gs(R.string.del)
            viewBinding.deleteBtn.setBackgroundResource(R.drawable.btn_red_bg)
            viewBinding.deleteBtn.setOnClickListener {
                // Sends command code 50024 with this face's dialId; the button and toast change
                // only when btService reports a connected device.
                sendCodeMsg(50024,wallPaper!!.dialId)
                if(null != btService && btService!!.isConnectDevice()){
                    MyToast.showShortToast(this,gs(R.string.delete_finish))
                    viewBinding.deleteBtn.text = gs(R.string.install)
                    viewBinding.deleteBtn.setBackgroundResource(R.drawable.btn_bg)
                    EventBus.getDefault().post(WatchFaceUpdateEvent())
                }
            }
        }else{
            viewBinding.deleteBtn.text = gs(R.string.install)
            viewBinding.deleteBtn.setBackgroundResource(R.drawable.btn_bg)
            viewBinding.deleteBtn.setOnClickListener {
                //已安装满50个表盘时跳转到已安装表盘界面
                if( null != btService && installCount>=50){
                    startActivity(Intent(this,WatchInstallFaceActivity::class.java).putParcelableArrayListExtra("installList", installList))
                    return@setOnClickListener
                }
                if(NetUtils.isNetworkConnected(this)){
                    // Reports the download to the server before the zip transfer starts.
                    NetUtils.updateDownloadCount(this,wallPaper!!.dialId)
                    // With dialId "12" and name "Sport", the file is saved as "12+Sport.zip"; the
                    // name sent to the watch below drops the ".zip".
                    FileDownloader.downloadFile(this,wallPaper!!.fileUrl,"${wallPaper!!.dialId}+${wallPaper!!.name}.zip", object : FileDownloader.DownloadListener{
                        override fun onDownloadComplete(path: String?) {
                            runOnUiThread {
                                viewBinding.deleteBtn.text = gs(R.string.download_finish)
                                // Runs inside runOnUiThread because the download callback is
                                // wrapped to reach the main thread before touching views.
                                sendFile("dail",path!!,"${wallPaper!!.dialId}+${wallPaper!!.name}",object : BtBase.SendFileCallback{
                                    override fun onSendFinish(path: String?) {
                                        isSendingFile = false
                                    }

                                    override fun onSendFail() {
                                        isSendingFile = false
                                    }

                                    override fun onSendProgress(path: String, progress: Int) {
                                        // At progress 99, back stays blocked; at 100 it is
                                        // released even before onSendFinish arrives.
                                        isSendingFile = progress<100
                                        // Wrapped in runOnUiThread so the button text is changed
                                        // on the main thread.
                                        runOnUiThread {
                                            viewBinding.deleteBtn.text = gs(R.string.installing)
                                        }
                                    }
                                })
                            }
                        }

                        override fun onDownloadFailed() {
                            runOnUiThread {
                                viewBinding.deleteBtn.text = gs(R.string.install)
                                MyToast.showShortToast(this@WatchFaceDetailActivity,gs(R.string.download_failed))
                            }
                        }

                        override fun onDownloadProgress(progress: Int) {
                            runOnUiThread {
                                // Shows the downloading text followed directly by the number and
                                // "%", with no space between them.
                                viewBinding.deleteBtn.text = gs(R.string.downloading)+progress+"%"
                            }
                        }
                    })
                }else{
                    MyToast.showShortToast(this,gs(R.string.net_error))
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so the handlers can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectDeviceEvent(connectEvent:ConnectedEvent){
        // Only state 1 releases the back-navigation block; other states leave isSendingFile
        // unchanged.
        if(connectEvent.state == 1){
            isSendingFile = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendFileEvent(sendFileEvent:SendFileEvent){
        // Cleared for both success and failure, so back navigation works again either way.
        isSendingFile = false
        if(sendFileEvent.isSuc){
            MyToast.showShortToast(this,gs(R.string.install_success))
            viewBinding.deleteBtn.text = gs(R.string.del)
            viewBinding.deleteBtn.setBackgroundResource(R.drawable.btn_red_bg)
            EventBus.getDefault().post(WatchFaceUpdateEvent())
            // Replaces the install listener with the same delete behaviour used in installed mode,
            // so the face can be removed without reopening the screen.
            viewBinding.deleteBtn.setOnClickListener {
                sendCodeMsg(50024,wallPaper!!.dialId)
                if(null != btService && btService!!.isConnectDevice()){
                    MyToast.showShortToast(this,gs(R.string.delete_finish))
                    viewBinding.deleteBtn.text = gs(R.string.install)
                    viewBinding.deleteBtn.setBackgroundResource(R.drawable.btn_bg)
                    EventBus.getDefault().post(WatchFaceUpdateEvent())
                }
            }
        }else{
            MyToast.showShortToast(this,gs(R.string.install_failed))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteWatchFaceEvent(deleteEvent:DeleteWatchFaceEvent){
        // Lets a later install pass the 50-face check again; the count has no lower bound.
        installCount--
    }

    override fun onBackPressed() {
        // Same guard as the title bar's back button, so a transfer in progress can't be left
        // through either path.
        if(isSendingFile){
            MyToast.show(this,R.string.sending_file)
            return
        }
        super.onBackPressed()
    }
}
