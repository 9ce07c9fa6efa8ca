package com.zalrora

import org.mkui.geom.Point

/**
 * The view's probing tool tip: the tooltip columns of the probed node, shown beside it in a
 * [DefaultTreeMapPopup] on the view's canvas.
 */
class DefaultTreeMapToolTip<N, Row, Column>(view: TreeMapView<N, Row, Column>) : AbstractTreeMapToolTip<N, Row, Column>(view) {
    /**
     * This is recomputed on each read.
     */
    override val preferredLocation: Point?
        get() = getPreferredLocation()

    /**
     * The size is zero when there is no preferred size, so callers get a number, never null.
     */
    override fun getWidth(): Int = getPreferredSize(null)?.iwidth ?: 0

    override fun getHeight(): Int = getPreferredSize(null)?.iheight ?: 0
}
