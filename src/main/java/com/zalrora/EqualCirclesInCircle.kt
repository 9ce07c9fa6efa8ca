package com.zalrora

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Densest packings of n equal circles in a unit circle, for n = 1 to 9: entry n-1 of [cci] holds
 * the n centres as x0, y0, x1, y1, ..., and entry n-1 of [radii] their radius. Up to 6 the circles
 * form one ring touching the container, r = sin(pi/n) / (1 + sin(pi/n)); from 7 to 9 one circle
 * sits in the centre and n-1 form the ring (7 is the hexagonal packing, r = 1/3).
 */
object EqualCirclesInCircle {
    private const val MAX = 9

    /**
     * For example, n = 7 puts 6 circles on the ring and 1 in the middle.
     */
    private fun ring(n: Int): Int = if (n <= 6) n else n - 1

    /**
     * For n = 1 the circle fills the container, r = 1. For n = 2, sin(pi/2) = 1, so r = 1/2. For n
     * = 7, sin(pi/6) = 0.5, so r = 1/3.
     */
    val radii: DoubleArray = DoubleArray(MAX) { i ->
        if (i == 0) 1.0 else sin(PI / ring(i + 1)).let { it / (1 + it) }
    }

    val cci: Array<DoubleArray> = Array(MAX) { i ->
        val n = i + 1
        val k = ring(n)
        val c = DoubleArray(2 * n)
        // Only the k ring pairs are written. For n = 1 and n from 7 up, the last pair stays 0, 0,
        // which is the centred circle.
        if (n > 1) {
            // ring circles touch the container, so their centres lie 1 - r from the middle
            val d = 1 - radii[i]
            for (j in 0 until k) {
                c[2 * j] = d * cos(2 * PI * j / k)
                c[2 * j + 1] = d * sin(2 * PI * j / k)
            }
        }
        c
    }
}
