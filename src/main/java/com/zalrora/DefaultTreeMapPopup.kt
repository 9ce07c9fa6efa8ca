package com.zalrora

import org.mkui.component.CPComponent
import org.mkui.geom.Point

/**
 * A popup drawn on the view's own canvas: the view paints the tool tip at [anchor] after the
 * treemap, so showing, moving or hiding it only repaints the view.
 */
class DefaultTreeMapPopup(private val view: TreeMapView<*, *, *>) : TreeMapPopup {
    /**
     * This is null while hidden. Only showPopup and hidePopup change it.
     */
    override var anchor: Point? = null
        private set

    override fun showPopup(x: Int, y: Int, component: CPComponent) {
        anchor = Point(x, y)
        repaint()
    }

    /**
     * The view repaints only if a popup was showing, so repeated hides do not repaint.
     */
    override fun hidePopup() {
        if (anchor != null) {
            anchor = null
            repaint()
        }
    }

    override fun repaint() {
        view.repaint()
    }
}
