/*
 * Shows a static scan help screen from its layout. The only code sets the title from a string
 * resource and makes the back button finish the activity.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityScanHelpBinding

class ScanHelpActivity : BaseActivity() {

    private lateinit var binding: ActivityScanHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.back.setOnClickListener { finish() }
        binding.titleBar.title.setText(gs(R.string.scan_help))
    }
}
