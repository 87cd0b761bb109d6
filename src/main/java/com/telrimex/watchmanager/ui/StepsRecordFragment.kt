package com.telrimex.watchmanager.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.telrimex.btlib.bean.StepRecord
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.FragmentStepsRecordBinding
import com.telrimex.watchmanager.utils.MyTimeUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Steps of one day, week (Monday to Sunday) or month, fixed by dateType. Each period is asked of
 * the watch with 10017 "startMs,endMs"; the reply comes back through SportTrainActivity as
 * onStepUpdate. A StepRecord holds the total of its day ("today"); the week and month views show
 * one bar per day.
 */
class StepsRecordFragment() : BaseFragment() {
    // dateType is kept in the arguments, so a page the system makes again (the phone turned) keeps it.
    constructor(dateType: DateType) : this() { arguments = Bundle().apply { putSerializable("dateType", dateType) } }
    val dateType get() = requireArguments().getSerializable("dateType") as DateType

    @SuppressLint("SimpleDateFormat")
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd")
    private val calendar = Calendar.getInstance() as Calendar
    private var viewBinding: FragmentStepsRecordBinding? = null

    /** yyyy-MM-dd of each day of the shown period, bar i is day i. */
    private val periodDays = ArrayList<String>()
    private val xValue = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentStepsRecordBinding.inflate(inflater)
        return viewBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        calendar.firstDayOfWeek = Calendar.MONDAY
        initChart()
        val binding = viewBinding!!
        binding.preBtn.setOnClickListener {
            move(-1)
        }
        binding.nextBtn.setOnClickListener {
            move(1)
        }
        // Only the step total and the daily average are shown.
        binding.cardItem2.visibility = View.GONE
        binding.cardItem3.visibility = View.GONE
        if (dateType == DateType.DAY) {
            binding.cardItem1.visibility = View.GONE
            binding.chart.visibility = View.GONE
        }
        binding.title0.text = gs(R.string.all_step)
        binding.sign0.text = gs(R.string.step_unit)
        binding.title1.text = gs(R.string.avag_step)
        binding.sign1.text = gs(R.string.step_unit)
    }

    /**
     * ViewPager2 resumes only the page on screen, and SportTrainActivity hands replies to that
     * page, so each page asks for its period when it comes on screen.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    private fun move(step: Int) {
        when (dateType) {
            DateType.DAY -> calendar.add(Calendar.DAY_OF_MONTH, step)
            DateType.WEEK -> calendar.add(Calendar.WEEK_OF_YEAR, step)
            DateType.MONTH -> calendar.add(Calendar.MONTH, step)
        }
        requestData()
    }

    /**
     * Works out the shown period from calendar, labels it, and asks the watch for its steps.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun requestData() {
        val binding = viewBinding ?: return
        val start = calendar.clone() as Calendar
        when (dateType) {
            DateType.DAY -> {}
            DateType.WEEK -> start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            DateType.MONTH -> start.set(Calendar.DAY_OF_MONTH, 1)
        }
        val dayCount = when (dateType) {
            DateType.DAY -> 1
            DateType.WEEK -> 7
            DateType.MONTH -> start.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        val labelFormat = SimpleDateFormat(if (dateType == DateType.MONTH) "d" else "MM/dd")
        periodDays.clear()
        xValue.clear()
        val day = start.clone() as Calendar
        for (i in 0 until dayCount) {
            periodDays.add(dayFormat.format(day.time))
            xValue.add(labelFormat.format(day.time))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        val first = periodDays.first()
        val last = periodDays.last()
        binding.date.text = when (dateType) {
            DateType.DAY -> first
            DateType.WEEK -> "${xValue.first()} ~ ${xValue.last()}"
            DateType.MONTH -> first.substring(0, 7)
        }
        // Nothing lies after the period that holds today.
        val today = dayFormat.format(Date())
        binding.nextBtn.visibility = if (last >= today) View.INVISIBLE else View.VISIBLE

        showSteps(null)
        val startMs = MyTimeUtils.convertToTimestamp("$first 00:00:00")
        val endMs = MyTimeUtils.convertToTimestamp("$last 23:59:59")
        val baseActivity = activity as? BaseActivity ?: return
        baseActivity.showLoading()
        baseActivity.sendCodeMsg(10017, "$startMs,$endMs")
    }

    /**
     * Called by SportTrainActivity with the watch's reply, on whichever thread posted it. Records
     * outside the shown period are left out.
     */
    fun onStepUpdate(list: ArrayList<StepRecord>?) {
        activity?.runOnUiThread {
            showSteps(list)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showSteps(list: ArrayList<StepRecord>?) {
        val binding = viewBinding ?: return
        // Several records of one day: the highest count is that day's total.
        val stepsOfDay = HashMap<String, Int>()
        var lastRecord: StepRecord? = null
        list?.forEach {
            if (periodDays.contains(it.today)) {
                stepsOfDay[it.today] = maxOf(stepsOfDay[it.today] ?: 0, it.step)
                if (lastRecord == null || it.date > lastRecord!!.date) {
                    lastRecord = it
                }
            }
        }
        val total = stepsOfDay.values.sum()
        val average = if (stepsOfDay.isEmpty()) 0 else total / stepsOfDay.size
        binding.totalSteps.text = total.toString()
        binding.data0.text = total.toString()
        binding.data1.text = average.toString()
        binding.time.text = lastRecord?.let {
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it.date))
        } ?: ""

        if (dateType != DateType.DAY) {
            val entries = ArrayList<BarEntry>()
            periodDays.forEachIndexed { index, d ->
                entries.add(BarEntry(index.toFloat(), (stepsOfDay[d] ?: 0).toFloat()))
            }
            val dataSet = BarDataSet(entries, "steps")
            dataSet.setDrawValues(false)
            dataSet.color = resources.getColor(R.color.org)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(dataSet)
            binding.chart.data = BarData(dataSets)
            binding.chart.invalidate()
            binding.chart.animateY(800)
        }
    }

    private fun initChart() {
        val chart = viewBinding!!.chart
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.textColor = resources.getColor(R.color.gray)
        // Bar i sits at x = i, so label i names that bar's day.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                return if (index >= 0 && index < xValue.size) xValue[index] else ""
            }
        }
        chart.axisLeft.isEnabled = false
        chart.isDoubleTapToZoomEnabled = false
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        val yAxis = chart.axisRight
        yAxis.setDrawGridLines(false)
        yAxis.setDrawAxisLine(false)
        yAxis.axisMinimum = 0f
        yAxis.textColor = resources.getColor(R.color.gray)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onNetConnectStateChange(isConnect: Boolean) {
    }
}
