// Stand-in for the maker's org.mkui.transform library: a small working replacement written from this project's callers.
package org.mkui.transform

import com.macrofocus.common.transform.OneDScreenTransform
import com.macrofocus.common.transform.ScreenTransformEvent
import com.macrofocus.common.transform.ScreenTransformListener

/**
 * Joins an [x] and a [y] transform over a screen of [width] x [height] pixels. Its listeners
 * hear every change of either axis, zooms and pans of their world ranges included.
 * [aspectRatio] (1.0 from the view) is kept as given: this stand-in maps each axis on its own.
 */
class SimpleTwoDScreenTransform(
    private val x: OneDScreenTransform,
    private val y: OneDScreenTransform,
    width: Int,
    height: Int,
    val aspectRatio: Double
) : MutableTwoDScreenTransform {
    private val listeners = ArrayList<ScreenTransformListener>()

    init {
        val forward = object : ScreenTransformListener {
            override fun transformChanged(event: ScreenTransformEvent) {
                notifyTransformChanged()
            }
        }
        x.addScreenTransformListener(forward)
        y.addScreenTransformListener(forward)
        setScreenSize(width, height)
    }

    override fun getX(): OneDScreenTransform = x

    override fun getY(): OneDScreenTransform = y

    override fun setScreenSize(width: Int, height: Int) {
        x.screenSize = width
        y.screenSize = height
    }

    fun addScreenTransformListener(l: ScreenTransformListener) {
        listeners.add(l)
    }

    private fun notifyTransformChanged() {
        val event = ScreenTransformEvent(this)
        listeners.toList().forEach { it.transformChanged(event) }
    }
}
