/*
 * Supplies two shared nestings. Margin shrinks a shape's bounds evenly around their centre, and
 * None returns the shape unchanged.
 */
package com.zalrora

import org.mkui.geom.Ellipse2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.max

/**
 * Offers the nestings; Margin, which insets the parent by the nesting amount on every side, is
 * the default.
 */
class NestingFactory private constructor() {
    val default: Nesting
        get() = MARGIN

    /**
     * A new list on each call, with Margin first.
     */
    val nestings: List<Nesting>
        get() = listOf(MARGIN, NONE)

    companion object {
        val instance = NestingFactory()

        val MARGIN: Nesting = object : Nesting {
            override fun nest(shape: Shape, amount: Double): Shape {
                val b = shape.bounds2D
                // Clamped at zero: with width 10 and amount 8, w is 0 and x is b.x + 5, so the
                // shape collapses onto its centre line.
                val w = max(0.0, b.width - 2 * amount)
                val h = max(0.0, b.height - 2 * amount)
                val x = b.x + (b.width - w) / 2
                val y = b.y + (b.height - h) / 2
                // An ellipse stays an ellipse; every other shape becomes a rectangle of its
                // shrunken bounds.
                return if (shape is Ellipse2D) Ellipse2D.Double(x, y, w, h) else Rectangle2D.Double(x, y, w, h)
            }

            override fun toString(): String = "Margin"
        }

        val NONE: Nesting = object : Nesting {
            override fun nest(shape: Shape, amount: Double): Shape = shape

            override fun toString(): String = "None"
        }
    }
}
