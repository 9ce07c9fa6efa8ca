/*
 * Sums the finite values, skipping infinite and NaN entries.
 */
package com.zalrora

open class SumAggregation : Aggregation {
    override fun aggregate(values: DoubleArray): Double? {
        // Stays null until the first finite value, so an empty or all-non-finite array returns
        // null rather than 0.
        var sum: Double? = null
        for (value in values) {
            if (value.isInfinite() || value.isNaN()) {
                continue
            }

            sum = if (sum != null) sum + value else value
        }
        return sum
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Sum"
    }
}
