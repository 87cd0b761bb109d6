/*
 * Shows the songs already sent to the connected watch and lets the user add one MP3 at a time,
 * either from the system file picker or from MusicListActivity, then transfers it over Bluetooth
 * with sendFile. The list is first filled from what SPUtils stores for the connected device's MAC,
 * and is replaced whenever an UpdateMusicEvent arrives. The isSendingFile flag is the shared
 * state: a transfer sets it, and finish, failure, a SendFileEvent or a connection event with state
 * 1 clear it. While it is set, going back, picking a new song and swipe-deleting are refused.
 * MusicAdapter and MusicItemTouchHelper both work on musicList, linked through
 * ItemTouchHelperCallback.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.Music
import com.telrimex.btlib.event.ConnectedEvent
import com.telrimex.btlib.event.SendFileEvent
import com.telrimex.btlib.event.UpdateMusicEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityWatchMusicBinding
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils

import java.io.File
import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WatchMusicActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityWatchMusicBinding
    private lateinit var adapter: MusicAdapter
    /**
     * The single list the adapter reads; every change to it has to be followed by an adapter
     * notify call or the RecyclerView goes out of step.
     */
    private val musicList = ArrayList<Music>()
    /**
     * True from the moment a transfer is started until a callback or event clears it; every user
     * action that could leave the screen, start another transfer or delete a row checks it first.
     */
    private var isSendingFile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        viewBinding = ActivityWatchMusicBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Dismissed by cancelLoading in onMusicEvent, so the spinner stays up until the watch's
        // list arrives.
        showLoading()
        viewBinding.titleBar.title.text = gs(R.string.watch_music)
        viewBinding.titleBar.back.setOnClickListener {
            if (isSendingFile) {
                MyToast.show(this, R.string.sending_file)
                return@setOnClickListener
            }
            finish()
        }
        viewBinding.addMusicBtn.setOnClickListener {
            if (isSendingFile) {
                MyToast.show(this, R.string.sending_file)
                return@setOnClickListener
            }
            this.showPermissionTipDialog(gs(R.string.storage_permission_title),
                gs(R.string.storage_permission_content_music),
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted() {
                        try {
                            //调用系统文件管理器
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.setType("audio/*") //选择音频
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            //这样这个Intent启动的都是可以打开文件的应用
                            //调用系统文件管理器选择文件
                            startActivityForResult(
                                Intent.createChooser(intent, "选择音乐"), 1894
                            ) //自定义选择协议事件
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onPermissionDenied() {
                        MyToast.showShortToast(this@WatchMusicActivity, R.string.permission_denied)
                    }

                }, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // The phone's songs (MusicListActivity) are another way to pick; those already sent are marked.
        viewBinding.titleBar.rightBtn.visibility = View.VISIBLE
        viewBinding.titleBar.rightBtn.text = gs(R.string.phone_music)
        viewBinding.titleBar.rightBtn.setOnClickListener {
            if (isSendingFile) {
                MyToast.show(this, R.string.sending_file)
                return@setOnClickListener
            }
            // The ids of songs stored for this device go to MusicListActivity as strings under
            // "sendList" so it can mark them; with no Bluetooth service an empty list is passed.
            // The result comes back with request code 1895.
            val sent = getBtService()?.let { SPUtils.getSendMusicList(this, it.getConnectDeviceMac()) } ?: arrayListOf()
            startActivityForResult(Intent(this, MusicListActivity::class.java)
                .putStringArrayListExtra("sendList", ArrayList(sent.map { it.id.toString() })), 1895)
        }
        sendCodeMsg(10008)
        // Seeds the view from storage; with no service the list stays empty until an
        // UpdateMusicEvent fills it.
        getBtService()?.let {
            musicList.addAll(
                SPUtils.getSendMusicList(
                    this, it.getConnectDeviceMac()
                )
            )
        }
        adapter = MusicAdapter()
        viewBinding.musicList.layoutManager = LinearLayoutManager(this)
        viewBinding.musicList.adapter = adapter
        // Drag and swipe gestures reach the adapter through MusicItemTouchHelper.
        val mItemTouchHelper = ItemTouchHelper(MusicItemTouchHelper(adapter))
        mItemTouchHelper.attachToRecyclerView(viewBinding.musicList)
        if (musicList.isEmpty()) {
            viewBinding.noData.visibility = View.VISIBLE
        } else {
            viewBinding.noData.visibility = View.GONE
        }
    }

    /**
     * Both pickers share one checking path: non-empty path, file exists, name ends in .mp3 in any
     * case, size at most 14680064 bytes (14 × 1024 × 1024), and no song with the same title
     * already listed. For example a 15,000,000-byte file gets limit_tip, while one of exactly
     * 14680064 bytes passes because the test is strictly greater.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 1894 || requestCode == 1895) && data != null) {
            val uri = data.data
            // MusicListActivity (1895) answers with the picked Music in the "music" extra, not a Uri.
            val picked = data.getParcelableExtra<Music>("music")
            if (uri != null || picked != null) {
                // When both are present the Music from MusicListActivity wins over the Uri.
                val path = picked?.data ?: FileDownloader.getFileAbsolutePath(this, uri)
                Log.i("hwj_test", "file path ------ $path")
                if (!TextUtils.isEmpty(path)) {
                    // TextUtils.isEmpty returned false, so path is not null here.
                    val file = File(path!!)
                    if (!file.exists()) {
                        MyToast.show(this, gs(R.string.file_not_exist))
                        return
                    }
                    if (!path.lowercase().endsWith(".mp3")) {
                        MyToast.show(this, gs(R.string.mp3_tip))
                        return
                    }
                    // 14 MB upper limit
                    if (file.length() > 14680064L) {
                        MyToast.show(this, gs(R.string.limit_tip))
                        return
                    }
                    val selectMusic = Music()
                    // Only a song picked in MusicListActivity carries its id over; one from the
                    // file picker keeps the default id of Music().
                    picked?.let { selectMusic.id = it.id }
                    selectMusic.title = file.name
                    selectMusic.data = path
                    selectMusic.size = file.length()
                    // Duplicates are judged by file name alone, so two files called song.mp3 in
                    // different folders count as the same song.
                    for (music: Music in musicList) {
                        if (music.title == selectMusic.title) {
                            MyToast.show(this, gs(R.string.music_exist))
                            return
                        }
                    }
                    musicList.add(selectMusic)
                    if (musicList.size == 0) {
                        adapter.notifyItemInserted(0)
                    } else {
                        adapter.notifyItemInserted(musicList.size - 1)
                    }
                    viewBinding.noData.visibility = View.GONE
                    // Set before sendFile so the buttons and swipes are blocked at once.
                    isSendingFile = true
                    sendFile("music",
                        selectMusic.data,
                        selectMusic.title,
                        object : BtBase.SendFileCallback {
                            // Only a path containing the app's package name is deleted, so files
                            // elsewhere on the device are left alone. The song is written to
                            // SPUtils only here, after a finished transfer.
                            override fun onSendFinish(path: String?) {
                                isSendingFile = false
                                if (path != null && path.contains(packageName)) {
                                    File(path).delete()
                                }
                                runOnUiThread {
                                    viewBinding.state.text = gs(R.string.all_music)
                                    getBtService()?.let {
                                        SPUtils.addSendMusic(
                                            this@WatchMusicActivity,
                                            it.getConnectDeviceMac(),
                                            selectMusic
                                        )
                                    }
                                }
                            }

                            override fun onSendProgress(path: String, progress: Int) {
                                // The flag stays true until progress reaches 100; at 99 it is
                                // still set, at 100 it clears.
                                isSendingFile = progress < 100
                                runOnUiThread {
                                    viewBinding.state.text =
                                        gs(R.string.sending) + progress + "%"
                                }
                            }

                            // The row added earlier stays on screen but is never recorded in
                            // SPUtils, so it is missing from the stored list next time.
                            override fun onSendFail() {
                                isSendingFile = false
                                runOnUiThread {
                                    viewBinding.state.text = gs(R.string.all_music)
                                }
                            }
                        })
                } else {
                    MyToast.show(this, gs(R.string.not_support_file))
                }
            }
        }
    }

    /**
     * Any SendFileEvent resets the sending state, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendFileEvent(event: SendFileEvent) {
        isSendingFile = false
        viewBinding.state.text = gs(R.string.all_music)
    }

    /**
     * With no thread mode, EventBus delivers on the posting thread. A null list leaves the current
     * rows as they are; an empty one shows the no-data view.
     */
    @Subscribe
    fun onMusicEvent(event: UpdateMusicEvent) {
        cancelLoading()
        event.musicList?.let {
            musicList.clear()
            musicList.addAll(it)
            if (musicList.isEmpty()) {
                viewBinding.noData.visibility = View.VISIBLE
            } else {
                viewBinding.noData.visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        if (isSendingFile) {
            MyToast.show(this, R.string.sending_file)
            return
        }
        super.onBackPressed()
    }

    /**
     * Only state 1 clears the flag; other states change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectDeviceEvent(event: ConnectedEvent) {
        if (event.state == 1) {
            //连接状态改变
            isSendingFile = false//退出正在发送文件
        }
    }

    /**
     * Reads musicList straight from the activity and implements ItemTouchHelperCallback, so the
     * touch helper can forward deletes and moves to it.
     */
    inner class MusicAdapter : RecyclerView.Adapter<MusicAdapter.ViewHolder>(),
        ItemTouchHelperCallback {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.name)
            val move: ImageView = view.findViewById(R.id.move)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                this@WatchMusicActivity.layoutInflater.inflate(R.layout.item_contact, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = musicList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val music: Music = musicList[position]
            // Only the displayed text is trimmed; for example "song.MP3.mp3" shows as "song.mp3"
            // while the stored title keeps both extensions.
            holder.name.text =
                music.title
                    .replace(".MP3.mp3", ".mp3")
                    .replace(".mp3.MP3", ".mp3")
                    .replace(".MP3.MP3", ".mp3")
                    .replace(".mp3.mp3", ".mp3")
        }

        /**
         * The Music is read before removeAt so its title can still go to the watch with code 50025
         * and be removed from SPUtils for this device.
         */
        override fun onItemDelete(pos: Int) {
            val music = musicList[pos]
            this@WatchMusicActivity.sendCodeMsg(50025, music.title)
            musicList.removeAt(pos)
            notifyItemRemoved(pos)
            getBtService()?.let {
                SPUtils.removeSendMusic(this@WatchMusicActivity, it.getConnectDeviceMac(), music.title)
            }
            if (musicList.isEmpty()) {
                viewBinding.noData.visibility = View.VISIBLE
            }
        }

        /**
         * ItemTouchHelper calls this for each step of a drag, so a long drag is a chain of
         * neighbour swaps. The new order lives only in musicList and is not saved to SPUtils.
         */
        override fun onMove(fromPosition: Int, toPosition: Int) {
            Collections.swap(musicList, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    inner class MusicItemTouchHelper(val helperCallback: ItemTouchHelperCallback) :
        ItemTouchHelper.Callback() {

        override fun getMovementFlags(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Rows can be dragged up and down and swiped only toward END.
            return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.END
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            helperCallback.onMove(
                viewHolder.bindingAdapterPosition, target.bindingAdapterPosition
            )
            // Returning true tells ItemTouchHelper the move was applied, so it keeps the row at
            // its new place.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The swiped row has already slid away; notifyDataSetChanged redraws it in place.
            if (isSendingFile) {
                MyToast.show(this@WatchMusicActivity, R.string.sending_file)
                adapter.notifyDataSetChanged()
                return
            }
            // The Music object is kept rather than the position because the list can change while
            // the dialog is open, for example when an UpdateMusicEvent replaces it.
            val swiped = musicList.getOrNull(viewHolder.bindingAdapterPosition)
            showTipDialog(gs(R.string.warm_title),
                gs(R.string.delete_music),
                {
                    // The swiped song is looked up again when the dialog is confirmed.
                    val pos = swiped?.let { musicList.indexOf(it) } ?: -1
                    // If the song is gone by then, indexOf gives -1 and the row is only redrawn.
                    if (pos >= 0) helperCallback.onItemDelete(pos) else adapter.notifyDataSetChanged()
                },
                {
                    // Cancelling redraws the list so the swiped row comes back.
                    adapter.notifyDataSetChanged()
                })
        }
    }

    /**
     * Lets the touch helper drive deletes and moves without knowing about MusicAdapter.
     */
    interface ItemTouchHelperCallback {
        fun onItemDelete(pos: Int)
        fun onMove(fromPosition: Int, toPosition: Int)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
