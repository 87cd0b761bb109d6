/*
 * Lets the user pick a text ebook from shared storage and returns its file Uri to the caller as
 * the activity result. Once the storage permission prompt grants access, a worker thread reads
 * MediaStore rows into eBookList and sorts them by letter with PinyinComparator. The UI thread
 * then wires up the side bar, the search box and SortAdapter. Typing rebuilds a filtered, sorted
 * list through filterData, and touching a side-bar letter scrolls to that letter's first row
 * through getPositionForSection.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrimex.btlib.bean.EBook
import com.telrimex.btlib.utils.Util
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySelectEbookBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.PinyinUtils
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class SelectEbookActivity : BaseActivity() {
    private lateinit var viewBinding: ActivitySelectEbookBinding
    /**
     * Full sorted result of the scan. It is filled on the worker thread, only read on the UI
     * thread afterwards, and shown whenever the search box is empty.
     */
    private val eBookList = ArrayList<EBook>()
    /**
     * Stays null until the scan finishes. filterData and the side-bar listener dereference it with
     * !!, so they must only run after queryAllTxtFile has set it.
     */
    private var adapter: SortAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySelectEbookBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.back.setOnClickListener { finish() }
        // The loading indicator stays up until cancelLoading runs at the end of queryAllTxtFile's
        // UI block.
        showLoading()
        viewBinding.titleBar.title.text = "电子书"
        val linearLayoutManager = LinearLayoutManager(this)
        viewBinding.ebookList.layoutManager = linearLayoutManager
        // The scan starts only from onPermissionGranted. On denial the screen closes, so eBookList
        // is never filled without the read permission.
        showPermissionTipDialog(
            "存储权限",
            "应用将申请读取手机文件的权限,以便您可以选择电子书",
            object : BaseActivity.PermissionCallback {
                override fun onPermissionGranted() {
                    queryAllTxtFile()
                }

                override fun onPermissionDenied() {
                    finish()
                    MyToast.showShortToast(this@SelectEbookActivity, "请授予应用读取手机文件的权限")
                }

            },
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        viewBinding.confirmBtn.setOnClickListener {

        }
    }

    /**
     * Range is suppressed because getColumnIndex can return -1. The indexes used here come from
     * the projection below.
     */
    @SuppressLint("Range")
    fun queryAllTxtFiles(context: Context): List<EBook> {
        val txtFiles: MutableList<EBook> = mutableListOf()
        var cursor: Cursor? = null
        try {
            val contentResolver: ContentResolver = context.contentResolver
            val uri = MediaStore.Files.getContentUri("external")
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE
            )
            // No selection is passed, so every external file row is read and filtered in the loop.
            // A null cursor makes the !! below throw, and the catch turns that into an empty
            // result.
            cursor = contentResolver.query(uri, projection, null, null, null)
            cursor!!.let {
                val pathColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                val sizeColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                val idColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns._ID)

                while (it.moveToNext()) {
                    val path = it.getString(pathColumnIndex)
                    if (Util.isTxtFile(path) && File(path).exists()) { // Check if the file is a .txt file
                        val fileSize = it.getLong(sizeColumnIndex)
                        val id = it.getLong(idColumnIndex)
                        // Only files over 1024 bytes are kept. For example, a 1024-byte .txt is
                        // skipped and a 1025-byte one is listed.
                        if (fileSize > 1024) {
                            txtFiles.add(
                                EBook(
                                    id,
                                    fileSize,
                                    path
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure mid-scan keeps the rows already added and returns them. The finally block
            // closes the cursor on every path.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return txtFiles
    }

    private fun queryAllTxtFile() {
        // The MediaStore scan and the sort run off the main thread. Views read eBookList only
        // after runOnUiThread posts the block below.
        Thread {
            eBookList.addAll(queryAllTxtFiles(this))
            Collections.sort(eBookList, PinyinComparator())
            runOnUiThread {
                // All view setup is skipped if the activity closed during the scan, for example
                // after back was pressed.
                if (!isFinishing) {
                    viewBinding.sideBar.setTextView(viewBinding.dialog)

                    // The side bar passes a letter string, and its first char code is matched
                    // against each row's uppercased letter. For example, touching B gives 66 and
                    // scrolls the first row whose letter starts with b or B to the top. A result
                    // of -1 means no row matched, and the list stays where it is.
                    viewBinding.sideBar.setOnTouchingLetterChangedListener { s: String ->
                        val position = adapter!!.getPositionForSection(s[0].code)
                        if (position != -1) {
                            val layoutManager = viewBinding.ebookList.layoutManager as LinearLayoutManager
                            layoutManager.scrollToPositionWithOffset(position, 0)
                        }
                    }

                    // The adapter starts on eBookList itself, so the unfiltered view shares that
                    // list's sorted order.
                    adapter = SortAdapter(this, eBookList)
                    viewBinding.input.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // filterData runs from both onTextChanged and afterTextChanged, so
                            // each edit filters and redraws twice with the same text.
                            filterData(s.toString())
                        }

                        override fun afterTextChanged(s: Editable?) {
                            filterData(s.toString())
                        }
                    })
                    viewBinding.ebookList.adapter = adapter
                    cancelLoading()
                }
            }
        }.start()
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     */
    fun filterData(filterStr: String) {
        var listFound: MutableList<EBook>? = ArrayList()
        val comparator: PinyinComparator = PinyinComparator()
        // Empty text restores the full list. Sorting it again keeps its existing order.
        if (TextUtils.isEmpty(filterStr)) {
            listFound = eBookList
        } else {
            listFound!!.clear()
            for (filterDateBean in eBookList) {
                val name: String? = filterDateBean.name
                // A row matches if its name contains the text case-sensitively, or if the string
                // PinyinUtils.getFirstSpell returns for the name starts with the text as is,
                // lowercased or uppercased. For example, if that string is "Ab", both "ab" and
                // "AB" match. Names must be non-null here.
                if (name!!.indexOf(filterStr) != -1 ||
                    PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                    || (PinyinUtils.getFirstSpell(name)
                        .lowercase(Locale.getDefault())
                        .startsWith(filterStr)
                            || PinyinUtils.getFirstSpell(name)
                        .uppercase(Locale.getDefault())
                        .startsWith(filterStr))) {
                    listFound.add(filterDateBean)
                }
            }
        }
        // The result is sorted with the same comparator as eBookList, so getPositionForSection
        // scans rows in letter order.
        Collections.sort(listFound, comparator)
        adapter!!.updateList(listFound)
    }

    /**
     * RecyclerView适配器
     */
    inner class SortAdapter(context: Context, list: List<EBook>) :
        RecyclerView.Adapter<SortAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater
        /**
         * Holds the list currently shown. updateList replaces this reference rather than copying
         * the list.
         */
        private var mData: List<EBook> = list
        private val mContext: Context = context
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = mInflater.inflate(R.layout.item_music, parent, false)
            val viewHolder:ViewHolder = ViewHolder(view)
            viewHolder.tbPhone = view.findViewById(R.id.phone)
            viewHolder.tvName = view.findViewById(R.id.name)
            viewHolder.tvTag = view.findViewById(R.id.tag)
            viewHolder.sel = view.findViewById(R.id.icon_sel)

            return viewHolder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The tag view is always hidden in this list.
            holder.tvTag!!.visibility = View.GONE
            holder.itemView.setOnClickListener {
                // position is captured at bind time. updateList redraws all rows after each
                // filter, so every listener is rebound to the current list. The caller gets the
                // file Uri from the result Intent's data.
                setResult(RESULT_OK, Intent().setData(Uri.fromFile(File(mData[position].path))))
                finish()
            }
            holder.tvName!!.text = mData[position].name
            holder.tbPhone!!.text = mData[position].path
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        fun updateList(list: List<EBook>) {
            mData = list
            // Refreshes the whole list, since a filtered list can differ from the previous one at
            // any position.
            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName: TextView? = null
            var tvTag: TextView? = null
            var tbPhone: TextView? = null
            var sel: ImageView? = null
        }

        /**
         * 获取此位置的项目
         */
        fun getItem(position: Int): Any {
            return mData[position]
        }

        /**
         * 根据列表的当前位置获取分类的首字母的Char ascii值
         */
        private fun getSectionForPosition(position: Int): Int {
            // Returns the code of the row letter's first char without uppercasing it, unlike
            // getPositionForSection.
            return mData[position].letter!![0].code
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        fun getPositionForSection(section: Int): Int {
            var i = 0
            val count = itemCount
            // Linear scan from the top. It returns the first row whose uppercased letter begins
            // with the char of section, otherwise -1.
            while (i < count) {
                val sortStr: String? = mData[i].letter
                val firstChar: Char = sortStr!!.uppercase(Locale.getDefault())[0]
                if (firstChar.code == section) {
                    return i
                }
                i++
            }
            return -1
        }

        init {
            // The inflater comes from the context passed in and is used by onCreateViewHolder.
            this.mInflater = LayoutInflater.from(mContext)
        }
    }

    /**
     * 根据A-Z的顺序排序
     */
    inner class PinyinComparator : Comparator<EBook> {
        override fun compare(o1: EBook, o2: EBook): Int {
            // Equal letters return 0, so the stable Collections.sort keeps their scan order. "@"
            // always sorts first and "#" last: for "@" vs "#" the first branch gives -1, and for
            // "#" vs "A" the second branch gives 1. Other letters fall back to String.compareTo,
            // so "B" comes before "a" by char code.
            return if (o1.letter == o2.letter) {
                0
            } else if (o1.letter == "@" || o2.letter == "#") {
                -1
            } else if (o2.letter == "@" || o1.letter == "#") {
                1
            } else {
                o1.letter!!.compareTo(o2.letter!!)
            }
        }
    }
}
