/*
 * Counts the finite entries of an array, skipping NaN and infinities; an empty array gives 0.0.
 */
package com.zalrora

class CountAggregation : Aggregation {
    override fun aggregate(values: DoubleArray): Double {
        var count: Int = 0
        for (value: Double in values) {
            if (!value.isInfinite() && !value.isNaN()) {
                count++
            }
        }
        return count.toDouble()
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Count"
    }
}
