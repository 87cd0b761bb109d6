/*
 * Lets the user pick phone contacts to put on a watch. onCreate loads the device contacts on a
 * background thread and sorts them with PinyinComparator. It marks the contacts whose number
 * matches one passed in the "contactList" extra, then wires up the list, a letter side bar and a
 * text filter on the UI thread. Tapping a row toggles it and at once sends an add or remove
 * command through sendCodeMsg. The confirm button returns the passed-in contacts plus the selected
 * ones, unique by phone number, in the same extra. mSelectPos holds row indices of whatever list
 * the adapter shows, so filterData rebuilds it each time that list changes.
 */
package com.telrimex.watchmanager.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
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
import com.telrimex.btlib.bean.WatchContact
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySelectContactBinding
import com.telrimex.watchmanager.utils.ContactUtils
import com.telrimex.watchmanager.utils.ContactUtils.Contact
import com.telrimex.watchmanager.utils.PinyinComparator
import com.telrimex.watchmanager.utils.PinyinUtils
import java.util.Collections
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class SelectContactActivity : BaseActivity() {
    private val TAG = "SelectContact"
    private lateinit var viewBinding: ActivitySelectContactBinding
    /**
     * Every device contact, sorted by PinyinComparator once loaded; the adapter starts out showing
     * this same list object.
     */
    private var mAllContact: ArrayList<Contact> = ArrayList()

    /**
     * Contacts meant for the watch: those passed in, plus each row tapped on here, minus each row
     * tapped off. Rows are matched to these entries only by phone number.
     */
    private val mSelectContact: ArrayList<WatchContact> = ArrayList()
    /**
     * Selected row indices kept as strings, so contains and remove compare by value. They index
     * the list the adapter currently shows, which after filtering is not mAllContact.
     */
    private val mSelectPos = ArrayList<String>()
    private lateinit var adapter: SortAdapter
    /**
     * Next uId to hand out; it advances by one on every tap that selects a row and on every
     * contact built at confirm.
     */
    private var oldCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySelectContactBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.select_contact)

        intent.getParcelableArrayListExtra<WatchContact>("contactList")?.let {
            mSelectContact.addAll(it)
        }
        MyLog.i(TAG, "old contact size ----------- ${mSelectContact.size}")
        // New contacts take uIds counting up from one past the largest incoming uId. With uIds 0..3
        // passed in, the next ones get 4, 5 and so on (the count alone clashes once one was deleted).
        oldCount = (mSelectContact.maxOfOrNull { it.uId } ?: -1) + 1
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.contactList.layoutManager = LinearLayoutManager(this)
        // Reading contacts runs off the main thread; every view change inside it is posted back
        // with runOnUiThread.
        Thread {
            mSelectPos.clear()
            mAllContact = ContactUtils.getAllContacts(this)
            if (mAllContact == null || mAllContact.isEmpty()) {
                MyLog.e(TAG, "contact is empty")
                runOnUiThread {
                    viewBinding.noData.visibility = View.VISIBLE
                }
            } else {
                Collections.sort(mAllContact, PinyinComparator())
                // For each passed-in contact, the first sorted row with the same phone number is
                // marked; a contact with no matching row marks nothing.
                for (c in mSelectContact) {
                    for (i in 0 until mAllContact.size) {
                        if (mAllContact[i].phoneNumber == c.phone) {
                            mSelectPos.add(i.toString())
                            break
                        }
                    }
                }
                MyLog.i(TAG, "update select pos ----------- ${mSelectPos.size}")
                // Skips building the list when the activity is already closing by the time loading
                // ends.
                if (!isFinishing) {
                    runOnUiThread {
                        viewBinding.noData.visibility = View.GONE
                        adapter = SortAdapter(this, mAllContact)
                        viewBinding.sideBar.setTextView(viewBinding.dialog)
                        viewBinding.sideBar.setOnTouchingLetterChangedListener {
                            // The touched letter's character code is looked up; -1 means no row
                            // has that letter, so the list stays where it is.
                            val position: Int = adapter.getPositionForSection(it[0].code)
                            if (position != -1) {
                                (viewBinding.contactList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                            }
                        }
                        // Both callbacks refilter, so each edit runs filterData twice with the
                        // same text.
                        viewBinding.input.addTextChangedListener(object : TextWatcher {
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                filterData(s.toString())
                            }

                            override fun afterTextChanged(s: Editable?) {
                                filterData(s.toString())
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }
                        })
                        viewBinding.contactList.adapter = adapter
                    }
                }
            }
        }.start()
        // The adapter is uninitialised if confirm is pressed before loading ends or when no
        // contacts were found; indices are then read from mAllContact.
        viewBinding.confirmBtn.setOnClickListener {
            val newList = ArrayList<Contact>()
            mSelectPos.forEach {
                newList.add(if (this::adapter.isInitialized) adapter.getItem(it.toInt()) as Contact else mAllContact[it.toInt()])
            }
            val result = ArrayList<WatchContact>()
            result.addAll(mSelectContact)
            // A built contact whose phone number is already in result is dropped. Rows tapped on
            // here are already in mSelectContact, so their new copies are dropped this way.
            for (c in newList) {
                val contact = WatchContact().apply {
                    name = c.name
                    phone = c.phoneNumber
                    uId = oldCount++
                }
                if (!checkExist(result, contact)) {
                    result.add(contact)
                }
            }
            // The launching intent is reused, with its "contactList" extra replaced by the result.
            val intent = intent
            intent.putExtra("contactList", result)
            setResult(Activity.RESULT_OK, intent)
            MyLog.i(TAG, "new select size --------- : ${result.size}")
            finish()
        }
    }

    /**
     * True when any contact in the list has the same phone string as watch; names and uIds are not
     * compared.
     */
    private fun checkExist(watchContact: ArrayList<WatchContact>, watch: WatchContact): Boolean {
        watchContact.forEach {
            if (it.phone == watch.phone) {
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds the shown list for the filter text. Empty text shows mAllContact itself. Otherwise
     * a contact stays if its name contains the text, or if PinyinUtils.getFirstSpell of the name
     * starts with the text as is, lowercased or uppercased. For example, a first spell of "ZHS" is
     * kept for "ZH" as is and for "zh" through the lowercased form.
     */
    fun filterData(filterStr: String) {
        var filterDateList: MutableList<Contact> = ArrayList()
        val pinyinComparator = PinyinComparator()
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mAllContact
        } else {
            filterDateList.clear()
            for (sortModel in mAllContact) {
                val name: String = sortModel.name
                if (name.indexOf(filterStr) != -1 || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                    || PinyinUtils.getFirstSpell(name).lowercase(Locale.getDefault()).startsWith(filterStr)
                    || PinyinUtils.getFirstSpell(name).uppercase(Locale.getDefault()).startsWith(filterStr)
                ) {
                    filterDateList.add(sortModel)
                }
            }
        }
        // Selection is recomputed against the filtered list: row i is marked when its number
        // equals any number in mSelectContact.
        mSelectPos.clear()
        for (i in 0 until filterDateList.size) {
            for (j in 0 until mSelectContact.size) {
                if (filterDateList[i].phoneNumber == mSelectContact[j].phone) {
                    mSelectPos.add(i.toString())
                    break
                }
            }
        }
        MyLog.i(TAG, "2 update select pos ----------- ${mSelectPos.size}")
        // With empty text this sorts mAllContact itself in place.
        Collections.sort(filterDateList, pinyinComparator)
        adapter.updateList(filterDateList)
    }

    /**
     * Shows contacts with a selection icon. Its click handler edits the activity's mSelectPos and
     * mSelectContact, which the inner class gives it access to.
     */
    inner class SortAdapter(context: Context, data: List<Contact?>) : RecyclerView.Adapter<SortAdapter.ViewHolder?>() {

        /**
         * Set in init and replaced by updateList, so it is never null after construction; the !!
         * reads below rely on that.
         */
        private var mData: List<Contact?>? = null
        private val mInflater: LayoutInflater
        private val mContext: Context?

        inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
            lateinit var tvTag: TextView
            lateinit var tvName: TextView
            lateinit var tbPhone: TextView
            lateinit var sel: ImageView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.item_contact_detail, parent, false)
            val holder = ViewHolder(view)
            holder.tbPhone = view.findViewById<View?>(R.id.phone) as TextView
            holder.tvName = view.findViewById<View?>(R.id.name) as TextView
            holder.tvTag = view.findViewById<View?>(R.id.tag) as TextView
            holder.sel = view.findViewById(R.id.icon_sel)
            return holder
        }

        /**
         * The tag view is hidden on every row.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvTag.visibility = View.GONE
            // The listener captures the position at bind time, and each rebind replaces it.
            holder.itemView.setOnClickListener {
                // Taps for which isFastClick(600) returns true are ignored.
                if (!isFastClick(600)) {
                    if (mSelectPos.contains(position.toString())) {
                        mSelectPos.remove(position.toString())
                        MyLog.i(TAG, "4 update select pos ----------- ${mSelectPos.size}")
                        val contact = mData!![position]
                        // Only the first watch contact with the row's number is removed, and the
                        // remove command carries that contact's uId.
                        run loop@{
                            mSelectContact.forEachIndexed { index, c ->
                                if (c.phone == contact!!.phoneNumber) {
                                    val removed = mSelectContact.removeAt(index)
                                    MyLog.i("SelectContactActivity", "remove contact --------- : ${mSelectContact.size}")
                                    sendRemoveContactCmdToWatch(removed.uId)
                                    return@loop
                                }
                            }
                        }
                    } else {
                        mSelectPos.add(position.toString())
                        val contact = mData!![position]
                        MyLog.i(TAG, "3 update select pos ----------- ${mSelectPos.size}")
                        val watchContact = WatchContact()
                        watchContact.name = contact!!.name
                        watchContact.phone = contact.phoneNumber
                        // The new watch contact takes the next uId: with oldCount 4 it gets 4, and
                        // oldCount becomes 5.
                        watchContact.uId = oldCount++
                        mSelectContact.add(watchContact)
                        sendAddContactCmdToWatch(watchContact)
                    }
                    // Rebinding the row refreshes its selection icon from mSelectPos.
                    notifyItemChanged(position)
                }
            }

            holder.sel.isSelected = mSelectPos.contains(position.toString())
            holder.tvName.text = mData!![position]!!.name
            holder.tbPhone.text = mData!![position]!!.phoneNumber
        }

        override fun getItemCount(): Int {
            return mData!!.size
        }

        /**
         * Replaces the shown list and redraws every row; mSelectPos must already index the new
         * list, as filterData ensures.
         */
        fun updateList(list: List<Contact?>) {
            mData = list
            notifyDataSetChanged()
        }

        fun getItem(position: Int): Any {
            return mData!![position]!!
        }

        /**
         * Character code of the first char of the row's letter, without uppercasing.
         */
        private fun getSectionForPosition(position: Int): Int {
            return mData!![position]!!.letter[0].code
        }

        /**
         * Linear scan for the first row whose letter, uppercased, begins with the character whose
         * code is section; it returns -1 if there is none. For example, section 66 ('B') matches a
         * row whose letter is "b".
         */
        fun getPositionForSection(section: Int): Int {
            for (i in 0 until itemCount) {
                val sortStr = mData!![i]!!.letter
                val firstChar: Int = sortStr.uppercase(Locale.getDefault())[0].code
                if (firstChar == section) {
                    return i
                }
            }
            return -1
        }

        init {
            mData = data
            mContext = context
            mInflater = LayoutInflater.from(context)
        }
    }

    /**
     * Sends one contact as a one-element JSON array under code 50013; every field other than name,
     * phone and uId is sent as an empty string.
     */
    private fun sendAddContactCmdToWatch(contact: WatchContact) {
        val phoneJSONArray = JSONArray()
        val obj = JSONObject()
        obj.put("name", contact.name) // 联系人名字
        obj.put("phone", contact.phone)
        obj.put("uId", contact.uId)
        obj.put("shortPhone", "")
        obj.put("workPhone", "")
        obj.put("qq", "")
        obj.put("extra1", "")
        obj.put("extra2", "")
        obj.put("extra3", "")
        obj.put("extra4", "")
        obj.put("extra5", "")
        phoneJSONArray.put(obj)
        sendCodeMsg(50013, phoneJSONArray.toString())
    }

    /**
     * Removal sends only the uId, as decimal text, under code 50015.
     */
    private fun sendRemoveContactCmdToWatch(watchId: Int) {
        sendCodeMsg(50015, watchId.toString())
    }
}
