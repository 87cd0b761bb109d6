package com.telrimex.watchmanager.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.telrimex.watchmanager.R

/**
 * 开关控件
 *
 * A rounded track with a round thumb. Off: grey track, thumb on the left. On: track in tintColor,
 * thumb on the right. A tap toggles it and notifies the listener; setOn changes it from code,
 * animated or not, and notifies only when asked.
 * Attributes (R.styleable.ShSwitchView): tintColor, outerStrokeWidth (track border when off),
 * shadowSpace (gap between the track edge and the thumb).
 */
class ShSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var isOn: Boolean = false
        private set

    private var listener: ((Boolean) -> Unit)? = null

    private var tintColor = Color.parseColor("#FF9E09")
    private var outerStrokeWidth = 0f
    private var shadowSpace = 0f

    // 0 = off position, 1 = on position
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        val density = resources.displayMetrics.density
        outerStrokeWidth = 1.5f * density
        shadowSpace = 2f * density
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ShSwitchView)
            tintColor = a.getColor(R.styleable.ShSwitchView_tintColor, tintColor)
            outerStrokeWidth = a.getDimension(R.styleable.ShSwitchView_outerStrokeWidth, outerStrokeWidth)
            shadowSpace = a.getDimension(R.styleable.ShSwitchView_shadowSpace, shadowSpace)
            a.recycle()
        }
        isClickable = true
    }

    /**
     * Sets the state. isAnim slides the thumb; isNotify calls the state listener when the state
     * changes.
     */
    fun setOn(on: Boolean, isAnim: Boolean, isNotify: Boolean) {
        val changed = on != isOn
        isOn = on
        animator?.cancel()
        val target = if (on) 1f else 0f
        if (isAnim && isAttachedToWindow) {
            animator = ValueAnimator.ofFloat(fraction, target).apply {
                duration = 200
                addUpdateListener {
                    fraction = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            fraction = target
            invalidate()
        }
        if (changed && isNotify) listener?.invoke(on)
    }

    fun setOnSwitchStateChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun performClick(): Boolean {
        setOn(!isOn, isAnim = true, isNotify = true)
        return super.performClick()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((50 * density).toInt(), widthMeasureSpec),
            resolveSize((30 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        if (w <= 0 || h <= 0) return
        val trackH = minOf(h.toFloat(), w / 1.6f)
        val left = paddingLeft.toFloat()
        val top = paddingTop + (h - trackH) / 2
        rect.set(left, top, left + w, top + trackH)
        val radius = trackH / 2

        // track: grey when off, tint colour when on, blended while moving
        paint.style = Paint.Style.FILL
        paint.color = blend(Color.parseColor("#E5E5E5"), tintColor, fraction)
        canvas.drawRoundRect(rect, radius, radius, paint)
        if (fraction < 1f && outerStrokeWidth > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = outerStrokeWidth
            paint.color = Color.parseColor("#D0D0D0")
            val inset = outerStrokeWidth / 2
            rect.inset(inset, inset)
            canvas.drawRoundRect(rect, radius - inset, radius - inset, paint)
        }

        // thumb
        val thumbR = radius - shadowSpace
        val cx = left + radius + (w - 2 * radius) * fraction
        val cy = top + radius
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawCircle(cx, cy, thumbR, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = Color.parseColor("#33000000")
        canvas.drawCircle(cx, cy, thumbR, paint)
    }

    private fun blend(from: Int, to: Int, f: Float): Int {
        val r = Color.red(from) + ((Color.red(to) - Color.red(from)) * f).toInt()
        val g = Color.green(from) + ((Color.green(to) - Color.green(from)) * f).toInt()
        val b = Color.blue(from) + ((Color.blue(to) - Color.blue(from)) * f).toInt()
        return Color.rgb(r, g, b)
    }
}
