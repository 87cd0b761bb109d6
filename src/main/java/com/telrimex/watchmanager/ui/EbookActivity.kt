/*
 * Shows the e-books sent to the connected watch in a three-column grid, and lets the user add or
 * delete them over Bluetooth. The list starts with the books saved in SPUtils for the connected
 * device's MAC, and an UpdateEbookEvent replaces it; the loading view stays until that event
 * arrives. A .txt file picked in the system chooser or in SelectEbookActivity comes back under
 * request code 1894, and onActivityResult adds it to the list and sends it. While a transfer runs,
 * isSendingFile blocks leaving the screen, adding, selecting and deleting; the send callbacks and
 * the EventBus events clear it.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.EBook
import com.telrimex.btlib.event.ConnectedEvent
import com.telrimex.btlib.event.SendFileEvent
import com.telrimex.btlib.event.UpdateEbookEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityEbookBinding
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EbookActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityEbookBinding

    /**
     * Backs the adapter. Each change to it is followed by notifyDataSetChanged and a noData
     * update. Book names act as keys, both for the duplicate check and for deletion.
     */
    private val sendBookList = ArrayList<EBook>()

    /**
     * Set just before sendFile. It is cleared by onSendFinish, onSendFail, progress reaching 100,
     * any SendFileEvent, and a ConnectedEvent with state 1.
     */
    private var isSendingFile = false

    private lateinit var adapter: EBookAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityEbookBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = gs(R.string.ebook)
        // Uses the same guard as onBackPressed, so no path leaves the screen while a file is being
        // sent.
        viewBinding.titleBar.back.setOnClickListener {
            if (isSendingFile) {
                MyToast.show(this, R.string.sending_file)
                return@setOnClickListener
            }
            finish()
        }

        // In the code shown, only onEbookEvent cancels this loading view.
        showLoading()

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        // If there is no Bluetooth service, the list starts empty and noData is shown until a
        // device list arrives.
        getBtService()?.let {
            sendBookList.addAll(SPUtils.getSendEBookList(this, it.connectDeviceMac))
        }

        if (sendBookList.isEmpty()) {
            viewBinding.noData.visibility = View.VISIBLE
        } else {
            viewBinding.noData.visibility = View.GONE
        }

        viewBinding.bookList.layoutManager = GridLayoutManager(this, 3)
        adapter = EBookAdapter()
        viewBinding.bookList.adapter = adapter

        sendCodeMsg(10011)

        viewBinding.addBtn.setOnClickListener {
            if (isSendingFile) {
                MyToast.show(this, R.string.sending_file)
                return@setOnClickListener
            }
            showPermissionTipDialog(
                gs(R.string.storage_permission_title),
                gs(R.string.storage_permission_content),
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted() {
                        // Asks for openable text/plain content. It reuses code 1894, so the
                        // chooser and SelectEbookActivity both lead into the same handling in
                        // onActivityResult.
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "text/plain"
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        startActivityForResult(
                            Intent.createChooser(intent, gs(R.string.sel_txt_tip)),
                            1894
                        )
                    }

                    override fun onPermissionDenied() {
                        MyToast.show(this@EbookActivity, R.string.permission_denied)
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        // The phone's text files (SelectEbookActivity) are another way to pick; a tapped one comes back as 1894.
        viewBinding.titleBar.rightBtn.visibility = View.VISIBLE
        viewBinding.titleBar.rightBtn.text = gs(R.string.select)
        viewBinding.titleBar.rightBtn.setOnClickListener {
            if (isSendingFile) {
                MyToast.show(this, R.string.sending_file)
                return@setOnClickListener
            }
            startActivityForResult(Intent(this, SelectEbookActivity::class.java), 1894)
        }
    }

    /**
     * Only the request code and a non-null data Uri decide whether to go on; resultCode is not
     * checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1894 && data != null) {
            data.data?.let { uri ->
                val path = FileDownloader.getFileAbsolutePath(this, uri)
                MyLog.i("hwj_test", "file path ------ $path")
                if (path == null) {
                    MyToast.show(this, gs(R.string.not_support_file))
                    return
                }
                // Only these two exact suffixes are accepted, so "story.Txt" is rejected with the
                // selection tip.
                if (!(path.endsWith(".txt") || path.endsWith(".TXT"))) {
                    MyToast.show(this, gs(R.string.sel_txt_tip))
                } else {
                    val file = File(path)
                    if (!file.exists()) {
                        MyToast.show(this, gs(R.string.file_not_exist))
                        return
                    }
                    val ebook = EBook()
                    ebook.name = file.name
                    ebook.path = path
                    // Duplicates are matched by file name alone. After "/a/x.txt" has been added,
                    // "/b/x.txt" is rejected as already present.
                    for (book in sendBookList) {
                        if (book.getName() == ebook.getName()) {
                            MyToast.show(this, gs(R.string.ebook_exist))
                            return
                        }
                    }
                    // The book is shown before sending starts. It is saved to SPUtils only in
                    // onSendFinish, and a failed send takes it off the list again.
                    sendBookList.add(ebook)
                    adapter.notifyDataSetChanged()
                    viewBinding.noData.visibility = View.GONE

                    val fName = file.name
                    // Set before sendFile so that every guard is active for the whole transfer.
                    isSendingFile = true
                    sendFile("book", path, fName, object : BtBase.SendFileCallback {
                        override fun onSendFinish(path: String?) {
                            isSendingFile = false
                            try {
                                // The sent path is deleted only if it contains the app's package
                                // name, so files outside the app's own storage are kept. Any error
                                // during the delete is ignored.
                                if (path != null && path.contains(packageName)) {
                                    File(path).delete()
                                }
                            } catch (ignore: Exception) {
                            }

                            // Saves the book under the MAC of the device connected at finish time
                            // and resets the status text.
                            runOnUiThread {
                                viewBinding.state.text = gs(R.string.mine_book)
                                getBtService()?.let {
                                    SPUtils.addSendEBook(this@EbookActivity, it.connectDeviceMac, ebook)
                                }
                            }
                        }

                        override fun onSendFail() {
                            isSendingFile = false
                            runOnUiThread {
                                // Removes the same EBook instance that was added before sending.
                                // The list and the empty view are then restored.
                                sendBookList.remove(ebook)
                                adapter.notifyDataSetChanged()
                                if (sendBookList.isEmpty()) {
                                    viewBinding.noData.visibility = View.VISIBLE
                                }
                                MyToast.show(this@EbookActivity, R.string.send_fail)
                                viewBinding.state.text = gs(R.string.mine_book)
                            }
                        }

                        override fun onSendProgress(path: String, progress: Int) {
                            // The flag stays set below 100: progress 99 keeps it true and 100
                            // makes it false. The flag can therefore clear before onSendFinish
                            // runs.
                            isSendingFile = progress < 100
                            runOnUiThread { viewBinding.state.text = "${gs(R.string.sending)}${progress}%" }
                        }
                    })
                }
            }
        }
    }

    /**
     * Blocks the system back action while a file is being sent, in the same way as the title bar's
     * back button.
     */
    override fun onBackPressed() {
        if (isSendingFile) {
            MyToast.show(this, R.string.sending_file)
            return
        }
        super.onBackPressed()
    }

    /**
     * This uses the main thread mode, so it runs on the main thread. A null list leaves the
     * current list as it is, but loading is still cancelled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEbookEvent(event: UpdateEbookEvent) {
        cancelLoading()
        event.ebookList?.let {
            sendBookList.clear()
            sendBookList.addAll(it)
            if (sendBookList.isEmpty()) {
                viewBinding.noData.visibility = View.VISIBLE
            } else {
                viewBinding.noData.visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onSendFileEvent(event: SendFileEvent) {
        isSendingFile = false
        viewBinding.state.text = gs(R.string.mine_book)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectDeviceEvent(event: ConnectedEvent) {
        // Only state 1 clears the flag; every other state leaves it unchanged.
        if (event.state == 1) {
            isSendingFile = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * An inner class, so it reads sendBookList and isSendingFile from the activity directly.
     */
    inner class EBookAdapter : RecyclerView.Adapter<EBookAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cover: ImageView = itemView.findViewById(R.id.cover)
            val name: TextView = itemView.findViewById(R.id.name)
            val check: ImageView = itemView.findViewById(R.id.check)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_ebook, parent, false))
        }

        override fun getItemCount(): Int {
            return sendBookList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val book = sendBookList[position]
            holder.name.text = book.getName()
            // A long press starts deletion. Returning false while a send is running leaves the
            // press unconsumed.
            holder.itemView.setOnLongClickListener {
                if (isSendingFile) {
                    MyToast.show(this@EbookActivity, R.string.sending_file)
                    return@setOnLongClickListener false
                }
                // The position is captured at bind time. If the list has shrunk since then, for
                // example bound at 4 while the size is now 3, the press is ignored.
                if (position >= sendBookList.size) return@setOnLongClickListener false

                showTipDialog(
                    gs(R.string.warm_title),
                    "${gs(R.string.delete_tip)}${book.getName()}?"
                ) { v ->
                    sendBookList.remove(book)
                    // The delete code is sent and the saved entry removed without waiting for any
                    // reply from the device. The saved entry is removed only when a Bluetooth
                    // service is available.
                    sendCodeMsg(50026, book.getName())
                    getBtService()?.let {
                        SPUtils.removeSendEBook(this@EbookActivity, it.connectDeviceMac, book.getName())
                    }

                    adapter.notifyDataSetChanged()
                    // The empty view is only ever shown here; after a deletion, the list can only
                    // shrink, so it never needs hiding.
                    if (sendBookList.isEmpty()) {
                        viewBinding.noData.visibility = View.VISIBLE
                    }
                }
                true
            }
        }
    }

}
