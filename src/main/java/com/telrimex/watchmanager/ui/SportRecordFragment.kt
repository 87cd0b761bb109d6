/*
 * Shows a watch's sport records for one day, week or month, chosen by dateType, with previous and
 * next buttons that move a shared Calendar one period at a time. Each move turns the period's
 * first and last instants into a "start,end" pair of timestamps. For the period holding today,
 * that pair is sent straight to the host activity with code 10005. For earlier periods,
 * getDataFromWatch first looks for a list saved under the pair and the device address. Any JSON
 * "msg" array that comes back is saved under the same key, and a cached list goes through
 * updateData, which fills the RecyclerView and the totals.
 */
package com.telrimex.watchmanager.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.WatchSportRecord
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.FragmentSportRecordBinding
import com.telrimex.watchmanager.utils.DateUtils
import com.telrimex.watchmanager.utils.MyTimeUtils
import com.telrimex.watchmanager.utils.SPUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SportRecordFragment() : BaseFragment() {
    // dateType is kept in the arguments, so a page the system makes again (the phone turned) keeps it.
    constructor(dateType: DateType) : this() { arguments = Bundle().apply { putSerializable("dateType", dateType) } }
    /**
     * Read from the arguments on every access, never cached. It throws if the fragment has no
     * arguments, so an instance made by the empty constructor alone fails on first use in
     * onViewCreated.
     */
    val dateType get() = requireArguments().getSerializable("dateType") as DateType



    /**
     * One Calendar for the fragment's whole life, starting at the current instant. Button handlers
     * move it and each get*Data call reads it. getMonthData also moves it to the last day of the
     * month, so after a call it is not always at the start of the shown period.
     */
    @SuppressLint("SimpleDateFormat")
    private val calendar = Calendar.getInstance() as Calendar// 获取Calendar实例
    /**
     * Today as yyyy-MM-dd, set once in onViewCreated. DAY and WEEK modes compare against it to
     * decide when to hide the next button and when to fetch fresh data.
     */
    private var nowDate:String = ""
    /**
     * Start and end of the shown week as MM/dd, used only to build the "a ~ b" label.
     */
    private var firstDayOfWeek:String = ""
    private var lastDayOfWeek:String = ""
    /**
     * Shown month as yyyy-MM. getMonthData reads the year from characters 0 to 3 and the month
     * from index 5 on, so this must be set before every call.
     */
    private var selectMonth:String = ""
    /**
     * Set in onViewCreated by casting the host, so hosting this fragment in any other activity
     * throws a ClassCastException there.
     */
    private var sportRecordActivity:SportRecordActivity? = null
    /**
     * The adapter reads this list. updateData swaps its contents in place, so the adapter keeps
     * the same reference.
     */
    private val sportRecordList:ArrayList<WatchSportRecord> = ArrayList()
    private var adapter: SportAdapter?= null


    /**
     * Null until onCreateView runs. Every later use asserts it is non-null.
     */
    private var viewBinding: FragmentSportRecordBinding?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentSportRecordBinding.inflate(inflater)
        return viewBinding!!.root
    }

    /**
     * Replaces the shown records and refreshes the summary fields. It needs both viewBinding and
     * adapter, so it may run only after onViewCreated; before that, the assertions throw.
     */
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    fun updateData(list:ArrayList<WatchSportRecord>){
        sportRecordList.clear()
        sportRecordList.addAll(list)
        if(sportRecordList.isEmpty()){
            viewBinding!!.noData.visibility = View.VISIBLE
        }else{
            viewBinding!!.noData.visibility = View.GONE

        }
        // The count of records in the list, shown as the number of sessions.
        viewBinding!!.times.text=sportRecordList.size.toString()
        adapter!!.notifyDataSetChanged()
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val dateList = ArrayList<String>()
        // Counts distinct calendar days by each record's end time, formatted in the default time
        // zone. For example, records ending at 09:00 and 20:00 on one day and at 08:00 the next
        // give days = 2.
        var days = 0
        for(record in sportRecordList){
            val date = formatter.format(record.endTime)
            if(!dateList.contains(date)){
                dateList.add(date)
                days++
            }
        }
        // All three modes compute total time and calories the same way. Only WEEK and MONTH fill
        // the days field, and DAY mode hides item2 in onViewCreated.
        when(dateType){
            DateType.DAY->{
                // Each totalTime is converted to Int and summed, then integer-divided by 1000
                // before unit conversion. A sum of 90500 becomes 90, and the remainder is dropped.
                viewBinding!!.totalTime.text = MyTimeUtils.secondToOtherUnit(sportRecordList.sumOf { it.totalTime.toInt() } /1000).toString()
                viewBinding!!.kcal.text = sportRecordList.sumOf { it.totalKcl }.toString()
            }
            DateType.WEEK->{
                viewBinding!!.totalTime.text = MyTimeUtils.secondToOtherUnit(sportRecordList.sumOf { it.totalTime.toInt() } /1000).toString()
                viewBinding!!.kcal.text = sportRecordList.sumOf { it.totalKcl }.toString()
                viewBinding!!.days.text = days.toString()
            }
            DateType.MONTH->{
                viewBinding!!.totalTime.text = MyTimeUtils.secondToOtherUnit(sportRecordList.sumOf { it.totalTime.toInt() } /1000).toString()
                viewBinding!!.kcal.text = sportRecordList.sumOf { it.totalKcl }.toString()
                viewBinding!!.days.text = days.toString()
            }
        }

    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity is needed for loading, for sending requests and for its btService's
        // device address.
        sportRecordActivity = activity as SportRecordActivity
        // 创建日期格式化工具
        val formatter = SimpleDateFormat("MM/dd")
        val formatter1 = SimpleDateFormat("yyyy-MM-dd")
        nowDate = formatter1.format(Date(System.currentTimeMillis()))
        // The adapter and all handlers are set up only when the binding exists. In every other
        // case the fragment shows nothing and updateData would fail.
        if(viewBinding!=null){
            adapter = SportAdapter()
            viewBinding!!.sportList.layoutManager = LinearLayoutManager(context)
            viewBinding!!.sportList.adapter = adapter
            // Every mode opens on the period containing today, so next starts hidden. Any press of
            // previous makes it visible again.
            viewBinding!!.nextBtn.visibility = View.INVISIBLE
            when(dateType){
                DateType.DAY->{
                    viewBinding!!.date.text = nowDate
                    // Passes true because the opening day is today, so the range is requested from
                    // the watch rather than read from the cache.
                    getDayData(calendar,true)
                    viewBinding!!.preBtn.setOnClickListener {
                        viewBinding!!.nextBtn.visibility = View.VISIBLE
                        calendar.add(Calendar.DAY_OF_MONTH,-1)
                        val date = formatter1.format(calendar.time)
                        viewBinding!!.date.text = date
                        getDayData(calendar,false)
                    }
                    viewBinding!!.nextBtn.setOnClickListener {
                        calendar.add(Calendar.DAY_OF_MONTH,1)
                        val date = formatter1.format(calendar.time)
                        viewBinding!!.date.text = date
                        // Next hides itself once the shown day formats equal to nowDate. Only that
                        // day is fetched with nowData true; past days go through the cache.
                        if(date == nowDate){
                            viewBinding!!.nextBtn.visibility = View.INVISIBLE
                        }
                        getDayData(calendar,date == nowDate)
                    }
                    viewBinding!!.item2.visibility = View.GONE
                }
                DateType.WEEK->{
                    // Moves to the Monday of the calendar's current week, which starts on Monday.
                    calendar.firstDayOfWeek = Calendar.MONDAY
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

                    firstDayOfWeek = formatter.format(calendar.time)
                    // 1000*60*60*24*6 is 518400000 ms, six days, which fits in an Int before it is
                    // added to the Long time. Added to the Monday, it gives the Sunday for the
                    // label.
                    lastDayOfWeek = formatter.format(calendar.time.time+1000*60*60*24*6)
                    viewBinding!!.date.text = "$firstDayOfWeek ~ $lastDayOfWeek"
                    getWeekData(calendar,true)
                    viewBinding!!.preBtn.setOnClickListener {
                        viewBinding!!.nextBtn.visibility = View.VISIBLE
                        // Steps back one week, then re-anchors on Monday, so the label and
                        // getWeekData's range both start on the same Monday.
                        calendar.add(Calendar.WEEK_OF_MONTH, -1)
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                        firstDayOfWeek = formatter.format(calendar.time)
                        lastDayOfWeek = formatter.format(calendar.time.time+1000*60*60*24*6)
                        viewBinding!!.date.text = "$firstDayOfWeek ~ $lastDayOfWeek"
                        getWeekData(calendar,false)

                    }
                    viewBinding!!.nextBtn.setOnClickListener {
                        calendar.add(Calendar.WEEK_OF_MONTH, 1)
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                        firstDayOfWeek = formatter.format(calendar.time)
                        lastDayOfWeek = formatter.format(calendar.time.time+1000*60*60*24*6)
                        val nowWeek = formatter1.format(calendar.time.time+1000*60*60*24*6)
                        viewBinding!!.date.text = "$firstDayOfWeek ~ $lastDayOfWeek"
                        // Both dates become eight-digit yyyyMMdd numbers, so numeric order matches
                        // date order. Next is hidden only when the shown week's last day lies
                        // on or after today.
                        if(nowWeek.replace("-","").toInt()>=nowDate.replace("-","").toInt()){
                            viewBinding!!.nextBtn.visibility = View.INVISIBLE
                        }
                        // The same comparison sets nowData. The week holding today is always
                        // re-requested, and earlier weeks go through the cache.
                        getWeekData(calendar,nowWeek.replace("-","").toInt()>=nowDate.replace("-","").toInt())

                    }
                }
                DateType.MONTH->{
                    val formatter2 = SimpleDateFormat("yyyy-MM");
                    val date = formatter2.format(Date(System.currentTimeMillis()));
                    viewBinding!!.date.text=date
                    // Splits "yyyy-MM" into its year (characters 0 to 3) and month (from index 5).
                    val year: Int = date.substring(0, 4).toInt()
                    val month: Int = date.substring(5).toInt()
                    DateUtils.getDaysInMonth(year, month)
                    // Moves to day 1 so that getMonthData's begin is the first of the month.
                    calendar.set(Calendar.DATE, 1);
                    selectMonth = date
                    getMonthData(calendar,true)
                    viewBinding!!.preBtn.setOnClickListener {
                        viewBinding!!.nextBtn.visibility = View.VISIBLE
                        // getMonthData leaves calendar on the month's last day. For example, from
                        // the 31st, subtracting a month clamps to the last day of the shorter
                        // month, so the yyyy-MM label is still the previous month. DATE goes back
                        // to 1 only after formatting and before the fetch.
                        calendar.add(Calendar.MONTH, -1);
                        val date1 = formatter2.format(calendar.time)
                        viewBinding!!.date.text=date1
                        selectMonth = date1
                        calendar.set(Calendar.DATE, 1);
                        getMonthData(calendar,false)
                    }
                    viewBinding!!.nextBtn.setOnClickListener {
                        calendar.add(Calendar.MONTH, +1);
                        val date1 = formatter2.format(calendar.time)
                        viewBinding!!.date.text=date1
                        // Compared with date, which was captured during setup, so next hides on
                        // the month that held today when the view was created.
                        if(date1 == date){
                            viewBinding!!.nextBtn.visibility = View.INVISIBLE
                        }
                        selectMonth = date1
                        calendar.set(Calendar.DATE, 1);
                        getMonthData(calendar,date1 == date)
                    }

                }
            }

        }

    }

    @SuppressLint("SimpleDateFormat")
    private fun getDayData(calendar: Calendar,nowData:Boolean){
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val beginTime = sdf.format(calendar.time)
        val begin = beginTime.split(" ")[0] + " 00:00:00"
        val endTime = sdf.format(calendar.time)
        val end = endTime.split(" ")[0] + " 23:59:59"
        if(nowData) {
            sportRecordActivity!!.showLoading()
            sportRecordActivity!!.sendCodeMsg(
                10005,
                MyTimeUtils.convertToTimestamp(begin).toString() + "," + MyTimeUtils.convertToTimestamp(end),
                object : BtBase.SendMsgCallback {
                    override fun onResponse(msg: String?) {
                        try {
                            // msg!! sits inside the try. A null reply, invalid JSON or a null
                            // btService therefore all end in the catch, where the exception is
                            // only printed.
                            val jsonObject = JSONObject.parseObject(msg!!)
                            if (jsonObject != null) {
                                val jsonArray = jsonObject.getJSONArray("msg")
                                if (jsonArray != null) {
                                    // Saved under the device address and the same "begin,end"
                                    // timestamps, which is exactly the key getDataFromWatch looks
                                    // up when the user later returns to this day.
                                    SPUtils.saveSportRecord(
                                        sportRecordActivity,
                                        sportRecordActivity!!.btService!!.connectDeviceMac,MyTimeUtils.convertToTimestamp(begin).toString() + "," + MyTimeUtils.convertToTimestamp(end),jsonArray.toString()
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                    override fun onSendSuc(msg: String?) {
                    }

                    override fun onSendFail(reason: String?) {

                    }

                }
            )
        }else{
            getDataFromWatch(MyTimeUtils.convertToTimestamp(begin),MyTimeUtils.convertToTimestamp(end))
        }

    }
    @SuppressLint("SimpleDateFormat")
    private fun getWeekData(calendar: Calendar,nowData:Boolean){
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val beginTime = sdf.format(calendar.time)
        val begin = beginTime.split(" ")[0] + " 00:00:00"
        val endTime = sdf.format(calendar.time.time+1000*60*60*24*6)
        val end = endTime.split(" ")[0] + " 23:59:59"
        if(nowData) {
            sportRecordActivity!!.showLoading()
            sportRecordActivity!!.sendCodeMsg(
                10005,
                MyTimeUtils.convertToTimestamp(begin).toString() + "," + MyTimeUtils.convertToTimestamp(end),
                object : BtBase.SendMsgCallback {
                    override fun onResponse(msg: String?) {
                        try {
                            val jsonObject = JSONObject.parseObject(msg!!)
                            if (jsonObject != null) {
                                val jsonArray = jsonObject.getJSONArray("msg")
                                if (jsonArray != null) {
                                    SPUtils.saveSportRecord(
                                        sportRecordActivity,
                                        sportRecordActivity!!.btService!!.connectDeviceMac,MyTimeUtils.convertToTimestamp(begin).toString() + "," + MyTimeUtils.convertToTimestamp(end),jsonArray.toString()
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                    override fun onSendSuc(msg: String?) {
                    }

                    override fun onSendFail(reason: String?) {

                    }

                }
            )
        }else{
            getDataFromWatch(MyTimeUtils.convertToTimestamp(begin),MyTimeUtils.convertToTimestamp(end))
        }

    }
    @SuppressLint("SimpleDateFormat")
    private fun getMonthData(calendar: Calendar,nowData:Boolean){
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val year: Int = selectMonth.substring(0, 4).toInt()
        val month: Int = selectMonth.substring(5).toInt()
        val dayNum = DateUtils.getDaysInMonth(year, month)
        val beginTime = sdf.format(calendar.time)
        val begin = beginTime.split(" ")[0] + " 00:00:00"
        // Moving calendar here is what lets one formatter produce the end date. It is also why
        // calendar's position changes after this call.
        calendar.set(Calendar.DATE, dayNum);
        val endTime = sdf.format(calendar.time)
        val end = endTime.split(" ")[0] + " 23:59:59"
        if(nowData) {
            sportRecordActivity!!.showLoading()
            sportRecordActivity!!.sendCodeMsg(
                10005,
                MyTimeUtils.convertToTimestamp(begin).toString() + "," + MyTimeUtils.convertToTimestamp(end),
                object : BtBase.SendMsgCallback {
                    override fun onResponse(msg: String?) {
                        try {
                            val jsonObject = JSONObject.parseObject(msg!!)
                            if (jsonObject != null) {
                                val jsonArray = jsonObject.getJSONArray("msg")
                                if (jsonArray != null) {
                                    SPUtils.saveSportRecord(
                                        sportRecordActivity,
                                        sportRecordActivity!!.btService!!.connectDeviceMac,MyTimeUtils.convertToTimestamp(begin).toString() + "," + MyTimeUtils.convertToTimestamp(end),jsonArray.toString()
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                    override fun onSendSuc(msg: String?) {
                    }

                    override fun onSendFail(reason: String?) {

                    }

                }
            )
        }else{
            getDataFromWatch(MyTimeUtils.convertToTimestamp(begin),MyTimeUtils.convertToTimestamp(end))
        }

    }
    /**
     * Looks up a list saved for this device and range. Any non-null result, even an empty one, is
     * shown at once through updateData without contacting the watch. Only a null result sends the
     * request, and its reply is stored under the same "start,end" key.
     */
    private fun getDataFromWatch(start:Long,end:Long){
        // "$start,$end" prints the two Long timestamps, giving the same text the get*Data methods
        // use when they save.
        val list = SPUtils.getLastSportRecord(sportRecordActivity, sportRecordActivity!!.btService!!.connectDeviceMac,"$start,$end")
        if(list==null){
            sportRecordActivity!!.showLoading()
            sportRecordActivity!!.sendCodeMsg(
                10005,
                "$start,$end",
                object : BtBase.SendMsgCallback {
                    override fun onResponse(msg: String?) {
                        try {
                            val jsonObject = JSONObject.parseObject(msg!!)
                            if (jsonObject != null) {
                                val jsonArray = jsonObject.getJSONArray("msg")
                                if (jsonArray != null) {
                                    SPUtils.saveSportRecord(
                                        sportRecordActivity,
                                        sportRecordActivity!!.btService!!.connectDeviceMac,"$start,$end",jsonArray.toString()
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }


                    override fun onSendSuc(msg: String?) {
                    }

                    override fun onSendFail(reason: String?) {

                    }

                }
            )
        }else{
            updateData(list)
        }
    }
    override fun onNetConnectStateChange(isConnect: Boolean) {

    }

    /**
     * An inner class, so it reads the fragment's sportRecordList, layoutInflater and resources
     * directly. Its item count always follows that list.
     */
    inner class SportAdapter: RecyclerView.Adapter<SportAdapter.ViewHolder>(){
        inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
            val icon = itemView.findViewById<ImageView>(R.id.icon)
            val data = itemView.findViewById<TextView>(R.id.data)
            val duration = itemView.findViewById<TextView>(R.id.duration)

        }

        @SuppressLint("SetTextI18n")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflates with the parent but without attaching, so RecyclerView's layout params
            // apply and RecyclerView adds the row itself.
            val view = layoutInflater.inflate(R.layout.item_sport_record, parent,false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return sportRecordList.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = sportRecordList[position]
            // A decoded local bitmap wins. Otherwise exerciseIcon is Base64 with default flags.
            // With neither, the icon is cleared.
            if(bean.localIcon!=null){
                holder.icon.setImageBitmap(bean.localIcon)
            }else{
                if(!TextUtils.isEmpty(bean.exerciseIcon)){
                    val bs = Base64.decode(bean.exerciseIcon, Base64.DEFAULT)
                    holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(bs,0,bs.size))
                }else{
                    holder.icon.setImageDrawable(null)
                }
            }
            // Tints whatever image was set with the org colour. SRC_ATOP keeps the image's alpha,
            // so only its visible pixels are coloured. A cleared drawable shows nothing.
            holder.icon.setColorFilter(
                resources.getColor(R.color.org),
                PorterDuff.Mode.SRC_ATOP
            )
            holder.data.text = bean.exerciseName
            // Uses the same integer division by 1000 as the totals in updateData, so each row's
            // duration matches how the sum is built.
            holder.duration.text = MyTimeUtils.secondToOtherUnit(bean.totalTime.toInt() /1000).toString()
            holder.itemView.setOnClickListener {
                val intent = Intent(activity,SportDetailActivity::class.java)
                // Passes the whole record to SportDetailActivity. This compiles only because
                // WatchSportRecord is Serializable or Parcelable, which putExtra requires.
                intent.putExtra("sportRecord",bean)
                startActivity(intent)
            }

        }

    }

}
