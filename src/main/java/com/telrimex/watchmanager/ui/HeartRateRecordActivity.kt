/*
 * Shows one day of heart-rate samples from the connected watch as a line chart, five heart-rate
 * zone totals and a pie chart, with day-by-day paging back from today. onCreate asks the watch for
 * today's range with code 10009, reads any cached list for that range through SPUtils, and renders
 * it. After that, new lists come either from the cache in getHeartRateDateFromWatch or from the
 * HeartRateUpdateEvent handler. Those data paths run sortData to group heartRateList by calendar
 * day into heartRateDateMap, then updateUI to draw the group for selectDate and pass it to
 * getHeartRateSection. The date buttons must update calendar, selectDate, clickCount and the
 * start/end bounds before they fetch, because the fetch and the cache key read those fields.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.WatchHeartRate
import com.telrimex.btlib.event.HeartRateUpdateEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityHeartRateRecordBinding
import com.telrimex.watchmanager.utils.MyTimeUtils
import com.telrimex.watchmanager.utils.SPUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.alibaba.fastjson.JSONException

/**
 * Screen state lives in fields shared by the click handlers, the send callbacks and the event
 * handler, so each refresh reads whatever those fields hold at that moment.
 */
class HeartRateRecordActivity : BaseActivity() {
    private lateinit var viewBinding:ActivityHeartRateRecordBinding

    /**
     * Starts at the current moment and moves one day per date-button press; its formatted value
     * becomes selectDate and the new fetch range.
     */
    private val calendar = Calendar.getInstance()
    private var nowDate:String = ""
    private var nowHour:String = ""
    private var nowDay:String = ""
    /**
     * Counts how many days the user has stepped back from today: the back button raises it, the
     * forward button lowers it, and the back button is hidden once it reaches 30.
     */
    private var clickCount = 0
    /**
     * Holds 1 when automatic testing is on and 0 otherwise; it comes from the cache, from an
     * update event, or from the switch itself.
     */
    private var auto:Int = 0

    /**
     * Holds the whole list most recently loaded, in the order received; only the per-day lists in
     * heartRateDateMap get sorted, so first() here means the first element as stored.
     */
    private var heartRateList:ArrayList<WatchHeartRate> = ArrayList()
    /**
     * Maps chart x positions to labels. It starts with five fixed labels, and updateUI replaces
     * them with one HH:mm:ss label per sample of the selected day.
     */
    private val xValue = ArrayList<String>()

    /**
     * A yyyy-MM-dd key into heartRateDateMap that also goes to the detail screen as the "date"
     * extra.
     */
    private var selectDate:String = ""

    /**
     * These millisecond bounds cover one whole local day; joined as "start,end" they form both the
     * request payload and the cache key.
     */
    private var startDateTime:Long = 0L
    private var endDateTime:Long = System.currentTimeMillis()
    /**
     * Stays 20 when no user info is stored; it feeds maxRate in getHeartRateSection.
     */
    private var userAge = 20
    /**
     * Maps a yyyy-MM-dd day to that day's samples sorted by time; sortData rebuilds it.
     */
    private val heartRateDateMap = HashMap<String, ArrayList<WatchHeartRate>>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for HeartRateUpdateEvent; onDestroy unregisters, so the handler can only fire
        // while the activity exists.
        EventBus.getDefault().register(this)
        viewBinding = ActivityHeartRateRecordBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.heart_rate)
        val userBean = SPUtils.getUserInfo(this)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

        viewBinding.helpTip.setOnClickListener {
            val intent = Intent(this,HeartRateHelpTipActivity::class.java)
            intent.putExtra("type",0)
            startActivity(intent)
        }

        viewBinding.titleBar.rightIcon.setImageResource(R.mipmap.icon_title)
        viewBinding.titleBar.rightIcon.setOnClickListener {
            val intent = Intent(this,HeartRateHelpTipActivity::class.java)
            intent.putExtra("type",1)
            startActivity(intent)
        }

        // initChart ends with an updateUI call while selectDate is still empty, so the first draw
        // is an empty line data set and an empty pie.
        initChart()
        val pieChart = viewBinding.pieChart
        initPieChart(pieChart)

        viewBinding.autoTest.setOn(auto == 1,false,false)
        // Flipping the switch updates auto at once and sends code 50009 with "1" or "0"; no reply
        // is awaited.
        viewBinding.autoTest.setOnSwitchStateChangeListener {
            auto = if(it){
                1
            }else{
                0
            }
            sendCodeMsg(50009,if(it){
                1
            }else{
                0
            }.toString())
        }

        // These formatters use the device's default locale and time zone, so the day bounds below
        // are local days.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val hourFormat = SimpleDateFormat("HH")
        val dayFormat = SimpleDateFormat("dd")
        nowDate = format.format(Date(System.currentTimeMillis()))
        nowHour = hourFormat.format(Date(System.currentTimeMillis()))
        nowDay = dayFormat.format(Date(System.currentTimeMillis()))
        // Age is the difference of the year fields only. For example, a birthday year 30 below the
        // current year gives userAge 30, whether or not the birthday has passed this year.
        if(userBean != null){
            try {
                if(userBean.birthday.contains("-")){
                    userAge = nowDate.split("-")[0].toInt() - (userBean.birthday.split("-")[0].toInt())
                }else if(userBean.birthday.contains("/")){
                    userAge = nowDate.split("-")[0].toInt() - (userBean.birthday.split("/")[0].toInt())
                }
            }catch (e:Exception){
                // An unparsable year falls back to 18, and a birthday with neither separator
                // leaves the default of 20.
                userAge = 18
            }
        }
        selectDate = nowDate

        // Fixes today's bounds from 00:00:00 to 23:59:59, which are also the bounds the cached
        // lists are looked up by below.
        startDateTime = MyTimeUtils.convertToTimestamp("$nowDate 00:00:00")
        endDateTime = MyTimeUtils.convertToTimestamp("$nowDate 23:59:59")
        showLoading()
        // The key is captured now so the reply is saved under the range that was asked for, even
        // if the user has paged to another day by the time it arrives.
        val rangeKey = "$startDateTime,$endDateTime"
        sendCodeMsg(10009,rangeKey,object : BtBase.SendMsgCallback{
            override fun onSendSuc(msg: String?) {

            }

            // A failed send only dismisses the loading dialog; the screen keeps whatever it
            // already shows.
            override fun onSendFail(reason: String?) {
                runOnUiThread {
                    cancelLoading()
                }
            }

            // The dialog is dismissed through runOnUiThread, so it closes on the UI thread
            // whichever thread delivers the reply.
            override fun onResponse(msg: String?) {
                runOnUiThread {
                    cancelLoading()
                }
                Log.i("heartRate","onResponse --------- msg:$msg")
                // Null or empty replies are ignored. Only the nested "msg" object is stored, and
                // this callback does not redraw the screen itself.
                if(!TextUtils.isEmpty(msg)) {
                    try {
                        val jsonData = JSONObject.parseObject(msg)
                        if(jsonData != null){
                            val msgJSon = jsonData.getJSONObject("msg")
                            Log.i("heartRate","msgJSon:$msgJSon")
                            if(msgJSon != null){
                                SPUtils.saveHeartRate(this@HeartRateRecordActivity,getBtService()!!.connectDeviceMac,msgJSon.toString(),rangeKey)
                            }
                        }
                    }catch (e:JSONException){

                    }
                }
            }
        })

        // Today is the newest day that can be shown, so paging forward starts hidden.
        viewBinding.nextBtn.visibility = View.INVISIBLE

        viewBinding.date.text = nowDate
        viewBinding.time.text = "$nowHour:00"

        viewBinding.preBtn.setOnClickListener {
            // Presses that isFastClick(600) flags are dropped before any state changes, so a
            // double tap cannot move two days.
            if(isFastClick(600)){
                return@setOnClickListener
            }
            viewBinding.nextBtn.visibility = View.VISIBLE
            // Moving the shared calendar back one day and formatting it keeps the label,
            // selectDate and fetch bounds on the same day.
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            val newDate = format.format(calendar.time)
            viewBinding.date.text = newDate
            selectDate = newDate
            clickCount++
            if(clickCount >= 30){
                viewBinding.preBtn.visibility = View.INVISIBLE
            }
            startDateTime = MyTimeUtils.convertToTimestamp("$newDate 00:00:00")
            endDateTime = MyTimeUtils.convertToTimestamp("$newDate 23:59:59")
            // Going back uses the cached list for that day if one exists and asks the watch only
            // on a cache miss.
            getHeartRateDateFromWatch(false)
        }

        viewBinding.nextBtn.setOnClickListener {
            if(isFastClick(600)){
                return@setOnClickListener
            }
            viewBinding.preBtn.visibility = View.VISIBLE

            // This mirrors the back handler: one day forward, with the back button always shown
            // again.
            clickCount--
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val newDate = format.format(calendar.time)
            viewBinding.date.text = newDate
            selectDate = newDate
            // When the forward step reaches today, the forward button hides again.
            if(newDate == nowDate){
                viewBinding.nextBtn.visibility = View.INVISIBLE
            }
            startDateTime = MyTimeUtils.convertToTimestamp("$newDate 00:00:00")
            endDateTime = MyTimeUtils.convertToTimestamp("$newDate 23:59:59")
            // Returning to today forces a fresh request to the watch, while other days are served
            // from the cache when possible.
            getHeartRateDateFromWatch(newDate == nowDate)
        }

        // With a connected service, today's auto state and sample list are read from the cache for
        // the same key the request above used, so something shows before the reply arrives.
        if(getBtService() != null) {
            auto = SPUtils.getHeartRateAutoState(
                this,
                getBtService()!!.connectDeviceMac,
                "$startDateTime,$endDateTime"
            )
            MyLog.i("heartRate","local ----- auto:$auto")
            heartRateList = SPUtils.getHeartRateList(
                this,
                getBtService()!!.connectDeviceMac,
                "$startDateTime,$endDateTime"
            ) ?: ArrayList()
            sortData()
        }

        // This runs even without a service, drawing dashes and empty charts from the default
        // fields.
        updateUI()
    }

    private fun initChart(){
        viewBinding.chart.setOnChartValueSelectedListener(object:OnChartValueSelectedListener{
            // The highlighted entry's x value is used as an index into xValue, so the label shown
            // is the time string added for that sample in updateUI.
            override fun onValueSelected(e: Entry, h: Highlight) {
                viewBinding.selHeartrate.text = h.y.toInt().toString()
                viewBinding.time.text = xValue[h.x.toInt()]
            }

            override fun onNothingSelected() {
                // Clearing the selection falls back to the first stored sample of the whole list,
                // or to "--" when the list is empty.
                if(!heartRateList.isEmpty()) {
                    viewBinding.selHeartrate.text = heartRateList.first().heartRate.toString()
                }else{
                    viewBinding.selHeartrate.text = "--"
                }
            }
        })

        // 设置 X 轴标签自定义格式化器
        xValue.add("00:00")
        // These five labels only matter before any day's data is drawn; updateUI clears them as
        // soon as the selected day has samples.
        xValue.add("06:00")
        xValue.add("12:00")
        xValue.add("18:00")
        xValue.add("00:00")

        val xAxis = viewBinding.chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.textColor = resources.getColor(R.color.gray)
        xAxis.valueFormatter = object : ValueFormatter() { // 自定义格式化器
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Float x values are truncated, so 2.7 uses label index 2.
                val index = value.toInt()
                // Values outside xValue (before 0 or past its end) fall back to the formatter's default text instead
                // of throwing.
                return if (index in xValue.indices) {
                    xValue[index]
                } else {
                    // 超出范围时使用默认格式
                    super.getAxisLabel(value, axis)
                }
            }
        }

        // Only the right axis shows values: five evenly forced labels starting at 0, printed as
        // whole numbers.
        viewBinding.chart.getAxisLeft().setEnabled(false)

        val rightAxis = viewBinding.chart.axisRight
        rightAxis.setLabelCount(5, true);
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)
        rightAxis.axisMinimum = 0f
        rightAxis.valueFormatter = object : ValueFormatter() { // 自定义格式化器
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return "${value.toInt()}"
            }
        }
        rightAxis.textColor = resources.getColor(R.color.gray)
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        viewBinding.chart.setDoubleTapToZoomEnabled(false)
        viewBinding.chart.description.setEnabled(false)
        viewBinding.chart.legend.isEnabled = false
        // The animation is set up here, but the chart draws whatever data updateUI sets
        // afterwards.
        viewBinding.chart.animateX(800)
        updateUI()
    }

    /**
     * Groups heartRateList by the local calendar day of each datetime, then sorts every day's list
     * by ascending time. An empty list returns early, so the previous grouping in heartRateDateMap
     * stays in place.
     */
    private fun sortData(){
        if(heartRateList.size > 0){
            heartRateDateMap.clear()
            for (heartRate in heartRateList) {
                val format = SimpleDateFormat("yyyy-MM-dd")
                // Inside this loop, selectDate and heartRateList are local names that shadow the
                // fields of the same names; the fields are not changed here.
                val selectDate = format.format(Date(heartRate.datetime))
                if (heartRateDateMap.containsKey(selectDate)) {
                    heartRateDateMap[selectDate]!!.add(heartRate)
                } else {
                    val heartRateList = ArrayList<WatchHeartRate>()
                    heartRateList.add(heartRate)
                    heartRateDateMap[selectDate] = heartRateList
                }
            }

            // Sorting each day in ascending order is what lets getHeartRateSection take the gap
            // between neighbouring samples as a positive duration.
            for (key in heartRateDateMap.keys) {
                val heartRateList = heartRateDateMap[key]!!
                if (heartRateList.size > 1) {
                    heartRateList.sortBy { it.datetime }
                }
            }
        }
    }

    /**
     * Declared without a threadMode, so EventBus calls it on the thread that posts the event. The
     * event's list replaces the current one entirely, whichever day it covers.
     */
    @Subscribe
    fun onHeartRateUpdate(event:HeartRateUpdateEvent){
        cancelLoading()
        auto = event.auto
        heartRateList = event.heartRateList
        sortData()
        updateUI()
    }

    /**
     * Redraws everything from auto, heartRateList, heartRateDateMap and selectDate. The summary
     * fields show heartRateList.first(), while the chart and zone totals use only the selected
     * day's group.
     */
    private fun updateUI(){
        viewBinding.autoTest.setOn(auto == 1,false,false)
        if(heartRateList.isEmpty()){
            viewBinding.detailContent.text = "--"
            viewBinding.currentHeartrateContent.text = "--"
            viewBinding.selHeartrate.text = "--"
        }else{
            val format = SimpleDateFormat("HH:mm")
            if(heartRateList.size > 0) {
                viewBinding.detailContent.text = "${format.format(heartRateList.first().datetime)}"
                viewBinding.currentHeartrateContent.text = "${heartRateList.first().heartRate}"
                viewBinding.selHeartrate.text = "${heartRateList.first().heartRate}"
            }else{
                viewBinding.detailContent.text = "--"
                viewBinding.currentHeartrateContent.text = "--"
                viewBinding.selHeartrate.text = "--"
            }
        }

        // The click listener is set again on every refresh. The "heartRate" extra is added only
        // when the selected day has samples, but "date" is always sent.
        viewBinding.itemDetail.setOnClickListener {
            val intent = Intent(this,HeartRateDetailActivity::class.java)
            if(heartRateDateMap.containsKey(selectDate)) {
                intent.putExtra("heartRate",heartRateDateMap[selectDate])
            }
            intent.putExtra("date",selectDate)
            startActivity(intent)
        }

        val values = ArrayList<Entry>()
        // Without a group for selectDate, the else branch draws an empty line data set and zeroed
        // zone totals.
        if(heartRateDateMap.containsKey(selectDate)) {
            MyLog.i("heartRate","selectDate:$selectDate ---------- ${heartRateDateMap[selectDate]!!.size}")
            val hourMap = heartRateDateMap[selectDate]
            if(hourMap != null) {
                // Clearing xValue before adding labels keeps label index i matched to sample i,
                // which onValueSelected depends on.
                xValue.clear()
                val listSize = hourMap.size
                for (i in 0 until listSize) {
                    val dateFormat = SimpleDateFormat("HH:mm:ss")
                    val format = dateFormat.format(Date(hourMap[i].datetime))
                    xValue.add(format)
                    // The x position comes from indexOf, so two samples with the same HH:mm:ss
                    // both land at the first one's index.
                    values.add(BarEntry(xValue.indexOf(format).toFloat(), hourMap[i].heartRate.toFloat()))
                }
                if(hourMap.size > 0) {
                    // selHeartrate shows the earliest sample of the selected day, since the group
                    // is sorted ascending.
                    viewBinding.selHeartrate.text = "${hourMap[0].heartRate}"
                }else{
                    viewBinding.selHeartrate.text = "--"
                }
                getHeartRateSection(hourMap)
            }
            val set1 = LineDataSet(values, "")
            initDataSet(set1)

            val data = LineData(set1)
            viewBinding.chart.setData(data)
        }else{
            val values = ArrayList<Entry>()
            val set1 = LineDataSet(values, "心率")
            initDataSet(set1)

            val data = LineData(set1)
            viewBinding.chart.setData(data)
            this.getHeartRateSection(ArrayList())
        }
        viewBinding.chart.invalidate()

        viewBinding.pieChart.invalidate()
    }

    /**
     * Converts each heart rate to a percentage of maxRate and adds whole minutes to one of five
     * zones: above 90, 80, 70 or 60, or the rest. The totals fill the five text views and become
     * the slices of the pie chart.
     */
    private fun getHeartRateSection(listData:ArrayList<WatchHeartRate>){
        var limitSection = 0
        var noOxySection = 0
        var oxySection = 0
        var fireSection = 0
        var hotSection = 0
        // Estimated maximum rate: for example, userAge 20 gives 200, so a reading of 150 is 75%
        // and falls in the over-70 zone.
        val maxRate = (220 - userAge).toFloat()
        for (i in listData.indices) {
            val heartRate = listData[i].heartRate
            val heart = heartRate / maxRate * 100
            if(i != listData.size - 1){
                val nextHeart = listData[i+1].heartRate / maxRate * 100
                // The gap to the next sample uses integer division down to whole minutes, so gaps
                // under a minute add 0.
                val time = (listData[i+1].datetime - listData[i].datetime) / 1000 / 60
                when {
                    heart > 90 -> {
                        // A gap is capped at 15 minutes only when it is longer than 15 and the
                        // next sample is not above this zone's lower bound. For example, with age
                        // 20, readings of 150 then 170 twenty minutes apart are 75% then 85%, so
                        // the next one is still above 70 and the full 20 minutes go to oxySection.
                        limitSection = limitSection + if(time > 15 && !(nextHeart > 90)){
                            15
                        }else{
                            time.toInt()
                        }
                    }
                    heart > 80 -> {
                        noOxySection = noOxySection +  if(time > 15 && !(nextHeart > 80)){
                            15
                        }else{
                            time.toInt()
                        }
                    }
                    heart > 70 -> {
                        oxySection = oxySection + if(time > 15 && !(nextHeart > 70)){
                            15
                        }else{
                            time.toInt()
                        }
                    }
                    heart > 60 -> {
                        fireSection = fireSection + if(time > 15  && !(nextHeart > 60)){
                            15
                        }else{
                            time.toInt()
                        }
                    }
                    else -> {
                        // For the lowest zone the cap applies when the next sample is above 60,
                        // meaning it has left this zone.
                        hotSection = hotSection + if(time > 15 && !(nextHeart <= 60)){
                            15
                        }else{
                            time.toInt()
                        }
                    }
                }
            }else{
                // The last sample has no next sample to measure against, so it adds a flat 5
                // minutes to its zone.
                when {
                    heart > 90 -> {
                        limitSection = limitSection + 5
                    }
                    heart > 80 -> {
                        noOxySection = noOxySection + 5
                    }
                    heart > 70 -> {
                        oxySection = oxySection + 5
                    }
                    heart > 60 -> {
                        fireSection = fireSection + 5
                    }
                    else -> {
                        hotSection = hotSection + 5
                    }
                }
            }
        }
        // The views show the zone totals in minutes, produced by the rules above.
        viewBinding.limit.text = "${limitSection}"
        viewBinding.noOxy.text = "${noOxySection}"
        viewBinding.oxy.text = "${oxySection}"
        viewBinding.fire.text = "${fireSection}"
        viewBinding.hot.text = "${hotSection}"

        //modify pie
        val colors = ArrayList<Int>()
        // The five colors are used in the same order as the slices: above 90, above 80, above 70,
        // above 60, then the rest.
        colors.add(Color.parseColor("#fc727d"))
        colors.add(Color.parseColor("#ffb376"))
        colors.add(Color.parseColor("#fff47d"))
        colors.add(Color.parseColor("#7ef2a9"))
        colors.add(Color.parseColor("#aecffa"))
        val pieEntries = ArrayList<PieEntry>()
        // With a total of 0, which covers an empty or all-short-gap list, no entries are added and
        // the pie is empty.
        val totalTime = limitSection + noOxySection + oxySection + fireSection + hotSection
        if(totalTime != 0) {
            // Each slice value is that zone's share of the total in percent; for example, 20 of 40
            // minutes gives 50.
            pieEntries.add(
                PieEntry(
                    limitSection.toFloat() / totalTime * 100,
                    0
                )
            )
            pieEntries.add(
                PieEntry(
                    noOxySection.toFloat() / totalTime * 100,
                    1
                )
            )
            pieEntries.add(
                PieEntry(
                    oxySection.toFloat() / totalTime * 100,
                    2
                )
            )
            pieEntries.add(
                PieEntry(
                    fireSection.toFloat() / totalTime * 100,
                    2
                )
            )
            pieEntries.add(
                PieEntry(
                    hotSection.toFloat() / totalTime * 100,
                    2
                )
            )
        }
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.setDrawValues(false)
        pieDataSet.setColors(colors)
        pieDataSet.valueFormatter = object : ValueFormatter() { /**
             * 饼图百分比标签
             */
            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                // Zero slices get no label, and the rest are rounded half-up to two decimals, so
                // 33.3333 becomes "33.33%". If rounding throws, the label comes from the library's
                // default formatting.
                if(value == 0f){
                    return ""
                }
                val per: Float = try{
                    BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
                }catch (e:java.lang.Exception){
                    return super.getPieLabel(value,pieEntry)
                }
                return "$per%"
            }
        }

        val chartData = PieData(pieDataSet)
        viewBinding.pieChart.data = chartData
    }

    /**
     * Turning on percent values makes the chart draw the slices as percentages of their sum. Since
     * the values set in getHeartRateSection already add up to about 100, the proportions stay the
     * same.
     */
    private fun initPieChart(pieChart:PieChart){
        pieChart.setUsePercentValues(true)
        val description = pieChart.description
        description.isEnabled = false
        pieChart.isDrawHoleEnabled = true
        pieChart.setHoleColor(Color.GRAY)
        pieChart.setDrawCenterText(false)
        pieChart.rotationAngle = 0f
        pieChart.isRotationEnabled = false
        pieChart.isHighlightPerTapEnabled = true
        pieChart.legend.isEnabled = false
        pieChart.animateX(800)

    }

    /**
     * Gives the line one red color, no value labels and no point circles, and fills the area under
     * it with the heart_rate_fill_bg drawable.
     */
    private fun initDataSet(dataSet: LineDataSet) {
        val drawable = ContextCompat.getDrawable(this, R.drawable.heart_rate_fill_bg)
        val colors = ArrayList<Int>()
        colors.add(resources.getColor(R.color.red))
        dataSet.setColors(colors)
        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(true)
        dataSet.setDrawCircles(false)
        dataSet.setCubicIntensity(1.0f)
        dataSet.fillDrawable = drawable
        dataSet.setCircleColor(colors[0])
    }

    /**
     * Unregistering here matches the register call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Loads the range set in startDateTime and endDateTime. With no service, nothing happens and
     * the screen keeps showing the previous day's content.
     */
    private fun getHeartRateDateFromWatch(forceUpdate:Boolean){
        if(getBtService() != null) {
            //优先直接本地获取
            val localHeartRateList = SPUtils.getHeartRateList(
                this,
                getBtService()!!.connectDeviceMac,
                "$startDateTime,$endDateTime"
            )
            // The watch is asked only when nothing is cached for the range or a refresh is forced.
            // The reply is only saved, so the screen keeps the previous content until an update
            // event or a later cache hit redraws it.
            if (localHeartRateList == null || forceUpdate) {
                showLoading()
                val rangeKey = "$startDateTime,$endDateTime"
                sendCodeMsg(
                    10009,
                    rangeKey,
                    object : BtBase.SendMsgCallback {
                        override fun onSendSuc(msg: String?) {

                        }

                        override fun onSendFail(reason: String?) {
                            runOnUiThread {
                                cancelLoading()
                            }
                        }

                        override fun onResponse(msg: String?) {
                            runOnUiThread {
                                cancelLoading()
                            }
                            Log.i("heartRate", "onResponse --------- msg:$msg")
                            if (!TextUtils.isEmpty(msg)) {
                                try {
                                    val jsonData = JSONObject.parseObject(msg)
                                    if (jsonData != null) {
                                        val msgJSon = jsonData.getJSONObject("msg")
                                        Log.i("heartRate", "msgJSon:$msgJSon")
                                        if (msgJSon != null) {
                                            SPUtils.saveHeartRate(
                                                this@HeartRateRecordActivity,
                                                getBtService()!!.connectDeviceMac,
                                                msgJSon.toString(),
                                                rangeKey
                                            )
                                        }
                                    }
                                } catch (e: JSONException) {

                                }
                            }
                        }
                    })
            } else {
                // On a cache hit, the cached list replaces heartRateList and the screen is redrawn
                // right away. cancelLoading here covers a loading dialog left over from an earlier
                // request.
                heartRateList = localHeartRateList
                sortData()
                updateUI()
                cancelLoading()
            }
        }
    }
}
