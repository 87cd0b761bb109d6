/*
 * Shows step records on three pages (day, week, month) that the user switches with tab buttons
 * rather than swipes. A tab click slides the indicator, sets dateType, jumps the ViewPager2 to
 * that page and recolors the labels, and the page callback then stores the position in
 * currentPage. Step-count events from EventBus go only to the fragment of the current page. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy. The three fragment
 * fields are filled from the fragment manager after recreation, or by the adapter when it first
 * builds each page.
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
import com.telrimex.btlib.event.UpdateStepCountEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySportTrainBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SportTrainActivity : BaseActivity() {
    private lateinit var viewBinding: ActivitySportTrainBinding
    private var dayStepsRecordFragment: StepsRecordFragment? = null
    private var monthStepsRecordFragment: StepsRecordFragment? = null
    private var weekStepsRecordFragment: StepsRecordFragment? = null
    private var currentPage: Int = 0
    private var dateType: DateType = DateType.DAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        viewBinding = ActivitySportTrainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.jsjl)
        viewBinding.titleBar.back.setOnClickListener { finish() }

        initTabView()
    }

    private fun initTabView() {
        // Each of the three tabs takes a third of the screen width minus the side paddings
        val tabWidth =
            ((XPopupUtils.getScreenWidth(this) - 2 * resources.getDimension(R.dimen.content_padding_side)) / 3).toInt()
        // The indicator is one tab wide, so translations of 0, tabWidth and 2 × tabWidth place it
        // under day, week and month. For example, a 1080 px screen with 30 px side padding gives
        // (1080 − 60) / 3 = 340, so week sits at 340 and month at 680.
        val lp = viewBinding.indicator.layoutParams as RelativeLayout.LayoutParams
        lp.width = tabWidth
        viewBinding.indicator.layoutParams = lp

        viewBinding.day.setOnClickListener {
            ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", 0f).setDuration(300).start()
            dateType = DateType.DAY

            // Passing false jumps without a scroll animation; onPageSelected still fires and
            // updates currentPage.
            viewBinding.pager2.setCurrentItem(0, false)
            // Unselected labels get the gray color and the selected label gets white; the week and
            // month handlers below follow the same pattern.
            viewBinding.month.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(Color.parseColor("#494949"))
            viewBinding.day.setTextColor(Color.WHITE)
        }
        viewBinding.week.setOnClickListener {
            ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", tabWidth.toFloat())
                .setDuration(300).start()
            dateType = DateType.WEEK
            viewBinding.pager2.setCurrentItem(1, false)

            viewBinding.day.setTextColor(Color.parseColor("#494949"))
            viewBinding.month.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(Color.WHITE)
        }
        viewBinding.month.setOnClickListener {
            ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", 2f * tabWidth)
                .setDuration(300).start()
            dateType = DateType.MONTH
            viewBinding.pager2.setCurrentItem(2, false)

            viewBinding.day.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(Color.parseColor("#494949"))
            viewBinding.month.setTextColor(Color.WHITE)
        }
        // Fragments restored from saved state keep the "f" + position tags ViewPager2 gave them
        dayStepsRecordFragment = supportFragmentManager.findFragmentByTag("f0") as? StepsRecordFragment
        weekStepsRecordFragment = supportFragmentManager.findFragmentByTag("f1") as? StepsRecordFragment
        monthStepsRecordFragment = supportFragmentManager.findFragmentByTag("f2") as? StepsRecordFragment
        // The fields are looked up before the adapter is attached, so after recreation
        // onStepUpdateEvent still has references to the existing pages.
        viewBinding.pager2.adapter = PagerAdapter()
        // Swiping is off, so only the tab clicks change pages and the indicator and label colors
        // always match the shown page.
        viewBinding.pager2.isUserInputEnabled = false
        viewBinding.pager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // currentPage is the only input onStepUpdateEvent uses to choose a target
                // fragment.
                currentPage = position
            }
        })
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread. The handler hides the
     * loading view, then sends the records to day for page 0, week for page 1 and month for any
     * other page. If that page's fragment field is still null, the update is dropped.
     */
    @Subscribe
    fun onStepUpdateEvent(event: UpdateStepCountEvent) {
        cancelLoading()
        when (currentPage) {
            0 -> dayStepsRecordFragment?.onStepUpdate(event.stepRecordList)
            1 -> weekStepsRecordFragment?.onStepUpdate(event.stepRecordList)
            else -> monthStepsRecordFragment?.onStepUpdate(event.stepRecordList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    inner class PagerAdapter : FragmentStateAdapter(this@SportTrainActivity) {
        override fun getItemCount(): Int {
            return 3
        }

        /**
         * Each position reuses its cached fragment, or creates one with the matching DateType and
         * stores it in the field that event routing reads. Any position other than 0 or 1 maps to
         * month, which fits getItemCount of 3.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    if (dayStepsRecordFragment == null) {
                        dayStepsRecordFragment = StepsRecordFragment(DateType.DAY)
                    }
                    dayStepsRecordFragment!!
                }
                1 -> {
                    if (weekStepsRecordFragment == null) {
                        weekStepsRecordFragment = StepsRecordFragment(DateType.WEEK)
                    }
                    weekStepsRecordFragment!!
                }
                else -> {
                    if (monthStepsRecordFragment == null) {
                        monthStepsRecordFragment = StepsRecordFragment(DateType.MONTH)
                    }
                    monthStepsRecordFragment!!
                }
            }
        }
    }
}
