/*
 * Returns the largest finite value and skips NaN and infinities. Empty input, or input with
 * nothing finite, yields -Double.MAX_VALUE.
 */
package com.zalrora

class MaxAggregation : Aggregation {

    override fun aggregate(values: DoubleArray): Double {
        var max = -Double.MAX_VALUE

        for (value in values) {
            if (!value.isInfinite() && !value.isNaN() && value > max) {
                max = value
            }
        }

        return max
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Max"
    }

}
