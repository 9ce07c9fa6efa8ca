package com.zalrora

import org.mkui.component.CPComponent
import org.mkui.geom.Point

/**
 * The window-less popup that holds a tool tip over a component.
 */
interface TreeMapPopup {
    /**
     * Top-left corner of the shown popup in the component's pixels, or null while it is hidden.
     */
    val anchor: Point?

    fun showPopup(x: Int, y: Int, component: CPComponent)

    /**
     * Hides the popup; [anchor] is null afterwards.
     */
    fun hidePopup()

    fun repaint()
}
