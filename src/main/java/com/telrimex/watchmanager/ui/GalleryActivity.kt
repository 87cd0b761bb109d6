/*
 * Keeps the grid and the mask in step with one transfer at a time. isSending is set when a picked
 * picture starts sending and cleared by the finish or fail callback; while it is set, a new pick
 * is blocked and the mask stays open. A picked picture is sent only once its URI resolves to a
 * real file and the Bluetooth service reports a connected watch. Only a finished send stores the
 * path under the current MAC, and picList is then rebuilt from the store rather than appended to.
 */
package com.telrimex.watchmanager.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.utils.TransmissionUtil
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityGalleryBinding
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import java.io.File

/**
 * Photos for the watch's album. add_btn picks a picture from the phone and sends it to the watch
 * (file type "photo"); the pictures sent to the connected watch are listed (SPUtils send-pic list,
 * kept per watch MAC as the local paths) and a tap shows one full size.
 */
class GalleryActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityGalleryBinding
    private val picList = ArrayList<String>()
    /**
     * Stays true from sendPic until onSendFinish or onSendFail runs on the UI thread.
     */
    private var isSending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.gallery)
        viewBinding.titleBar.back.setOnClickListener { finish() }

        // Three columns; PicAdapter sets each cell's height to a third of the grid's width, so
        // cells come out roughly square.
        viewBinding.picList.layoutManager = GridLayoutManager(this, 3)
        viewBinding.picList.adapter = PicAdapter()
        viewBinding.mask.visibility = View.GONE
        viewBinding.close.setOnClickListener { closePreview() }
        viewBinding.addBtn.setOnClickListener {
            if (isSending) {
                return@setOnClickListener
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, 1001)
        }
        loadPicList()
    }

    /**
     * Read fresh on each call, so a send that finishes after the stored MAC has changed is filed
     * under the new one.
     */
    private fun mac(): String = SPUtils.getString(this, "lastDevMac")

    @SuppressLint("NotifyDataSetChanged")
    private fun loadPicList() {
        picList.clear()
        // Replaces rather than appends, so reloading after a send does not duplicate entries
        // already shown.
        picList.addAll(SPUtils.getSendPicList(this, mac()))
        viewBinding.noData.visibility = if (picList.isEmpty()) View.VISIBLE else View.GONE
        viewBinding.picList.adapter?.notifyDataSetChanged()
    }

    /** The mask shows either a picture full size (big_img) or the one being sent (send_img_layout). */
    private fun showPreview(path: String, sending: Boolean) {
        viewBinding.mask.visibility = View.VISIBLE
        viewBinding.bigImg.visibility = if (sending) View.GONE else View.VISIBLE
        viewBinding.sendImgLayout.visibility = if (sending) View.VISIBLE else View.GONE
        viewBinding.state.visibility = if (sending) View.VISIBLE else View.GONE
        Glide.with(this).load(File(path)).into(if (sending) viewBinding.sendImg else viewBinding.bigImg)
    }

    private fun closePreview() {
        // The picture being sent stays on screen until the transfer ends.
        if (!isSending) {
            viewBinding.mask.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick gives no data and returns here without any message.
        if (requestCode != 1001 || data?.data == null) {
            return
        }
        // A URI that cannot be turned into the path of a regular file is reported as a picture
        // error before the connection is checked.
        val path = FileDownloader.getFileAbsolutePath(this, data.data)
        if (path == null || !File(path).isFile) {
            MyToast.show(this, gs(R.string.pic_error))
            return
        }
        val btService = mApplication?.btService
        if (btService == null || !btService.isConnectDevice()) {
            MyToast.show(this, gs(R.string.no_connect_watch))
            return
        }
        sendPic(path)
    }

    private fun sendPic(picPath: String) {
        // Set before anything is shown, so a second pick or a close tap cannot interfere while the
        // send runs.
        isSending = true
        showPreview(picPath, true)
        viewBinding.state.text = gs(R.string.sending_img_file)
        sendFile(TransmissionUtil.TYPE_FILE_PHOTO, picPath, File(picPath).name, object : BtBase.SendFileCallback {
            override fun onSendProgress(path: String, progress: Int) {
                runOnUiThread {
                    viewBinding.state.text = gs(R.string.sending_img_file) + progress + "%"
                }
            }

            override fun onSendFinish(path: String?) {
                runOnUiThread {
                    isSending = false
                    // Only here is the picture recorded, using picPath, the path captured when the
                    // send began.
                    SPUtils.addSendPic(this@GalleryActivity, mac(), picPath)
                    viewBinding.state.text = gs(R.string.send_photo_suc)
                    MyToast.show(this@GalleryActivity, gs(R.string.send_photo_suc))
                    // isSending was cleared just above; otherwise closePreview would leave the
                    // mask up.
                    closePreview()
                    loadPicList()
                }
            }

            override fun onSendFail() {
                runOnUiThread {
                    // The mask stays open showing the fail text; with isSending cleared, the user
                    // can now close it.
                    isSending = false
                    viewBinding.state.text = gs(R.string.send_photo_fail)
                    MyToast.show(this@GalleryActivity, gs(R.string.send_photo_fail))
                }
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While sending, this falls through to super, so back leaves the activity instead of
        // closing the mask.
        if (viewBinding.mask.visibility == View.VISIBLE && !isSending) {
            closePreview()
        } else {
            super.onBackPressed()
        }
    }

    inner class PicAdapter : RecyclerView.Adapter<PicAdapter.ViewHolder>() {
        inner class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val image = ImageView(parent.context)
            /**
             * Parent width is 0 before the grid is first laid out, so the height falls back to
             * wrap content; at 1080 px wide, each row is 360 px tall.
             */
            val size = parent.width / 3
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setPadding(4, 4, 4, 4)
            return ViewHolder(image)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val path = picList[position]
            Glide.with(holder.image).load(File(path)).error(R.mipmap.album_fail).into(holder.image)
            // The listener is set again on every bind because holders are reused for other
            // positions.
            holder.image.setOnClickListener { showPreview(path, false) }
        }

        override fun getItemCount(): Int = picList.size
    }
}
