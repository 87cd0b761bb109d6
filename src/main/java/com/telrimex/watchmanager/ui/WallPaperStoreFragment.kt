/*
 * Hosts a two-page pager: a store page at position 0 and an AI wallpaper page at position 1. The
 * two title views switch pages without animation, swap their highlight colours, and show the
 * history button only on page 1. The child fragments are created lazily by the adapter and kept in
 * fields. Network-state changes reach whichever child fragments exist at that point, and refresh
 * checks go only to the store page.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.telrimex.watchface.activity.WatchFaceHistoryActivity
import com.telrimex.watchface.activity.WatchFaceMainActivity
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.FragmentWallpaperStoreBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils

class WallPaperStoreFragment : BaseFragment() {
    /**
     * Set in onCreateView; the click handlers dereference it with !!, so they rely on the view
     * still existing.
     */
    private var viewBinding: FragmentWallpaperStoreBinding? = null
    private var storeFragment: StoreFragment? = null
    private var wallPaperFragment: AiWallPaperFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.viewBinding = FragmentWallpaperStoreBinding.inflate(inflater)
        return viewBinding!!.root
    }

    override fun onNetConnectStateChange(isConnect: Boolean) {
        // Both children stay null until the adapter has created them, so events sent before that
        // are simply dropped.
        wallPaperFragment?.onNetConnectStateChange(isConnect)
        storeFragment?.onNetConnectStateChange(isConnect)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.viewBinding?.let {
            it.aiStoreTitle.setOnClickListener {
                val devName = SPUtils.getString(activity,"lastDevName","")
                val devMac = SPUtils.getString(activity,"lastDevMac","")
                if (!TextUtils.isEmpty(devName) && !TextUtils.isEmpty(devMac)){
                    startActivity(Intent(activity, WatchFaceMainActivity::class.java))
                }else {
                    MyToast.showShortToast(activity,R.string.bind_watch_tip)
                }
            }
            // The starting colours and hidden history button match page 0, which the pager shows
            // first.
            it.aiStoreTitle.setTextColor(resources.getColor(R.color.dark_gray))
            it.storeTitle.setTextColor(resources.getColor(R.color.org))
            it.historyButton.visibility = View.GONE
            it.historyButton.setOnClickListener {
                startActivity(Intent(activity, WatchFaceHistoryActivity::class.java))
            }
            it.pager.setAdapter(PagerAdapter())
            // Swiping is disabled, so the title clicks are the only way to change page, which
            // keeps the colours and history button in step with the visible page.
            it.pager.setUserInputEnabled(false)
            // This listener replaces the one set earlier on the same view, so tapping the AI title
            // switches to page 1.
            it.aiStoreTitle.setOnClickListener {
                viewBinding!!.pager.setCurrentItem(1,false)
                viewBinding!!.aiStoreTitle.setTextColor(resources.getColor(R.color.org))
                viewBinding!!.storeTitle.setTextColor(resources.getColor(R.color.dark_gray))
                viewBinding!!.historyButton.visibility = View.VISIBLE
            }
            it.storeTitle.setOnClickListener {
                viewBinding!!.pager.setCurrentItem(0,false)
                viewBinding!!.aiStoreTitle.setTextColor(resources.getColor(R.color.dark_gray))
                viewBinding!!.storeTitle.setTextColor(resources.getColor(R.color.org))
                viewBinding!!.historyButton.visibility = View.GONE
            }
            it.pager.registerOnPageChangeCallback(object  : ViewPager2.OnPageChangeCallback (){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }

            })
        }
    }

    /**
     * Only the store page is asked to refresh; the wallpaper page gets no refresh call from here.
     */
    fun checkNeedRefreshData() {
        storeFragment?.checkNeedRefreshData()
    }

    /**
     * The adapter is tied to the hosting activity, so the cast throws ClassCastException if this
     * fragment is placed in any other activity.
     */
    inner class PagerAdapter: FragmentStateAdapter(activity as MainActivity) {
        override fun getItemCount(): Int {
            return 2
        }

        /**
         * Position 0 gives the store page and every other position gives the wallpaper page. An
         * existing instance is reused, so the fields always point at the fragment the adapter
         * returned.
         */
        override fun createFragment(position: Int): Fragment {
            return if (position == 0){
                if (storeFragment == null){
                    storeFragment = StoreFragment()
                }
                storeFragment!!
            }else {
                if (wallPaperFragment == null){
                    wallPaperFragment = AiWallPaperFragment()
                }
                wallPaperFragment!!
            }
        }

    }
}
