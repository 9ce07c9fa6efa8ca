/*
 * Averages the finite entries of an array and ignores NaN and infinite values.
 */
package com.zalrora

class AverageAggregation : Aggregation {
    override fun aggregate(values: DoubleArray): Double {
        var count: Int = 0
        var sum: Double = 0.0
        for (value: Double in values) {
            if (!value.isInfinite() && !value.isNaN()) {
                count++
                sum += value
            }
        }
        // With no finite values this is 0.0 / 0, which evaluates to NaN.
        return sum / count
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Average"
    }
}
