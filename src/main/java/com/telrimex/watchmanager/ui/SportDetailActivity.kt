/*
 * Shows the details of one sport record that arrives as a Parcelable intent extra: heart rate,
 * calories, name, duration and start time.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import com.telrimex.btlib.bean.WatchSportRecord
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySportDetailBinding
import com.telrimex.watchmanager.utils.MyTimeUtils
import java.text.SimpleDateFormat

class SportDetailActivity:BaseActivity() {
    private var sportRecord:WatchSportRecord? = null
    private lateinit var viewBinding:ActivitySportDetailBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySportDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = gs(R.string.sport_record)
        viewBinding.titleBar.back.setOnClickListener { finish() }

        // Every line below dereferences this with !!, so starting the activity without the
        // "sportRecord" extra throws a NullPointerException.
        sportRecord = intent.getParcelableExtra("sportRecord")

        viewBinding.heartRateMax.text =sportRecord!!.highHeartRate.toString()
        viewBinding.heartRateAvg.text = sportRecord!!.averageHeartRate.toString()
        viewBinding.itemCalorie.text = sportRecord!!.totalKcl.toString()
        viewBinding.name.text = sportRecord!!.exerciseName
        // totalTime is divided by 1000 before formatting, and the integer division drops the
        // remainder, so 90500 becomes 90 seconds.
        viewBinding.duration.text = MyTimeUtils.secondToOtherUnit(sportRecord!!.totalTime.toInt() / 1000)
        viewBinding.heartrate.text = sportRecord!!.averageHeartRate.toString()
        // The pattern uses a 24-hour clock, and the format uses the device's default locale and
        // time zone.
        var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        viewBinding.time.text = sdf.format(sportRecord!!.startTime)
    }
}
