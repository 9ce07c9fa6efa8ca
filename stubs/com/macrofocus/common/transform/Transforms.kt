// Stand-in for the maker's com.macrofocus.common.transform library: a small working replacement written from this project's callers.
package com.macrofocus.common.transform

import com.macrofocus.common.interval.BoundedInterval
import com.macrofocus.common.interval.MutableBoundedInterval
import kotlin.math.roundToInt

/** Told when a screen transform maps differently. */
fun interface ScreenTransformListener {
    fun transformChanged(event: ScreenTransformEvent)
}

/** The transform that changed. */
class ScreenTransformEvent(val source: Any)

/** Maps world values on one axis to screen pixels and back. */
interface OneDScreenTransform {
    var screenSize: Int
    fun worldToScreen(world: Double): Int
    fun worldToScreenPrecise(world: Double): Double
    fun screenToWorld(screen: Int): Double
    fun addScreenTransformListener(listener: ScreenTransformListener)
}

/**
 * Shows the interval's [start, start + extent] over screenSize pixels. With mirrored, the interval
 * counts from the bounds' far end (world value w stands at minimum + maximum - w); with flipped, the
 * pixels count from the far edge of the screen. Mirrored and flipped together keep world and screen
 * growing the same way, while the interval's start counts from the maximum.
 */
class SimpleOneDScreenTransform(
    private val interval: BoundedInterval,
    screenSize: Int,
    private val mirrored: Boolean = false,
    private val flipped: Boolean = false
) : OneDScreenTransform {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<ScreenTransformListener>()

    override var screenSize: Int = screenSize
        set(value) {
            if (field != value) {
                field = value
                fireTransformChanged()
            }
        }

    init {
        interval.addIntervalListener { fireTransformChanged() }
    }

    private fun mirror(w: Double) = if (mirrored) interval.minimum + interval.maximum - w else w

    override fun worldToScreenPrecise(world: Double): Double {
        val s = if (interval.extent > 0) (mirror(world) - interval.start) * screenSize / interval.extent else 0.0
        return if (flipped) screenSize - s else s
    }

    override fun worldToScreen(world: Double): Int = worldToScreenPrecise(world).roundToInt()

    override fun screenToWorld(screen: Int): Double {
        val s = if (flipped) screenSize - screen.toDouble() else screen.toDouble()
        return mirror(interval.start + if (screenSize > 0) s * interval.extent / screenSize else 0.0)
    }

    override fun addScreenTransformListener(listener: ScreenTransformListener) {
        listeners.add(listener)
    }

    private fun fireTransformChanged() {
        val event = ScreenTransformEvent(this)
        for (l in listeners) l.transformChanged(event)
    }
}

/**
 * Keeps the zoom of two ranges alike: when one range's extent changes, the other's extent takes the
 * same share of its maximum extent, about its own centre, so that a zoom does not stretch one axis.
 */
class RangesScreenTransformCoordinator(private val x: MutableBoundedInterval, private val y: MutableBoundedInterval) {
    private var updating = false

    init {
        x.addIntervalListener { e -> if (e.oldExtent != x.extent) follow(x, y) }
        y.addIntervalListener { e -> if (e.oldExtent != y.extent) follow(y, x) }
    }

    private fun follow(from: BoundedInterval, to: MutableBoundedInterval) {
        val known = { i: BoundedInterval -> i.maximumExtent > 0 && i.maximumExtent < Double.MAX_VALUE }
        if (updating || !known(from) || !known(to)) return
        val extent = from.extent / from.maximumExtent * to.maximumExtent
        updating = true
        try {
            to.setValue(to.start + (to.extent - extent) / 2, extent)
        } finally {
            updating = false
        }
    }
}
