package com.zalrora

import org.mkui.geom.Shape

/**
 * Takes the nesting margin off a parent's shape before its children are laid out inside.
 */
interface Nesting {
    /**
     * Returns the shape left for the children once [amount] is taken off [shape].
     */
    fun nest(shape: Shape, amount: Double): Shape
}
