// Stand-in for the maker's org.mkui.rubberband library: a small working replacement written from this project's callers.
package org.mkui.rubberband

import com.macrofocus.common.selection.MutableSingleSelection
import org.mkui.geom.Rectangle2D

/**
 * A rectangle dragged out on the screen: started at one corner, stretched to the other, stopped.
 */
interface RubberBand {
    /** The band in world coordinates; active while a band is out. */
    val rubberBand: MutableSingleSelection<Rectangle2D>

    /** The band in screen pixels, or null when none is out. */
    val rubberBandScreen: Rectangle2D?

    fun startRubberBand(x: Int, y: Int)

    fun stretchRubberBand(x: Int, y: Int)

    fun stopRubberBand()
}
