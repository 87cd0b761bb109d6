/*
 * Shows training records on three pages (day, week and month) of a ViewPager2 that cannot be
 * swiped, switched by three tab labels with a sliding indicator view under them. A tab click moves
 * the indicator, sets dateType, jumps the pager and recolors the labels, and onPageSelected
 * records which page is showing. Records arrive as UpdateSportRecordEvent through EventBus, which
 * is registered in onCreate and unregistered in onDestroy. The handler calls cancelLoading and
 * passes the list to the current page's fragment, held in fields that the adapter fills and the
 * handler reads.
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
import com.telrimex.btlib.event.UpdateSportRecordEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySportRecordBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SportRecordActivity : BaseActivity() {
    private lateinit var viewBinding:ActivitySportRecordBinding
    /**
     * Each fragment field stays null until createFragment builds that page or onCreate finds a
     * restored one.
     */
    private var daySportRecordFragment:SportRecordFragment? = null
    private var weekSportRecordFragment:SportRecordFragment? = null
    private var monthSportRecordFragment:SportRecordFragment? = null
    /**
     * Written only by onPageSelected, so it follows the pager's position rather than the clicked
     * tab directly.
     */
    private var currentSportRecordIndex = 0 //0日 1周 2月
    private var dateType = DateType.DAY //默认是日统计

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pages restored by the fragment manager skip createFragment, so pick them up by their pager tags.
        daySportRecordFragment = supportFragmentManager.findFragmentByTag("f0") as? SportRecordFragment
        weekSportRecordFragment = supportFragmentManager.findFragmentByTag("f1") as? SportRecordFragment
        monthSportRecordFragment = supportFragmentManager.findFragmentByTag("f2") as? SportRecordFragment
        EventBus.getDefault().register(this)
        viewBinding = ActivitySportRecordBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.train)
        viewBinding.titleBar.back.setOnClickListener{
            finish()
        }
        initTabView()
    }

    private fun initTabView(){
        // One tab's width is the screen width minus the side padding on both sides, split three
        // ways and truncated; for example, (1080 - 2*48) / 3 = 328 px, so the indicator offsets
        // are 0, 328 and 656.
        val width = ((XPopupUtils.getScreenWidth(this) - (resources.getDimension(R.dimen.content_padding_side)*2)) / 3).toInt()
        val indicatorLayoutParams = viewBinding.indicator.layoutParams as RelativeLayout.LayoutParams
        indicatorLayoutParams.width = width
        viewBinding.indicator.layoutParams = indicatorLayoutParams
        viewBinding.day.setOnClickListener {
            //日
            val animator = ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", 0f)
            animator.duration = 300
            animator.start()
            dateType = DateType.DAY
            // Passing false jumps without a scroll animation, and the resulting onPageSelected
            // updates currentSportRecordIndex.
            viewBinding.pager2.setCurrentItem(0,false)
            // The selected label turns white and the other two are reset to gray, so exactly one
            // label is highlighted after any click.
            viewBinding.month.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(Color.parseColor("#494949"))
            viewBinding.day.setTextColor(Color.WHITE)
        }
        viewBinding.week.setOnClickListener {
            //周
            val animator = ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", width.toFloat())
            animator.duration = 300
            animator.start()
            dateType = DateType.WEEK
            viewBinding.pager2.setCurrentItem(1,false)
            viewBinding.day.setTextColor(Color.parseColor("#494949"))
            viewBinding.month.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(Color.WHITE)
        }
        viewBinding.month.setOnClickListener {
            //月
            val animator = ObjectAnimator.ofFloat(viewBinding.indicator, "translationX", 2*width.toFloat())
            animator.duration = 300
            animator.start()
            dateType = DateType.MONTH
            viewBinding.pager2.setCurrentItem(2,false)
            viewBinding.day.setTextColor(Color.parseColor("#494949"))
            viewBinding.week.setTextColor(Color.parseColor("#494949"))
            viewBinding.month.setTextColor(Color.WHITE)
        }
        viewBinding.pager2.adapter = PagerAdapter()
        // With swiping off, the tab clicks are the only way to change page, which keeps the
        // indicator and label colors in step with the pager.
        viewBinding.pager2.isUserInputEnabled = false
        viewBinding.pager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentSportRecordIndex = position
            }
        })
    }

    /**
     * FragmentStateAdapter tags each page "f" plus its item id, which by default is the position,
     * so the tags looked up in onCreate match pages 0, 1 and 2.
     */
    inner class PagerAdapter : FragmentStateAdapter(this){
        /**
         * Positions 0 and 1 give day and week, and any other position falls through to month; an
         * existing field is returned instead of building a second fragment for that page.
         */
        override fun createFragment(position: Int): Fragment {
            when(position){
                0 -> {
                    //日
                    if (daySportRecordFragment == null) {
                        daySportRecordFragment = SportRecordFragment(DateType.DAY)
                    }
                    return daySportRecordFragment!!
                }
                1 -> {
                    //周
                    if (weekSportRecordFragment == null) {
                        weekSportRecordFragment = SportRecordFragment(DateType.WEEK)
                    }
                    return weekSportRecordFragment!!
                }
            }
            //月
            if (monthSportRecordFragment == null) {
                monthSportRecordFragment = SportRecordFragment(DateType.MONTH)
            }
            return monthSportRecordFragment!!
        }

        override fun getItemCount(): Int {
            return 3
        }
    }


    /**
     * With the default thread mode, EventBus runs this on whichever thread posted the event.
     */
    @Subscribe
    fun onSportRecordUpdateEvent(event:UpdateSportRecordEvent){
        cancelLoading()
        // Routes the list to the fragment of the page last reported by onPageSelected. This relies
        // on createFragment, or onCreate for a restored page, having already filled that page's
        // field, because the !! throws while it is still null.
        when(currentSportRecordIndex){
            0 -> {
                //日
                daySportRecordFragment!!.updateData(event.list)
            }
            1 -> {
                //周
                weekSportRecordFragment!!.updateData(event.list)
            }
            else -> {
                //月
                monthSportRecordFragment!!.updateData(event.list)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the finished activity stops receiving
        // record events.
        EventBus.getDefault().unregister(this)
    }
}
