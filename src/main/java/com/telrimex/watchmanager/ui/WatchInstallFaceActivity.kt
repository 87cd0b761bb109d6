/*
 * Shows the watch faces passed in the launching intent as a two-column grid and lets the user
 * delete the ones that are not marked default. onCreate copies the "installList" extra into
 * faceList, and the inner adapter reads that list both for its item count and for binding rows. A
 * delete click sends code 50024 with the face id through sendCodeMsg. A failed send reinserts the
 * row; a successful one on a connected device posts two EventBus events. The callbacks may arrive
 * off the main thread, so list and loading changes go through runOnUiThread.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.event.DeleteWatchFaceEvent
import com.telrimex.btlib.event.WatchFaceUpdateEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.WatchInstallFace
import com.telrimex.watchmanager.databinding.ActivityInstallFaceListBinding
import com.telrimex.watchmanager.utils.MyToast

import org.greenrobot.eventbus.EventBus

class WatchInstallFaceActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityInstallFaceListBinding
    private lateinit var watchFaceAdapter: WatchFaceAdapter
    /**
     * Single backing store for the adapter, filled in onCreate and edited by delete clicks; the
     * adapter keeps no copy, so any change here must be followed by a notify call.
     */
    private val faceList = mutableListOf<WatchInstallFace>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityInstallFaceListBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.installed_watch_face)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.installList.layoutManager = GridLayoutManager(this, 2)
        watchFaceAdapter = WatchFaceAdapter()
        // If the extra is missing, the list stays empty and the grid shows no items.
        intent.getParcelableArrayListExtra<WatchInstallFace>("installList")?.let { faceList.addAll(it) }
        viewBinding.installList.adapter = watchFaceAdapter
    }

    inner class WatchFaceAdapter: RecyclerView.Adapter<WatchFaceAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_install_face, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return faceList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val watchInstallFace: WatchInstallFace = faceList[position]
            val wallPaper = watchInstallFace.wallPaper
            if (wallPaper != null) {
                // The test matches ".gif" anywhere in the URL, so "face.gif?v=2" takes the
                // animated path and every other URL loads as a still image.
                if (wallPaper.previewImgUrl.contains(".gif")) {
                    Glide.with(holder.faceImg)
                        .asGif()
                        .load(wallPaper.previewImgUrl)
                        .into(holder.faceImg)
                } else {
                    Glide.with(holder.faceImg)
                        .load(wallPaper.previewImgUrl)
                        .into(holder.faceImg)
                }
                // The row is removed from the list before the watch replies, and a failed send
                // puts it back.
                holder.deleteIcon.setOnClickListener {
                    faceList.removeAt(position)
                    notifyDataSetChanged()
                    showLoading(R.string.deleting)
                    sendCodeMsg(50024, watchInstallFace.id, object : BtBase.SendMsgCallback {
                        override fun onResponse(msg: String?) {

                        }

                        override fun onSendFail(reason: String?) {
                            runOnUiThread {
                                cancelLoading()
                                // minOf clamps the reinsertion index when the list has shrunk
                                // meanwhile: with position 3 and two items left, the face is
                                // appended at index 2 instead of throwing
                                // IndexOutOfBoundsException.
                                faceList.add(minOf(position, faceList.size), watchInstallFace)
                                notifyDataSetChanged()
                            }
                            // The error toast appears only while a device is still connected;
                            // otherwise the row is silently restored.
                            if (btService?.isConnectDevice() == true) {
                                MyToast.showShortToast(this@WatchInstallFaceActivity, R.string.data_error)
                            }
                        }

                        override fun onSendSuc(msg: String?) {
                            runOnUiThread { cancelLoading() }
                            // The toast and both update events happen only when the service
                            // reports a connected device; otherwise the only visible effect is
                            // that the loading dialog closes.
                            if (btService?.isConnectDevice() == true) {
                                MyToast.showShortToast(this@WatchInstallFaceActivity, R.string.delete_success)
                                // 更新数据
                                EventBus.getDefault().post(WatchFaceUpdateEvent())
                                EventBus.getDefault().post(DeleteWatchFaceEvent())
                            }
                        }
                    })
                }
                // Visibility is set on every bind because recycled holders keep the previous row's
                // state; a value of 1 from isDefault() means the face cannot be deleted.
                if (watchInstallFace.isDefault() == 1) {
                    holder.deleteIcon.visibility = View.INVISIBLE
                } else {
                    holder.deleteIcon.visibility = View.VISIBLE
                }
            } else {
                // Rows without wallpaper data show a bundled placeholder and never offer deletion.
                holder.faceImg.setImageResource(R.mipmap.watch_face_default)
                holder.deleteIcon.visibility = View.INVISIBLE
            }
        }

        /**
         * Looks up both child views once per holder, so binding does not search the layout again.
         */
        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val faceImg: ImageView = view.findViewById(R.id.face_img)
            val deleteIcon: View = view.findViewById(R.id.delete)
        }
    }
}
