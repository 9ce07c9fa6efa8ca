/*
 * Computes the population standard deviation of the finite values, dividing by their count, and
 * skips infinite and NaN entries in both passes.
 */
package com.zalrora

import kotlin.math.pow

class StdDevAggregation : Aggregation {
    override fun aggregate(values: DoubleArray): Double {
        // compute average
        var sum = 0.0
        var count = 0
        values
                .filter { !it.isInfinite() && !it.isNaN() }
                .forEach {
                    count++
                    sum += it
                }
        // Fewer than two finite values, including none, give 0.0.
        if (count < 2) {
            return 0.0
        }
        val average = sum / count

        // compute sum of squares from average
        var sumOfSquares = 0.0
        // For example, 2 and 4 average 3, giving sqrt(2 / 2) = 1.
        values
                .filter { !it.isInfinite() && !it.isNaN() }
                .forEach { sumOfSquares += (it - average).pow(2) }

        // compute std dev
        return Math.sqrt(sumOfSquares / count)
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "StdDev"
    }
}
