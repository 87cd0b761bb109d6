/*
 * Shows the watch's contacts and lets the user add them from the phone, reorder them by drag and
 * delete them by swipe. contactList is the one shared list that everything uses. It is first
 * filled from the last saved copy in SPUtils. An UpdateContactEvent from EventBus then replaces
 * it, and a result from the picker activity replaces it again. Each change refreshes the count
 * text and the empty view, then notifies the adapter, which reads the list directly. A swipe
 * delete is sent to the watch at once, but new contacts and the new order go only when confirm
 * sends the whole list.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrimex.btlib.bean.WatchContact
import com.telrimex.btlib.event.UpdateContactEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityContactBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ContactActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityContactBinding

    /**
     * The adapter, the touch callbacks, the picker intent and the confirm payload all use this
     * list. It is refilled in place with clear and addAll, so the adapter keeps the same
     * reference.
     */
    private val contactList = arrayListOf<WatchContact>()
    /**
     * Created in onCreate, and every later use relies on that with !!.
     */
    private var adapter: ContactAdapter? = null

    private var isUpdate: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the request further down in onCreate lets the watch's reply event
        // reach onUpdateContactEvent.
        EventBus.getDefault().register(this)
        viewBinding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = resources.getString(R.string.contact)
        viewBinding.titleBar.back.setOnClickListener { finish() }
        viewBinding.titleBar.rightIcon.visibility = View.VISIBLE
        viewBinding.titleBar.rightIcon.setImageResource(R.mipmap.contact_add)
        viewBinding.titleBar.rightIcon.setOnClickListener {
            val title = resources.getString(R.string.contact_permission_title)
            val msg = resources.getString(R.string.contact_permission_tip)
            // The picker opens only after READ_CONTACTS is granted. A denial shows a toast and
            // leaves the list as it is.
            showPermissionTipDialog(title, msg, object : PermissionCallback {
                override fun onPermissionGranted() {
                    val contactSelect = Intent(this@ContactActivity, SelectContactActivity::class.java)
                    // Passes the current list and its size. The request code must match the check
                    // in onActivityResult, where the result replaces the whole list.
                    contactSelect.putExtra("contactList", contactList)
                    contactSelect.putExtra("oldCount", contactList.size)
                    startActivityForResult(contactSelect, 1928)
                }

                override fun onPermissionDenied() {
                    MyToast.showShortToast(this@ContactActivity, R.string.no_permission)
                }
            }, Manifest.permission.READ_CONTACTS)
        }

        // The loading indicator stays until onUpdateContactEvent cancels it.
        showLoading()
        // Ask the watch for its contact list
        sendCodeMsg(10004)

        // The list as shown (picked, reordered) goes to the watch as one change, then the page closes.
        viewBinding.confirmBtn.setOnClickListener {
            // Each contact becomes {name, phone, uId} in display order, so a drag reorder reaches
            // the watch. For example, two rows give a two-element array.
            val array = org.json.JSONArray()
            contactList.forEach { array.put(org.json.JSONObject().put("name", it.name).put("phone", it.phone).put("uId", it.uId)) }
            sendCodeMsg(50014, array)
            finish()
        }

        adapter = ContactAdapter()
        viewBinding.contactList.layoutManager = LinearLayoutManager(this)
        viewBinding.contactList.adapter = adapter
        // adapter was assigned on the line above, so !! holds here.
        val itemTouchHelper = ItemTouchHelper(ContactItemTouchHelper(adapter!!))
        itemTouchHelper.attachToRecyclerView(viewBinding.contactList)
        // The saved copy is shown at once, before the watch has answered.
        showLocalContact()
        if (contactList.isEmpty()) {
            viewBinding.noData.visibility = View.VISIBLE
        } else {
            viewBinding.noData.visibility = View.GONE
        }
    }

    /**
     * Count text is the size followed by the count string, so 3 contacts give "3" plus
     * contact_count.
     */
    private fun showLocalContact() {
        contactList.clear()
        contactList.addAll(SPUtils.getLastWatchContactList(this))
        viewBinding.count.text = "${contactList.size}${resources.getString(R.string.contact_count)}"
        if (contactList.isEmpty()) {
            viewBinding.noData.visibility = View.VISIBLE
        } else {
            viewBinding.noData.visibility = View.GONE
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a picker result with RESULT_OK is handled. A cancelled pick leaves the list
        // unchanged.
        if (requestCode == 1928 && resultCode == Activity.RESULT_OK) {
            isUpdate = true
            contactList.clear()
            // With RESULT_OK the picker must return the "contactList" extra, because data!! and
            // list!! throw without it.
            val list = data!!.getParcelableArrayListExtra<WatchContact>("contactList")
            contactList.addAll(list!!)
            viewBinding.count.text = "${contactList.size}${resources.getString(R.string.contact_count)}"
            if (contactList.isEmpty()) {
                viewBinding.noData.visibility = View.VISIBLE
            } else {
                viewBinding.noData.visibility = View.GONE
            }
            adapter!!.notifyDataSetChanged()
            // After a pick, the confirm button is enabled and made fully opaque.
            viewBinding.confirmBtn.isEnabled = true
            viewBinding.confirmBtn.alpha = 1f
        }
    }

    /**
     * Draws contactList and receives drag and swipe actions through ItemTouchHelperCallback.
     */
    inner class ContactAdapter : RecyclerView.Adapter<ContactAdapter.ViewHolder>(),
        ItemTouchHelperCallback {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.name)
            val move: ImageView = view.findViewById(R.id.move)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_contact, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = contactList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val contact = contactList[position]
            holder.name.text = contact.name
        }

        /**
         * Swapping and then calling notifyItemMoved keeps the list and the rows in step. A drag
         * from 0 to 2 reported as 0→1 then 1→2 turns [a, b, c] into [b, c, a].
         */
        override fun onMove(fromPosition: Int, toPosition: Int) {
            Collections.swap(contactList, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * pos must still point at the contact being removed. Its uId is sent to the watch before
         * it is taken out of the list.
         */
        override fun onItemDelete(pos: Int) {
            isUpdate = true
            val watchContact = contactList[pos]
            // Tell the watch to delete this contact
            sendCodeMsg(50015, watchContact.uId.toString())
            contactList.removeAt(pos)
            viewBinding.count.text = "${contactList.size}${resources.getString(R.string.contact_count)}"
            // Called after removeAt, so the adapter sees the smaller count.
            notifyItemRemoved(pos)
            if (contactList.isEmpty()) {
                viewBinding.noData.visibility = View.VISIBLE
            } else {
                viewBinding.noData.visibility = View.GONE
            }
        }
    }

    inner class ContactItemTouchHelper(val helperCallback: ItemTouchHelperCallback) :
        ItemTouchHelper.Callback() {

        /**
         * Drag works up and down, and swipe works only toward the end side.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // 设置允许上下滑动或拖拽的方向
            return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.END
            )
        }

        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ): Boolean {
            // 调用回调接口中的onMove方法
            helperCallback.onMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            // Returning true tells ItemTouchHelper that the move was applied.
            return true
        }

        /**
         * Deletion waits for the dialog. The position is read only when the user confirms.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 调用回调接口中的onItemDelete方法
            showTipDialog(
                resources.getString(R.string.warm_title),
                resources.getString(R.string.delete_contact_tip),
                { helperCallback.onItemDelete(viewHolder.bindingAdapterPosition) },
                {
                    // On cancel, a full refresh draws the swiped-away row back in its place.
                    adapter!!.notifyDataSetChanged()
                }
            )
        }
    }

    /**
     * Lets the touch helper drive moves and deletes without depending on the adapter class.
     */
    interface ItemTouchHelperCallback {
        /**
         * 拖拽信息改变
         */
        fun onMove(fromPosition: Int, toPosition: Int)

        /**
         * 滑动删除信息
         */
        fun onItemDelete(pos: Int)
    }

    private fun checkIfExist(contact: WatchContact): Boolean {
        contactList.iterator().forEach {
            if (it.name == contact.name && it.phone == contact.phone) {
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onUpdateContactEvent(event: UpdateContactEvent) {
        cancelLoading()
        contactList.clear()
        contactList.addAll(event.contactList)
        viewBinding.count.text = "${contactList.size}${resources.getString(R.string.contact_count)}"
        if (contactList.isEmpty()) {
            viewBinding.noData.visibility = View.VISIBLE
        } else {
            viewBinding.noData.visibility = View.GONE
        }
        adapter!!.notifyDataSetChanged()
    }

}
