/*
 * Shows one day's blood oxygen readings, which come in through the starting Intent, and reuses the
 * heart rate detail layout and row layout. The date label comes from the "date" string extra, and
 * the readings come from the "oxygen" parcelable list. That list is copied into oxygenList, which
 * the adapter reads directly. Each row shows the reading, its time of day and a fixed oxygen icon.
 */
package com.telrimex.watchmanager.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrimex.btlib.bean.WatchOxygen
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityHeartrateDetailBinding

import java.text.SimpleDateFormat

class OxygenDetailActivity : BaseActivity() {

    private val oxygenList = arrayListOf<WatchOxygen>()
    private lateinit var viewBinding: ActivityHeartrateDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityHeartrateDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = gs(R.string.blod_oxygen)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

        viewBinding.date.text = intent.getStringExtra("date")

        val dataList: java.util.ArrayList<WatchOxygen>? =
            intent.getParcelableArrayListExtra("oxygen")
        // Only a missing extra shows the no-data message; an empty list hides the message and
        // leaves the list with no rows.
        if (dataList != null) {
            oxygenList.addAll(dataList)

            viewBinding.noData.visibility = View.GONE
            viewBinding.heartRateList.layoutManager = LinearLayoutManager(this)
            viewBinding.heartRateList.adapter = HeartRateAdapter()
        } else {
            viewBinding.noData.visibility = View.VISIBLE
        }
        // The message text is set in both branches, so it is ready whenever noData is visible.
        viewBinding.noData.text = gs(R.string.not_found_blod_oxygen_data)
    }

    inner class HeartRateAdapter : RecyclerView.Adapter<HeartRateAdapter.ViewHolder>() {

        /**
         * One formatter serves the whole adapter and gives 24-hour times such as 14:05:09 in the
         * device's default time zone.
         */
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(layoutInflater.inflate(R.layout.item_heart_rate, parent, false))

        override fun getItemCount(): Int = oxygenList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = oxygenList[position]
            // Shows the reading's oxygen value as plain text, with no unit or formatting added.
            holder.data.text = item.oxygen.toString()
            holder.time.text = simpleDateFormat.format(item.datetime)
            holder.icon.setImageResource(R.mipmap.blood_oxygen_detail_icon)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val data: TextView = itemView.findViewById(R.id.data)
            val time: TextView = itemView.findViewById(R.id.time)
            val icon: ImageView = itemView.findViewById(R.id.icon)

        }
    }

}
