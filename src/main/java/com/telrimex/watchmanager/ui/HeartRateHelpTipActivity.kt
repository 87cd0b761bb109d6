/*
 * Shows one help image under a title, both chosen by the "type" extra of the Intent.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle

import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityHeartRateHelpBinding

class HeartRateHelpTipActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityHeartRateHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityHeartRateHelpBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Without the extra, type is 0. Type 0 and any value other than 1 share the tip title but
        // show different images, while 1 shows the data-source title and image.
        val type = intent.getIntExtra("type", 0)

        when (type) {
            0 -> {
                viewBinding.titleBar.title.text = gs(R.string.tip_title)
                viewBinding.content.setImageResource(R.mipmap.heart_rate_help_tip)
            }

            1 -> {
                viewBinding.titleBar.title.text = gs(R.string.data_source)
                viewBinding.content.setImageResource(R.mipmap.heart_rate_help_tip2)
            }

            else -> {
                viewBinding.titleBar.title.text = gs(R.string.tip_title)
                viewBinding.content.setImageResource(R.mipmap.help_oxygen)
            }
        }

        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

    }
}
