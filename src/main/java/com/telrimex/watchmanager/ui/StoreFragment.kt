/*
 * Shows a vertical list of wallpaper categories, each row holding a horizontal list of watch faces
 * that is fetched only when that row is bound. onViewCreated decides whether to show noBindLayout
 * by comparing the stored device name and MAC with the logged-in user's bindDeviceMac, then
 * requests the category list. Results go into typeList, which TypeAdapter reads directly, while
 * WatchFaceAdapter reads each category's own list. A reload can be started by pull-to-refresh,
 * tapping the error text, a WatchPreferenceUpdateEvent, a regained network connection or
 * checkNeedRefreshData. Most methods dereference mainActivity and viewBinding with !!, so they
 * rely on onViewCreated having run.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telrimex.btlib.event.WatchPreferenceUpdateEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.WallPaper
import com.telrimex.watchmanager.bean.WallPaperType
import com.telrimex.watchmanager.databinding.FragmentStoreBinding
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; callbacks and click handlers below use it with !!.
     */
    var mainActivity: MainActivity? = null
    private var viewBinding: FragmentStoreBinding? = null
    var typeAdapter: TypeAdapter? = null
    /**
     * Shared with TypeAdapter through the fragment field. getWallPaperList clears and refills this
     * same list, while setTypeList swaps in a new reference.
     */
    private var typeList = ArrayList<WallPaperType>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so events are received for the fragment's whole
        // lifetime, including while it has no view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. It reloads only when the error layout is showing, meaning the
     * last load failed or no matching device was bound. It does nothing before the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchPreferenceUpdateEvent(event: WatchPreferenceUpdateEvent) {
        if (viewBinding != null) {
            if (viewBinding!!.noBindLayout.visibility == View.VISIBLE) {
                getWallPaperList()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        viewBinding = FragmentStoreBinding.inflate(inflater)
        return viewBinding!!.root
    }

    /**
     * The adapter reads typeList through the fragment, so the notify makes it show the new list.
     */
    fun setTypeList(typeList: ArrayList<WallPaperType>) {
        this.typeList = typeList
        if (typeAdapter != null) {
            typeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reloads only when no categories have loaded yet, for example when the first request failed
     * while offline.
     */
    override fun onNetConnectStateChange(isConnect: Boolean) {
        if (isConnect) {
            if (typeList.isEmpty()) {
                getWallPaperList()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        if (viewBinding != null) {
            viewBinding?.storeList?.layoutManager = LinearLayoutManager(context)
            typeAdapter = TypeAdapter()
            //判断是否绑定了设备,没有绑定的话就展示错误界面
            val lastDevName = SPUtils.getString(mainActivity!!, "lastDevName", "")
            val lastDevMac = SPUtils.getString(mainActivity!!, "lastDevMac", "")
            // Shows the error layout only when both values are empty. If either is stored, the MAC
            // comparison below decides.
            if (TextUtils.isEmpty(lastDevName) && TextUtils.isEmpty(lastDevMac)) {
                viewBinding?.noBindLayout?.visibility = View.VISIBLE
            } else {
                //避免登录的账号和被绑定的watch账号不一致
                val loginUserMac = SPUtils.getUserInfo(mainActivity!!).bindDeviceMac
                // For example, a stored MAC that differs from the account's bindDeviceMac shows
                // the error layout.
                if (loginUserMac == lastDevMac) {
                    viewBinding?.noBindLayout?.visibility = View.GONE
                } else {
                    viewBinding?.noBindLayout?.visibility = View.VISIBLE
                }
            }
            viewBinding?.storeList?.adapter = typeAdapter
            viewBinding?.refreshLayout?.setOnRefreshListener {
                getWallPaperList()
            }
            // Runs even when the error layout is showing; a successful response hides it again.
            getWallPaperList()
        }
    }

    private fun getWallPaperList() {
        NetUtils.getWatchWallPaperTypeList(mainActivity!!, object : NetUtils.HttpCallBack<List<WallPaperType>> {
            override fun onSuccess(response: List<WallPaperType>) {
                // Skips updates once the activity is finishing. The list is refilled before the UI
                // refresh is posted through runOnUiThread.
                if (mainActivity != null && !mainActivity!!.isFinishing) {
                    typeList.clear()
                    typeList.addAll(response)
                    mainActivity!!.runOnUiThread {
                        viewBinding!!.refreshLayout.isRefreshing = false
                        viewBinding!!.noBindLayout.visibility = View.GONE
                        typeAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onFail(error: String?) {
                if (mainActivity != null && !mainActivity!!.isFinishing) {
                    mainActivity!!.runOnUiThread {
                        viewBinding!!.refreshLayout.isRefreshing = false
                        viewBinding!!.noBindLayout.visibility = View.VISIBLE
                        viewBinding!!.noBindText.text =
                            gs(if (error == "no bind") R.string.no_bind else R.string.get_data_fail)
                        viewBinding!!.noBindText.setOnClickListener {
                            viewBinding!!.noBindLayout.visibility = View.GONE
                            // Passes this same callback object, so the retry's result goes through
                            // these onSuccess and onFail handlers again.
                            NetUtils.getWatchWallPaperTypeList(mainActivity!!, this)
                        }
                    }
                }
            }
        })
    }

    inner class TypeAdapter : RecyclerView.Adapter<TypeAdapter.TypeHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): TypeHolder {
            val view = layoutInflater.inflate(R.layout.item_store, parent, false)
            return TypeHolder(view)
        }

        override fun getItemCount(): Int {
            return typeList.size
        }

        override fun onBindViewHolder(holder: TypeHolder, pos: Int) {
            val type = typeList[pos]
            holder.title.text = type.typeTitle
            // Every bind creates a fresh layout manager and WatchFaceAdapter for the row's
            // horizontal list.
            holder.list.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val watchFaceAdapter = WatchFaceAdapter(type)
            holder.list.adapter = watchFaceAdapter
            // Fetches only when the category has no wallpapers yet. After a non-empty response
            // fills type.list, rebinding this row does not fetch again, but a category whose
            // response was empty fetches on every bind.
            if (type.list == null || type.list!!.isEmpty()) {
                NetUtils.getWatchWallPaperListByType(
                    mainActivity!!,
                    type.typeId,
                    object : NetUtils.HttpCallBack<List<WallPaper>> {
                        override fun onSuccess(response: List<WallPaper>) {
                            if (mainActivity != null && !mainActivity!!.isFinishing) {
                                // Creates the list on first use so the clear and addAll below have
                                // a target.
                                if (type.list == null) type.list = ArrayList()
                                type.list!!.clear()
                                type.list!!.addAll(response)
                                // Rebinds only this row, and only when wallpapers arrived, so its
                                // horizontal list picks up the filled list.
                                if (response.isNotEmpty()) mainActivity!!.runOnUiThread { typeAdapter!!.notifyItemChanged(pos) }
                            }
                        }

                        // Failures are ignored, so the row stays empty. Because its list stays
                        // empty, the next bind tries again.
                        override fun onFail(error: String?) {
                            if (mainActivity != null && !mainActivity!!.isFinishing) {
                            }
                        }
                    })
            }
        }

        inner class TypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.title)
            val list: RecyclerView = itemView.findViewById(R.id.list)
        }
    }

    inner class WatchFaceAdapter(val wallPaperType: WallPaperType) :
        RecyclerView.Adapter<WatchFaceAdapter.FaceHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): FaceHolder {
            val view = layoutInflater.inflate(R.layout.item_watch_face, parent, false)
            return FaceHolder(view)
        }

        override fun getItemCount(): Int {
            return wallPaperType.list!!.size
        }

        override fun onBindViewHolder(holder: FaceHolder, pos: Int) {
            val paper = wallPaperType.list!![pos]
            // Chooses GIF decoding when ".gif" appears anywhere in the URL. For example,
            // "x.gif?v=2" matches and is loaded as a GIF.
            if (paper.previewImgUrl.contains(".gif")) {
                Glide.with(holder.img).asGif().load(paper.previewImgUrl)
                    .into(holder.img)
            } else {
                Glide.with(holder.img).load(paper.previewImgUrl).into(holder.img)
            }
            // Passes the detail screen the wallpaper, MainActivity's installed list and count, and
            // whether this dial is already installed.
            holder.img.setOnClickListener {
                val intent = Intent(mainActivity, WatchFaceDetailActivity::class.java)
                intent.putExtra("wallPaper", paper)
                intent.putParcelableArrayListExtra("installList", mainActivity!!.getInstallWatchFaceList())
                intent.putExtra("isInstalled", checkIfInstallWatchFace(paper.dialId))
                intent.putExtra("installCount", mainActivity!!.getInstallWatchFaceCount())
                startActivity(intent)
            }
        }

        inner class FaceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val img: ImageView = itemView.findViewById(R.id.face)
        }
    }

    /**
     * Does a linear scan, returning true on the first installed entry whose id equals dialId. An
     * empty installed list returns false.
     */
    private fun checkIfInstallWatchFace(dialId: String): Boolean {
        val installList = mainActivity!!.getInstallWatchFaceList()
        for (i in installList.indices) {
            if (installList[i].id == dialId) {
                return true
            }
        }
        return false
    }

    /**
     * Uses the same rule as onWatchPreferenceUpdateEvent: it reloads only while the error layout
     * is visible.
     */
    fun checkNeedRefreshData() {
        if (viewBinding != null) {
            if (viewBinding!!.noBindLayout.visibility == View.VISIBLE) {
                getWallPaperList()
            }
        }
    }
}
