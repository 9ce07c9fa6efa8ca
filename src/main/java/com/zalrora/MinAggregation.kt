/*
 * Returns the smallest finite value and skips NaN and infinities. Empty input, or input with
 * nothing finite, yields Double.MAX_VALUE.
 */
package com.zalrora

class MinAggregation : Aggregation {

    override fun aggregate(values: DoubleArray): Double {
        var min = Double.MAX_VALUE

        for (value in values) {
            if (!value.isInfinite() && !value.isNaN() && value < min) {
                min = value
            }
        }

        return min
    }


    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Min"
    }

}
