package com.zalrora

import kotlin.math.ln
import kotlin.math.sqrt

/**
 * Offers the size scales; Linear is the default.
 */
class ScaleFactory private constructor() {
    val default: Scale
        get() = LINEAR

    val scales: List<Scale>
        get() = listOf(LINEAR, SQUARE_ROOT, LOGARITHMIC)

    /**
     * One class for all scales; only the function and the name differ.
     */
    private class NamedScale(private val name: String, private val f: (Double) -> Double) : Scale {
        override fun transform(value: Double): Double = f(value)
        override fun toString(): String = name
    }

    companion object {
        val instance = ScaleFactory()

        val LINEAR: Scale = NamedScale("Linear") { it }
        /**
         * Shrinks large sizes: 100 becomes 10, 4 becomes 2. A negative value gives NaN.
         */
        val SQUARE_ROOT: Scale = NamedScale("Square Root") { sqrt(it) }

        /** ln(1 + v), so 0 stays 0 and sizes stay positive. */
        val LOGARITHMIC: Scale = NamedScale("Logarithmic") { ln(1 + it) }
    }
}
