/*
 * Opens a screen whose title is the "name" extra, with a back button that closes it. The "pkg"
 * extra is read as well.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import com.telrimex.watchmanager.databinding.ActivityRemoveAppBinding

class RemoveAppActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityRemoveAppBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityRemoveAppBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // getStringExtra returns null when the extra is absent, and that null is then passed
        // straight to the title's setText.
        val name = intent.getStringExtra("name");
        val pkg = intent.getStringExtra("pkg");

        viewBinding.titleBar.title.setText(name)
        viewBinding.titleBar.back.setOnClickListener { finish() }
    }
}
