/*
 * Shows a single help image for one card type, chosen by the integer "type" extra, under a title
 * bar with the steps title and a back button.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityPersonCardHelpBinding

class PersonCardHelpActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityPersonCardHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPersonCardHelpBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.setText(gs(R.string.steps));
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

        // A missing extra counts as 0. A value outside 0 to 5 matches no branch, so the image view
        // keeps whatever the layout defines.
        when(intent.getIntExtra("type", 0)){
            0 -> viewBinding.helpImg.setImageResource(R.mipmap.help_wx);
            1 -> viewBinding.helpImg.setImageResource(R.mipmap.help_qq);
            2 -> viewBinding.helpImg.setImageResource(R.mipmap.help_facebook);
            3 -> viewBinding.helpImg.setImageResource(R.mipmap.help_x);
            4 -> viewBinding.helpImg.setImageResource(R.mipmap.help_whatapps);
            5 -> viewBinding.helpImg.setImageResource(R.mipmap.help_insg);
        }

    }


}
