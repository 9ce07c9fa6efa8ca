/*
 * A flat rendering that starts with drawBorder turned off.
 */
package com.zalrora

class FlatNoBorderRendering : FlatRendering() {

    init {
        drawBorder = false
    }

    override fun toString(): String {
        return "Flat (No Border)"
    }

}
