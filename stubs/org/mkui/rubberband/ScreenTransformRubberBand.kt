// Stand-in for the maker's org.mkui.rubberband library: a small working replacement written from this project's callers.
package org.mkui.rubberband

import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.SimpleSingleSelection
import org.mkui.geom.Rectangle2D
import org.mkui.transform.TwoDScreenTransform
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A [RubberBand] whose world rectangle follows the screen band through [transform].
 */
class ScreenTransformRubberBand(private val transform: TwoDScreenTransform) : RubberBand {
    override val rubberBand: MutableSingleSelection<Rectangle2D> = SimpleSingleSelection()
    private var anchorX = 0
    private var anchorY = 0

    override var rubberBandScreen: Rectangle2D? = null
        private set

    override fun startRubberBand(x: Int, y: Int) {
        anchorX = x
        anchorY = y
        stretchRubberBand(x, y)
    }

    override fun stretchRubberBand(x: Int, y: Int) {
        val x1 = min(anchorX, x)
        val y1 = min(anchorY, y)
        rubberBandScreen = Rectangle2D.Double(x1.toDouble(), y1.toDouble(), abs(x - anchorX).toDouble(), abs(y - anchorY).toDouble())
        // The y axis may run upwards in the world, so the world corners are sorted again.
        val wx1 = transform.getX().screenToWorld(x1)
        val wx2 = transform.getX().screenToWorld(max(anchorX, x))
        val wy1 = transform.getY().screenToWorld(y1)
        val wy2 = transform.getY().screenToWorld(max(anchorY, y))
        rubberBand.setSelectedElement(Rectangle2D.Double(min(wx1, wx2), min(wy1, wy2), abs(wx2 - wx1), abs(wy2 - wy1)))
    }

    override fun stopRubberBand() {
        rubberBandScreen = null
        rubberBand.clearSelection()
    }
}
