package com.zalrora

/**
 * Turns a size-column value into a leaf's size.
 */
interface Scale {
    /**
     * Maps a raw size value to a leaf size, e.g. 9 to 3 under square root.
     */
    fun transform(value: Double): Double
}
