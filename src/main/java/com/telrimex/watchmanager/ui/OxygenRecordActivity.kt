/*
 * Shows one day's blood-oxygen readings from the connected watch as a line chart and a three-band
 * pie chart, with day-by-day navigation reaching back up to 30 days. Readings come from a cache in
 * SPUtils, keyed by the device MAC and a "start,end" millisecond range, or from a code-10010
 * request to the watch whose reply handler only writes the reply's "msg" object into that cache.
 * The list on screen changes only when the cache is read back or when an OxygenUpdateEvent arrives
 * through EventBus. Either way oxygenList is replaced, sortData groups it by calendar day into
 * oxygenDateMap, and updateUI redraws both charts for selectDate.
 */
package com.telrimex.watchmanager.ui

import android.annotation.SuppressLint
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
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.WatchOxygen
import com.telrimex.btlib.event.OxygenUpdateEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityOxygenRecordBinding
import com.telrimex.watchmanager.utils.MyTimeUtils
import com.telrimex.watchmanager.utils.SPUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.alibaba.fastjson.JSONException

class OxygenRecordActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityOxygenRecordBinding
    /**
     * Starts at the current moment and is moved one day per navigation tap, so after the first tap
     * it is the source of selectDate.
     */
    private val calendar = Calendar.getInstance()

    private var nowDate = ""
    private var nowHour = ""
    private var nowDay = ""
    /**
     * Kept in the same "yyyy-MM-dd" form that sortData uses for map keys, because updateUI looks
     * the day up in oxygenDateMap by this exact string.
     */
    private var selectDate = ""
    private var oxygenList = arrayListOf<WatchOxygen>()
    /**
     * Readings grouped by local calendar day, each day's list sorted by datetime; rebuilt by
     * sortData whenever oxygenList is replaced by a non-empty list.
     */
    private var oxygenDateMap = hashMapOf<String, ArrayList<WatchOxygen>>()
    /**
     * 1 means automatic measurement is on and 0 means off; the same value is sent to the watch
     * with code 50011 and mirrored on the autoTest switch.
     */
    private var auto = 0
    /**
     * Number of days the view has been moved back from today; the back button is hidden once it
     * reaches 30.
     */
    private var clickCount = 0
    /**
     * Together with endDateTime this bounds the selected day, and "$startDateTime,$endDateTime"
     * serves both as the watch request payload and as the cache key, so the two must always match.
     */
    private var startDateTime = 0L
    private var endDateTime = System.currentTimeMillis()

    /**
     * X-axis labels indexed by entry x value; starts as five fixed quarter-day labels and is
     * replaced by one time per reading in updateUI.
     */
    private val xValue = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityOxygenRecordBinding.inflate(
            layoutInflater
        )
        // onOxygenUpdate is delivered only between this registration and the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)

        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.blod_oxygen)
        viewBinding.titleBar.back.setOnClickListener { finish() }

        viewBinding.titleBar.rightIcon.setImageResource(R.mipmap.icon_title)

        // When a service exists but no device is connected, any loading indicator is dismissed.
        if (btService != null && !btService!!.isConnectDevice()) {
            cancelLoading()
        }

        viewBinding.titleBar.rightIcon.setOnClickListener {
            val intent = Intent(this, HeartRateHelpTipActivity::class.java)
            intent.putExtra("type", 2)
            startActivity(intent)
        }

        initChart()
        initPieChart(viewBinding.pieChart)

        // auto is still 0 here, so the switch starts off until cached or event data sets it.
        viewBinding.autoTest.setOn(auto == 1, false, false)
        viewBinding.autoTest.setOnSwitchStateChangeListener { on ->
            auto = if(on) 1 else 0
            sendCodeMsg(50011, (auto).toString())
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val hourSdf = SimpleDateFormat("HH")
        val daySdf = SimpleDateFormat("dd")
        nowDate = sdf.format(Date(System.currentTimeMillis()))
        nowHour = hourSdf.format(Date(System.currentTimeMillis()))
        nowDay = daySdf.format(Date(System.currentTimeMillis()))
        selectDate = nowDate

        // Today's bounds, from midnight to 23:59:59 of nowDate, converted to milliseconds.
        startDateTime = MyTimeUtils.convertToTimestamp("$nowDate 00:00:00")
        endDateTime = MyTimeUtils.convertToTimestamp("$nowDate 23:59:59")

        //从手表获取数据
        showLoading()
        // This same string is passed to saveOxygen, so the reply is cached under the key that
        // getOxygenList later reads.
        val requestKey = "$startDateTime,$endDateTime"
        sendCodeMsg(10010, requestKey, object : BtBase.SendMsgCallback {
            override fun onSendFail(reason: String?) {
                // The callback may run off the main thread, so the dialog is dismissed through
                // runOnUiThread.
                runOnUiThread { cancelLoading() }
            }

            override fun onResponse(msg: String?) {
                runOnUiThread { cancelLoading() }
                Log.i("oxygen", "onResponse msg:${msg}")
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        // Only the nested "msg" object is stored; a JSONException ends the handler
                        // without storing anything, and no redraw happens here.
                        val json = JSONObject.parseObject(msg)
                        if (json != null) {
                            val msgJSon = json.getJSONObject("msg")
                            Log.i("oxygen", "msgJSon:${msgJSon}")
                            if (msgJSon != null) {
                                SPUtils.saveOxygen(
                                    this@OxygenRecordActivity,
                                    btService!!.connectDeviceMac,
                                    requestKey,
                                    msgJSon.toString()
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        return
                    }
                }
            }

            override fun onSendSuc(msg: String?) {

            }
        })

        // Today is the latest day, so there is nothing to move forward to yet.
        viewBinding.nextBtn.visibility = View.INVISIBLE
        viewBinding.date.text = nowDate
        viewBinding.time.text = "${nowHour}:00"

        viewBinding.preBtn.setOnClickListener {
            // When isFastClick(600) returns true the tap is dropped without changing the date.
            if (isFastClick(600))
                return@setOnClickListener
            viewBinding.nextBtn.visibility = View.VISIBLE
            // Each tap moves one day back; for example, after three taps clickCount is 3 and
            // selectDate is three days before today.
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            selectDate = sdf.format(calendar.time)
            viewBinding.date.text = selectDate
            clickCount++
            if (clickCount >= 30) {
                viewBinding.preBtn.visibility = View.INVISIBLE
            }
            // The bounds follow the newly selected day so the cache key and request cover that
            // day.
            startDateTime = MyTimeUtils.convertToTimestamp("$selectDate 00:00:00")
            endDateTime = MyTimeUtils.convertToTimestamp("$selectDate 23:59:59")

            //从缓存获取本地存储数据
            getOxygenDataFromWatch(false)
        }
        viewBinding.nextBtn.setOnClickListener {
            if (isFastClick(600))
                return@setOnClickListener
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            viewBinding.preBtn.visibility = View.VISIBLE
            clickCount--
            selectDate = sdf.format(calendar.time)
            viewBinding.date.text = selectDate
            // Once the view returns to today, forward movement stops.
            if (selectDate == nowDate) {
                viewBinding.nextBtn.visibility = View.INVISIBLE
            }
            startDateTime = MyTimeUtils.convertToTimestamp("$selectDate 00:00:00")
            endDateTime = MyTimeUtils.convertToTimestamp("$selectDate 23:59:59")
            // For today the watch is always asked, even if a cached entry exists; earlier days use
            // the cache when present.
            getOxygenDataFromWatch(selectDate == nowDate)
        }

        //从缓存获取本地存储数据
        oxygenList = SPUtils.getOxygenList(
            this,
            btService!!.connectDeviceMac, "$startDateTime,$endDateTime"
        )
        if (oxygenList == null) {
            oxygenList = arrayListOf()
        } else {
            if (btService != null)
                // The auto state is read from the cache only when a cached list for the same key
                // was found.
                auto = SPUtils.getOxygenAutoState(
                    this,
                    btService!!.connectDeviceMac,
                    "$startDateTime,$endDateTime"
                )
            sortData()
        }

        // initChart already called updateUI with empty data; this call redraws with whatever the
        // cache provided.
        updateUI()
    }

    /**
     * Slices show percentages with a gray hole, no centre text, no legend and a fixed rotation;
     * tapping still highlights a slice.
     */
    private fun initPieChart(chart: PieChart) {
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false
        chart.isDrawHoleEnabled = true
        chart.setHoleColor(Color.GRAY)

        chart.setDrawCenterText(false)


        chart.rotationAngle = 0f
        chart.isRotationEnabled = false
        chart.isHighlightPerTapEnabled = true

        chart.legend.isEnabled = false
        chart.animateX(800)
    }

    @SuppressLint("SetTextI18n")
    private fun initChart() {
        viewBinding.chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Shows the tapped y value and looks up the time label by x; this relies on updateUI
            // building xValue so that index equals entry x.
            override fun onValueSelected(e: Entry, h: Highlight) {
                viewBinding.selHeartrate.text = "${h.y.toInt()}"
                viewBinding.time.text = xValue[h.x.toInt()]
            }

            override fun onNothingSelected() {
                if (oxygenList.isEmpty()) {
                    viewBinding.selHeartrate.text = "--"
                } else {
                    // Falls back to the last element of oxygenList, while updateUI shows the first
                    // one.
                    viewBinding.selHeartrate.text = "${oxygenList.last().oxygen}"
                }
            }
        })

        // Default labels for an empty chart; updateUI clears them once a day with readings is
        // selected.
        xValue.add("00:00")
        xValue.add("06:00")
        xValue.add("12:00")
        xValue.add("18:00")
        xValue.add("00:00")

        val xAxis = viewBinding.chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.textColor = resources.getColor(R.color.gray)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
                val valueInt = value.toInt()
                // Indexes outside xValue fall back to the default label instead of throwing.
                return if (valueInt in xValue.indices)
                    xValue[valueInt]
                else
                    super.getAxisLabel(value, axis)
            }
        }

        viewBinding.chart.axisLeft.isEnabled = false
        val axisRight = viewBinding.chart.axisRight
        axisRight.setDrawGridLines(false)
        // Five evenly spaced labels are forced, starting from a minimum of 0.
        axisRight.setLabelCount(5, true)
        axisRight.setDrawAxisLine(false)
        axisRight.axisMinimum = 0f
        axisRight.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
                return "${value.toInt()}"
            }
        }
        axisRight.textColor = resources.getColor(R.color.gray)
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

        viewBinding.chart.setDoubleTapToZoomEnabled(false)
        viewBinding.chart.description.isEnabled = false
        viewBinding.chart.legend.isEnabled = false
        viewBinding.chart.animateX(800)

        // At this point oxygenList is empty, so this draws the "--" placeholders and empty charts.
        updateUI()
    }

    @Subscribe
    fun onOxygenUpdate(event: OxygenUpdateEvent) {
        cancelLoading()
        auto = event.auto
        oxygenList = event.oxygenList
        sortData()
        updateUI()
    }

    /**
     * Groups each reading under its "yyyy-MM-dd" day in the default time zone, then sorts each
     * day's list by datetime; for example, readings at 10:00 and 08:00 on one day end up ordered
     * 08:00, 10:00. With an empty list the map keeps its previous contents.
     */
    private fun sortData() {
        if (oxygenList.size > 0) {
            oxygenDateMap.clear()
            for (o in oxygenList) {
                val datetime = o.datetime
                val dateStr = SimpleDateFormat("yyyy-MM-dd").format(Date(datetime))
                if (oxygenDateMap.containsKey(dateStr)) {
                    oxygenDateMap[dateStr]!!.add(o)
                } else {
                    val list = arrayListOf(o)
                    oxygenDateMap[dateStr] = list
                }
            }

            for (date in oxygenDateMap.keys) {
                val list = oxygenDateMap[date]!!
                if (list.size > 1)
                    list.sortBy { it.datetime }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        viewBinding.autoTest.setOn(auto == 1, false, false)

        // These texts use the first element of the whole oxygenList, which need not belong to
        // selectDate.
        if (oxygenList.isEmpty()) {
            viewBinding.detailContent.text = "--"
            viewBinding.selHeartrate.text = "--"
        } else {
            val sdf = SimpleDateFormat("HH:mm")
            if (oxygenList.size > 0) {
                viewBinding.detailContent.text = sdf.format(oxygenList.first().datetime)
                viewBinding.selHeartrate.text = "${oxygenList.first().oxygen}"
            } else {
                viewBinding.detailContent.text = "--"
                viewBinding.selHeartrate.text = "--"
            }
        }

        // The listener is set again on every redraw so it always sends the current selectDate and,
        // if that day has readings, its list.
        viewBinding.itemDetail.setOnClickListener {
            val intent = Intent(this, OxygenDetailActivity::class.java)
            if (oxygenDateMap.containsKey(selectDate)) {
                intent.putExtra("oxygen", oxygenDateMap[selectDate]!!)
            }
            intent.putExtra("date", selectDate)
            startActivity(intent)
        }


        // Slice colours in low, middle, high order, matching the entry order 0, 1 and 2 added
        // below.
        val colors = arrayListOf<Int>()
        colors.add(Color.parseColor("#fc727d"))
        colors.add(Color.parseColor("#aecffa"))
        colors.add(Color.parseColor("#7ef2a9"))


        val entries = ArrayList<PieEntry>()
        val dataList = ArrayList<Entry>()
        if (oxygenDateMap.containsKey(selectDate)) {
            val list = oxygenDateMap[selectDate]
            MyLog.i("oxygen", "selectDate:$selectDate ---------- ${oxygenDateMap[selectDate]!!.size}")
            if (list != null) {
                // Clearing restarts label indices at 0, so each reading's x value is its position
                // in the selected day's list.
                xValue.clear()

                val len = list.size
                val sdf = SimpleDateFormat("HH:mm:ss")
                for (p in 0 until len) {
                    val date = list[p].datetime
                    val timeString = sdf.format(Date(date))
                    xValue.add(timeString)
                    // If two readings share the same HH:mm:ss text, indexOf returns the earlier
                    // position, so both entries get that x value.
                    dataList.add(BarEntry(xValue.indexOf(timeString).toFloat(), list[p].oxygen.toFloat()))

                    MyLog.i("oxygen", "timeString:${timeString} index:${xValue.indexOf(timeString)}")
                }

                if (list.size > 0)
                    viewBinding.selHeartrate.text = "${list[0].oxygen}"
                else
                    viewBinding.selHeartrate.text = "--"
            }

            val lineDataSet = LineDataSet(dataList, "")
            initDataSet(lineDataSet)
            val lineData = LineData(lineDataSet)
            viewBinding.chart.data = lineData

            val nums = dataList.size

            var low = 0
            var middle = 0
            var hight = 0

            // Bands: below 95 counts as low, 95 up to below 98 as middle, 98 and above as high;
            // for example, 96 counts as middle and 98 as high.
            for (pos in 0 until dataList.size) {
                val size = dataList[pos].y
                if(size < 95)
                    low++
                else if(size < 98)
                    middle++
                else
                    hight++
            }


            // Shares are truncated to whole percent, so one reading in each band gives 33% three
            // times, adding up to 99.
            val lowNum = ((low.toFloat() / nums.toFloat()) * 100).toInt()
            entries.add(PieEntry(lowNum.toFloat(), 0))
            val middleNumber = ((middle.toFloat() / nums.toFloat()) * 100).toInt()
            entries.add(PieEntry(middleNumber.toFloat(), 1))
            val highNumber = ((hight.toFloat() / nums.toFloat()) * 100).toInt()
            entries.add(PieEntry(highNumber.toFloat(), 2))

            viewBinding.low.text = "${lowNum}%"
            viewBinding.middle.text = "${middleNumber}%"
            viewBinding.high.text = "${highNumber}%"
            val dataSet = PieDataSet(entries, "")

            dataSet.setDrawValues(false)
            dataSet.colors = colors

            // Rounds a slice value to two decimals and shows nothing for zero; any parsing failure
            // falls back to the library's default label.
            dataSet.valueFormatter = object : ValueFormatter() {
                @SuppressLint("DefaultLocale")
                override fun getPieLabel(value: Float, pieEntry: PieEntry?): String? {
                    return if (value == 0f) {
                        ""
                    } else {
                        try {
                            val bValue = BigDecimal(value.toString())
                            val nValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
                            "" + nValue + "%"
                        } catch (e: Exception) {
                            super.getPieLabel(value, pieEntry)
                        }
                    }
                }
            }
            viewBinding.pieChart.setData(PieData(dataSet as IPieDataSet?))
        } else {
            // No readings for the selected day: an empty line data set, an empty pie and "--" for
            // all three band texts.
            val lineDataSet = LineDataSet(dataList, "血氧")
            initDataSet(lineDataSet)
            val lineData = LineData(lineDataSet)
            viewBinding.chart.data = lineData


            val dataSet = PieDataSet(entries, "")

            dataSet.setDrawValues(false)
            dataSet.colors = colors

            dataSet.valueFormatter = object : ValueFormatter() {
                @SuppressLint("DefaultLocale")
                override fun getPieLabel(value: Float, pieEntry: PieEntry?): String? {
                    return if (value == 0f) {
                        ""
                    } else {
                        try {
                            val bValue = BigDecimal(value.toString())
                            val nValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
                            "" + nValue + "%"
                        } catch (e: Exception) {
                            super.getPieLabel(value, pieEntry)
                        }
                    }
                }
            }

            viewBinding.low.text = "--"
            viewBinding.middle.text = "--"
            viewBinding.high.text = "--"

            viewBinding.pieChart.setData(PieData(dataSet as IPieDataSet?))
        }

        // Both charts are redrawn so the newly assigned data appears.
        viewBinding.pieChart.invalidate()
        viewBinding.chart.invalidate()
    }

    /**
     * A single cyan line with a drawable fill under it, drawn as is, without circles or value
     * labels.
     */
    private fun initDataSet(dataSet: LineDataSet) {
        val colors = arrayListOf<Int>()
        colors.add(Color.parseColor("#00C4FF"))
        dataSet.colors = colors
        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(true)

        dataSet.setDrawCircles(false)
        dataSet.cubicIntensity = 1f
        dataSet.fillDrawable = ContextCompat.getDrawable(this, R.drawable.oxygen_fill_bg)
        dataSet.setCircleColor(colors[0])
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reads the cache for the current startDateTime and endDateTime; when nothing is cached or
     * isForceUpdate is true it asks the watch instead, and in that branch oxygenList and the
     * charts keep their previous contents.
     */
    private fun getOxygenDataFromWatch(isForceUpdate: Boolean) {
        val listTemp = SPUtils.getOxygenList(
            this@OxygenRecordActivity,
            btService!!.connectDeviceMac, "$startDateTime,$endDateTime"
        )
        if (listTemp == null || isForceUpdate) {
            //从手表获取数据
            showLoading()
            // Built from the same bounds as the cache lookup above, so a stored reply satisfies
            // the next lookup for this day.
            val requestKey = "$startDateTime,$endDateTime"
            sendCodeMsg(10010, requestKey, object : BtBase.SendMsgCallback {
                override fun onSendFail(reason: String?) {
                    runOnUiThread { cancelLoading() }
                }

                override fun onResponse(msg: String?) {
                    runOnUiThread { cancelLoading() }
                    Log.i("oxygen", "onResponse msg:${msg}")
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            val json = JSONObject.parseObject(msg)
                            if (json != null) {
                                val msgJSon = json.getJSONObject("msg")
                                Log.i("oxygen", "msgJSon:${msgJSon}")
                                if (msgJSon != null) {
                                    SPUtils.saveOxygen(
                                        this@OxygenRecordActivity,
                                        btService!!.connectDeviceMac,
                                        requestKey,
                                        msgJSon.toString()
                                    )
                                }
                            }
                        } catch (e: JSONException) {
                            return
                        }
                    }
                }

                override fun onSendSuc(msg: String?) {
                }
            })
        } else {
            // The cached list replaces the current one and the selected day is regrouped and
            // redrawn.
            oxygenList = listTemp
            sortData()
            updateUI()
        }
    }
}
