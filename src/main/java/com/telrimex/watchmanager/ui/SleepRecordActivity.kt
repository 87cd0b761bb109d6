/*
 * Shows sleep records on three pages (day, week, month) in a ViewPager2 with swiping disabled, so
 * pages change only through the three tab labels, which also slide an indicator and recolour the
 * label text. Each page is a SleepRecordFragment kept in a field, which is filled either from a
 * fragment the fragment manager restored or when the adapter first creates that page. Each
 * UpdateSleepEvent from EventBus goes to the fragment of the page that is currently selected,
 * which the page-change callback tracks in currentPage. The activity registers with the bus in
 * onCreate and unregisters in onDestroy.
 */
package com.telrimex.watchmanager.ui

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lxj.xpopup.util.XPopupUtils
import com.telrimex.btlib.event.UpdateSleepEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySleepRecordBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SleepRecordActivity:BaseActivity() {
    private lateinit var viewBinding:ActivitySleepRecordBinding
    /**
     * These stay null until the adapter creates or restores the page, and the event handler uses
     * safe calls, so an event for a page that does not exist yet is dropped.
     */
    private var daySleepRecordFragment:SleepRecordFragment? = null
    private var weekSleepRecordFragment:SleepRecordFragment? = null
    private var monthSleepRecordFragment:SleepRecordFragment? = null
    /**
     * Mirrors the pager position and starts at 0, which matches the pager's first page.
     */
    private var currentPage = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pages restored by the fragment manager skip createFragment, so pick them up by their pager tags.
        daySleepRecordFragment = supportFragmentManager.findFragmentByTag("f0") as? SleepRecordFragment
        weekSleepRecordFragment = supportFragmentManager.findFragmentByTag("f1") as? SleepRecordFragment
        monthSleepRecordFragment = supportFragmentManager.findFragmentByTag("f2") as? SleepRecordFragment
        // Paired with unregister in onDestroy; without that call, the bus would keep a reference
        // to the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this)
        viewBinding = ActivitySleepRecordBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = gs(R.string.sleep)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

        // The tab indicator spans one third of the content width
        var w = ((XPopupUtils.getScreenWidth(this) - 2 * resources.getDimension(R.dimen.content_padding_side)) / 3).toInt()
        val layoutParams = viewBinding.indicator.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = w
        viewBinding.indicator.layoutParams = layoutParams
        viewBinding.day.setOnClickListener {
            // The indicator moves to 0 for day, w for week and 2w for month; with w = 300 px, that
            // gives offsets of 0, 300 and 600.
            val oa = ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", 0f)
            oa.duration = 300
            oa.start()
            // Passing false switches pages without a scroll animation; the page change still
            // reaches onPageSelected, which updates currentPage.
            viewBinding.pager2.setCurrentItem(0, false)
            // -0x1 is 0xFFFFFFFF as an ARGB int, which is opaque white, so the selected tab is
            // white and the other two are gray.
            viewBinding.day.setTextColor(-0x1)
            viewBinding.week.setTextColor(Color.parseColor("#494949"))
            viewBinding.month.setTextColor(Color.parseColor("#494949"))
        }

        viewBinding.week.setOnClickListener {
            val oa = ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", w.toFloat())
            oa.duration = 300
            oa.start()
            viewBinding.pager2.setCurrentItem(1, false)
            viewBinding.day.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(-0x1)
            viewBinding.month.setTextColor(Color.parseColor("#494949"))
        }

        viewBinding.month.setOnClickListener {
            val oa = ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", 2f * w)
            oa.duration = 300
            oa.start()
            viewBinding.pager2.setCurrentItem(2, false)
            viewBinding.day.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(Color.parseColor("#494949"))
            viewBinding.month.setTextColor(-0x1)
        }

        viewBinding.pager2.adapter = PageAdapter()
        // Swiping is turned off, which keeps the indicator and label colours in step with the
        // page, because only the click handlers move both.
        viewBinding.pager2.isUserInputEnabled = false
        viewBinding.pager2.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                currentPage = position
            }
        })
    }

    /**
     * Each update goes to only one fragment: the one for the visible page. The other pages do not
     * get the list.
     */
    @Subscribe
    fun onSleepRecordEvent(event:UpdateSleepEvent){
        when(currentPage){
            0-> daySleepRecordFragment?.onSleepUpdate(event.list)
            1-> weekSleepRecordFragment?.onSleepUpdate(event.list)
            2-> monthSleepRecordFragment?.onSleepUpdate(event.list)
        }
        // This runs even when the selected fragment is null, so the loading state is always
        // cleared.
        cancelLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    inner class PageAdapter:FragmentStateAdapter(this){
        override fun getItemCount(): Int {
            return 3
        }

        /**
         * A fragment that already exists in a field is reused, and otherwise a new one is built
         * and stored so that events can reach it; any position other than 0 or 1 gives the month
         * page.
         */
        override fun createFragment(position: Int): Fragment {
            return when(position){
                0-> daySleepRecordFragment?: SleepRecordFragment(DateType.DAY).also { daySleepRecordFragment = it }
                1->weekSleepRecordFragment?:SleepRecordFragment(DateType.WEEK).also { weekSleepRecordFragment = it }
                else-> monthSleepRecordFragment?:SleepRecordFragment(DateType.MONTH).also { monthSleepRecordFragment = it }
            }
        }
    }
}
