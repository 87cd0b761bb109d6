/*
 * Lets the user pick one song from the device's music library, after a storage permission prompt.
 * The library query runs on a worker thread. It fills musicList, sorts it by letter with
 * PinyinComparator, then builds the adapter, side-bar index and search box on the UI thread.
 * Typing in the search box narrows the list shown through filterData. Tapping a row returns that
 * Music in the "music" extra with RESULT_OK and closes the screen. Rows whose id appears in the
 * incoming "sendList" extra are shown as selected.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.content.Context
import android.content.Intent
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
import com.telrimex.btlib.bean.Music
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityMusicListBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.PinyinUtils
import java.util.Collections
import java.util.Locale

class MusicListActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityMusicListBinding
    /**
     * Filled once by queryAllMusic. It is the source list that every search result is taken from.
     */
    private val musicList = ArrayList<Music>()
    private var adapter: SortAdapter? = null
    private val sendFileList = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMusicListBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.phone_music)
        viewBinding.titleBar.back.setOnClickListener { finish() }
        val array = intent.getStringArrayListExtra("sendList")
        array?.let {
            sendFileList.addAll(it)
        }
        viewBinding.musicList.layoutManager = LinearLayoutManager(this)
        // The query runs only if permission is granted. On denial the screen shows a toast and
        // finishes without querying.
        showPermissionTipDialog(
            gs(R.string.storage_permission_title),
            gs(R.string.storage_permission_content_music),
            object : PermissionCallback {
                override fun onPermissionGranted() {
                    queryAllMusic()
                }

                override fun onPermissionDenied() {
                    MyToast.showShortToast(this@MusicListActivity, gs(R.string.permission_denied))
                    finish()
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * The content resolver query and cursor reading run off the main thread. Views are touched
     * only inside runOnUiThread.
     */
    private fun queryAllMusic() {
        Thread {
            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            val columns = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA
            )
            val cursor = contentResolver.query(
                uri,
                columns,
                MediaStore.Audio.Media.IS_MUSIC + "!= 0",
                null,
                null
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val music = Music()
                    // getColumnIndex returns -1 for a missing column. Each guard then leaves that
                    // Music field at its default instead of reading a bad index.
                    if (cursor.getColumnIndex(MediaStore.Audio.Media._ID) >= 0) {
                        music.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                    }
                    if (cursor.getColumnIndex(MediaStore.Audio.Media.TITLE) >= 0) {
                        music.title =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                        music.letter = PinyinUtils.getFirstSpell(music.title)
                    }
                    if (cursor.getColumnIndex(MediaStore.Audio.Media.DATA) >= 0) {
                        music.data =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                    }
                    music.isSend = sendFileList.contains(music.id.toString())
                    musicList.add(music)
                }
                cursor.close()
            }
            Collections.sort(musicList, PinyinComparator())
            runOnUiThread {
                // Skips all view setup when the activity is already finishing.
                if (!isFinishing) {
                    viewBinding.sideBar.setTextView(viewBinding.dialog)
                    //设置右侧触摸监听
                    viewBinding.sideBar.setOnTouchingLetterChangedListener { s ->
                        //该字母首次出现的位置
                        val position: Int = adapter!!.getPositionForSection(s[0].code)
                        if (position != -1) {
                            (viewBinding.musicList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                position,
                                0
                            )
                        }
                    }
                    adapter = SortAdapter(this, musicList)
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
                            // Both this callback and afterTextChanged pass the current text to
                            // filterData.
                            filterData(s.toString())
                        }

                        override fun afterTextChanged(s: Editable?) {
                            filterData(s.toString())
                        }
                    })
                    viewBinding.musicList.adapter = adapter
                }
            }
        }.start()
    }

    /**
     * Picks the rows that match filterStr from musicList, sorts them by letter and hands them to
     * the adapter. It requires that the adapter has already been created.
     */
    fun filterData(filterStr: String) {
        val comparator = PinyinComparator()
        var filterDateList: MutableList<Music> = ArrayList()
        // An empty filter reuses musicList itself, so the full list is shown and sorted in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = musicList
        } else {
            filterDateList.clear()
            for (music in musicList) {
                val name = music.title
                // A row matches if its title contains filterStr, or if the first-spell string
                // starts with filterStr as returned, lowercased or uppercased. For example, a
                // first-spell of "ABC" matches "ab" through the lowercase form.
                if (name.indexOf(filterStr) != -1 ||
                    PinyinUtils.getFirstSpell(name).startsWith(filterStr) ||
                    PinyinUtils.getFirstSpell(name)
                        .lowercase(
                            Locale.getDefault()
                        ).startsWith(filterStr) ||
                    PinyinUtils.getFirstSpell(name)
                        .uppercase(
                            Locale.getDefault()
                        ).startsWith(filterStr)
                ) {
                    filterDateList.add(music)
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, comparator)
        adapter!!.updateList(filterDateList)
    }

    /**
     * Orders songs by their letter. "@" sorts before everything and "#" sorts after everything.
     * For example, "@" vs "B" gives -1, "#" vs "B" gives 1 and "@" vs "#" gives -1. Any other pair
     * is compared as plain strings.
     */
    inner class PinyinComparator : Comparator<Music> {
        override fun compare(o1: Music, o2: Music): Int {
            return if (o1.letter == o2.letter) {
                0
            } else if (o1.letter == "@" || o2.letter == "#") {
                -1
            } else if (o1.letter == "#" || o2.letter == "@") {
                1
            } else {
                o1.letter.compareTo(o2.letter)
            }
        }
    }

    /**
     * Shows the rows in mData. updateList swaps the list reference and then redraws every row.
     */
    inner class SortAdapter(context: Context, private var mData: List<Music>) :
        RecyclerView.Adapter<SortAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)
        private val mContext: Context = context

        /**
         * The fields stay null until onCreateViewHolder fills them. onBindViewHolder relies on
         * that with !!.
         */
        inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
            var tvName: TextView? = null
            var tvTag: TextView? = null
            var tbPhone: TextView? = null
            var sel: ImageView? = null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.item_music, parent, false)
            val holder = ViewHolder(view)
            holder.tbPhone = view.findViewById(R.id.phone)
            holder.tvName = view.findViewById(R.id.name)
            holder.tvTag = view.findViewById(R.id.tag)
            holder.sel = view.findViewById(R.id.icon_sel)
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The tag view is hidden on every row.
            holder.tvTag!!.visibility = View.GONE
            // The click reads mData at bind time. The result carries the whole Music object under
            // "music", and the activity finishes immediately.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.putExtra("music", mData[position])
                setResult(RESULT_OK, intent)
                finish()
            }
            holder.tvName!!.text = mData[position].title
            holder.tbPhone!!.text = mData[position].data
            holder.sel!!.isSelected = mData[position].isSend
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        fun updateList(list: List<Music>) {
            mData = list
            notifyDataSetChanged()
        }

        fun getItem(position: Int): Any {
            return mData[position]
        }

        /**
         * 根据位置获取分类首字母的Char ascii值
         */
        private fun getSectionForPosition(position: Int): Int {
            return mData[position].letter[0].code
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        fun getPositionForSection(section: Int): Int {
            // Scans from the top and returns the first row whose uppercased letter has the code
            // given by section. For example, letter "a" becomes 'A', with code 65, and matches
            // section 65. It returns -1 if no row matches.
            for (i in 0 until itemCount) {
                val sortStr = mData[i].letter
                val firstChar = sortStr.uppercase(Locale.getDefault())[0]
                if (firstChar.code == section) {
                    return i
                }
            }
            return -1
        }
    }
}
