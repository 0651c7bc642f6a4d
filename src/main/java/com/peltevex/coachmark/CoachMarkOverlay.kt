/*
 * Clears a hole in its own drawing to spotlight a target area. setHighlight stores the geometry
 * and builds a paint in CLEAR mode. onDraw then erases either a circle or a padded rounded
 * rectangle. In circular mode, setHighlight must run before the first draw, because paint is
 * lateinit.
 */
package com.peltevex.coachmark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View

@SuppressLint("ViewConstructor")
internal class CoachMarkOverlay(context: Context) : View(context) {

    private var radius: Int = 0
    private var rect: RectF? = null
    private lateinit var paint: Paint
    private var centerX = 0
    private var centerY = 0
    private var isCircular = false

    init {
        setupView()
    }

    private fun setupView() {
        isDrawingCacheEnabled = true
        // Draws into a software layer so that the CLEAR xfermode erases pixels within that layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setHighlight(x: Int, y: Int, width: Int, height: Int, round: Int, padding: Int, shapeCircle: Boolean) {
        isCircular = shapeCircle
        // The same value is the circle radius or the corner radius; for example, round 8 and
        // padding 4 give 12.
        radius = round + padding
        centerX = x
        centerY = y

        paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.TRANSPARENT
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // The rectangle grows by padding on every side; for example, x 10, y 20, width 100, height
        // 40 and padding 4 give (6, 16, 114, 64).
        rect = RectF(
            (x - padding).toFloat(), (y - padding).toFloat(),
            (x + width + padding).toFloat(), (y + height + padding).toFloat()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isCircular) {
            // The circle is centred on x, y, and width and height are ignored.
            canvas.drawCircle(centerX!!.toFloat(), centerY!!.toFloat(), radius.toFloat(), paint!!)
        } else if (rect != null) {
            // rect stays null until setHighlight, so in rectangle mode nothing is cleared before
            // then.
            canvas.drawRoundRect(rect!!, radius.toFloat(), radius.toFloat(), paint!!)
        }
    }
}
