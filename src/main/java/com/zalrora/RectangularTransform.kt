package com.zalrora

import org.mkui.geom.Rectangle2D

/**
 * A translation that keeps rectangles rectangles, used to raise leaves by their height value.
 */
class RectangularTransform {
    private var tx = 0.0
    private var ty = 0.0

    /**
     * Offsets add up: translate(2, 0) twice moves by 4.
     */
    fun translate(tx: Int, ty: Int) {
        this.tx += tx
        this.ty += ty
    }

    /**
     * Returns a new rectangle with the same width and height.
     */
    fun transform(r: Rectangle2D): Rectangle2D = Rectangle2D.Double(r.x + tx, r.y + ty, r.width, r.height)
}
