package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Point

/**
 * A tool tip that shows the values of one node in a popup beside it.
 */
interface TreeMapToolTip<N, Row, Column> {
    /**
     * The node shown, or null when the tool tip is hidden.
     */
    var node: N?

    /**
     * Width of the tool tip's content, in pixels.
     */
    var preferredWidth: Int

    /**
     * Top-left corner, in view pixels, where the tool tip of the current node goes.
     */
    val preferredLocation: Point?

    /**
     * Shows [node] in the popup, or hides the popup when it is null.
     */
    fun showNode(node: N?)

    /**
     * Measures the tool tip, with [g] or headless when it is null; null when there is nothing to show.
     */
    fun getPreferredSize(g: TGraphics?): Dimension?

    fun getWidth(): Int

    /**
     * getWidth and getHeight give the tool tip's current size in pixels.
     */
    fun getHeight(): Int

    /**
     * Where the popup is shown, or null while it is hidden.
     */
    fun getPopupLocation(): Point?

    /**
     * Paints the background, with the tool tip's top-left corner at the origin of [g].
     */
    fun paintBackground(g: TGraphics)

    /**
     * Paints the node's values, with the tool tip's top-left corner at the origin of [g].
     */
    fun paintText(g: TGraphics)
}
