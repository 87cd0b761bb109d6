/*
 * Lets the user preview a watch face, switching between a number mode that shows the time and date
 * text and an arrow mode that shows a default icon, and choosing the text color from seven preset
 * swatches or a custom color seek bar. onCreateView builds the binding, and onViewCreated then
 * wires every click listener to it. Each swatch tap goes through releaseOtherColorBtn, which
 * decides both the swatch selection and the text color. Selection state is kept on the views
 * themselves through isSelected, and the mode buttons read that state to decide whether the seek
 * bar shows.
 */
package com.telrimex.watchmanager.ui

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.divyanshu.colorseekbar.ColorSeekBar
import com.hbzhou.open.flowcamera.util.ReplaceImageByCrop
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.FragmentWallpaperBinding

class WallPaperFragment : BaseFragment() {

    /**
     * Set once in onCreateView. onViewCreated reaches it with a safe call, while
     * releaseOtherColorBtn asserts it is non-null because it only runs from listeners attached
     * after inflation.
     */
    private var viewBinding: FragmentWallpaperBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, and its root becomes the fragment's view.
        viewBinding = FragmentWallpaperBinding.inflate(inflater)
        return viewBinding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            // Each move of the bar recolors both texts directly. The bar is only shown by
            // colorOther, or by numberWatch when colorOther is already selected.
            colorSeekBar.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                override fun onColorChangeListener(color: Int) {
                    //apply the picked color to the time and date text
                    Log.d("ColorSeekBar","Color: $color")
                    timeView.setTextColor(color)
                    dateView.setTextColor(color)
                }

            })
            captureIcon.setOnClickListener {
                // Passes the host activity and the value 1 to the photo picker helper.
                ReplaceImageByCrop.showTakePhotoSelect(activity,1)
            }
            numberWatch.setOnClickListener {
                // The two mode buttons exclude each other: each one marks itself selected and
                // clears the other.
                it.isSelected = true
                arrowWatch.isSelected = false
                timeView.visibility = View.VISIBLE
                dateView.visibility = View.VISIBLE
                textColor.text = gs(R.string.text_color)
                defaultIcon.visibility = View.GONE
                colorLayout.visibility = View.VISIBLE
                // Brings the seek bar back only when the custom swatch was the last choice, since
                // arrow mode hides it unconditionally.
                if (colorOther.isSelected) {
                    colorSeekBar.visibility = View.VISIBLE
                }
            }
            arrowWatch.setOnClickListener {
                it.isSelected = true
                numberWatch.isSelected = false
                // Arrow mode hides the text, the swatch row and the seek bar, so color choices
                // made now only show after returning to number mode.
                timeView.visibility = View.GONE
                dateView.visibility = View.GONE
                textColor.text = gs(R.string.icon_color)
                defaultIcon.visibility = View.VISIBLE
                colorLayout.visibility = View.GONE
                colorSeekBar.visibility = View.GONE
            }
            colorOther.setOnClickListener {
                // Index 7 makes releaseOtherColorBtn apply the bar's current color, so the texts
                // match the bar as soon as it appears.
                colorSeekBar.visibility = View.VISIBLE
                it.isSelected = true
                releaseOtherColorBtn(7)
            }
            color0.setOnClickListener {
                // Each preset swatch hides the bar and passes its own index, from 0 to 6.
                colorSeekBar.visibility = View.GONE
                it.isSelected = true
                releaseOtherColorBtn(0)
            }
            color1.setOnClickListener {
                colorSeekBar.visibility = View.GONE
                it.isSelected = true
                releaseOtherColorBtn(1)
            }
            color2.setOnClickListener {
                colorSeekBar.visibility = View.GONE
                it.isSelected = true
                releaseOtherColorBtn(2)
            }
            color3.setOnClickListener {
                colorSeekBar.visibility = View.GONE
                it.isSelected = true
                releaseOtherColorBtn(3)
            }
            color4.setOnClickListener {
                colorSeekBar.visibility = View.GONE
                it.isSelected = true
                releaseOtherColorBtn(4)
            }
            color5.setOnClickListener {
                colorSeekBar.visibility = View.GONE
                it.isSelected = true
                releaseOtherColorBtn(5)
            }
            color6.setOnClickListener {
                colorSeekBar.visibility = View.GONE
                it.isSelected = true
                releaseOtherColorBtn(6)
            }
        }
    }

    /**
     * Clears all eight swatches first, then reselects the one at skipIndex and colors both texts.
     * For example, skipIndex 3 leaves only color3 selected and sets both texts to #587e59. An
     * index outside 0..7 leaves every swatch cleared and the colors unchanged.
     */
    private fun releaseOtherColorBtn(skipIndex: Int) {
        viewBinding!!.apply {
            color0.isSelected = false
            color1.isSelected = false
            color2.isSelected = false
            color3.isSelected = false
            color4.isSelected = false
            color5.isSelected = false
            color6.isSelected = false
            colorOther.isSelected = false
            when(skipIndex) {
                0 -> {
                    color0.isSelected = true
                    timeView.setTextColor(Color.parseColor("#ffffff"))
                    dateView.setTextColor(Color.parseColor("#ffffff"))
                }
                1 -> {
                    color1.isSelected = true
                    timeView.setTextColor(Color.parseColor("#636363"))
                    dateView.setTextColor(Color.parseColor("#636363"))
                }
                2 -> {
                    color2.isSelected = true
                    timeView.setTextColor(Color.parseColor("#000000"))
                    dateView.setTextColor(Color.parseColor("#000000"))
                }
                3 -> {
                    color3.isSelected = true
                    timeView.setTextColor(Color.parseColor("#587e59"))
                    dateView.setTextColor(Color.parseColor("#587e59"))
                }
                4 -> {
                    color4.isSelected = true
                    timeView.setTextColor(Color.parseColor("#6197fb"))
                    dateView.setTextColor(Color.parseColor("#6197fb"))
                }
                5 -> {
                    color5.isSelected = true
                    timeView.setTextColor(Color.parseColor("#febbaa"))
                    dateView.setTextColor(Color.parseColor("#febbaa"))
                }
                6 -> {
                    color6.isSelected = true
                    timeView.setTextColor(Color.parseColor("#de3c39"))
                    dateView.setTextColor(Color.parseColor("#de3c39"))
                }
                7 -> {
                    colorOther.isSelected = true
                    // Reads the bar's stored color, so tapping colorOther again reapplies the last
                    // custom pick.
                    timeView.setTextColor(colorSeekBar.color)
                    dateView.setTextColor(colorSeekBar.color)
                }
            }
        }
    }

    /**
     * Overrides the base hook with no action, so connection changes leave this screen as it is.
     */
    override fun onNetConnectStateChange(isConnect: Boolean) {

    }

}
