/*
 * Lists the heart-rate readings passed in the Intent under the "heartRate" extra, one row per
 * reading with its value and time of day. The header shows the "date" string from the Intent. The
 * adapter is attached only when the list extra is present; otherwise the no-data view is shown.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrimex.btlib.bean.WatchHeartRate
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityHeartrateDetailBinding

import java.text.SimpleDateFormat

class HeartRateDetailActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityHeartrateDetailBinding
    private val heartRateList = arrayListOf<WatchHeartRate>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityHeartrateDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.heart_rate)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.date.text = intent.getStringExtra("date")
        val list = intent.getParcelableArrayListExtra<WatchHeartRate>("heartRate")
        // A missing extra shows the no-data view. A present but empty list hides that view and
        // leaves the list blank.
        if (list != null) {
            heartRateList.addAll(list)
            viewBinding.noData.visibility = View.GONE
            viewBinding.heartRateList.layoutManager = LinearLayoutManager(this)
            viewBinding.heartRateList.adapter = HeartRateAdapter()
        } else {
            viewBinding.noData.visibility = View.VISIBLE
        }
    }

    inner class HeartRateAdapter : RecyclerView.Adapter<HeartRateAdapter.ViewHolder>() {
        /**
         * The pattern keeps only hours, minutes and seconds, since the day is already in the
         * header. One formatter serves every row of this adapter.
         */
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_heart_rate, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return heartRateList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val rate = heartRateList[position]
            holder.data.text = rate.heartRate.toString()
            // HH is the 24-hour field, so a reading taken at five past seven in the evening shows
            // as 19:05:00.
            holder.time.text = simpleDateFormat.format(rate.datetime)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val data: TextView = itemView.findViewById(R.id.data)
            val time: TextView = itemView.findViewById(R.id.time)
        }
    }
}
