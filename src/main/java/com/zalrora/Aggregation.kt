package com.zalrora

/**
 * Combines the values of the leaves below a parent into the parent's value.
 */
interface Aggregation {
    /** The aggregated value; null when there is nothing to aggregate. */
    fun aggregate(values: DoubleArray): Double?

    /** Whether the values should be weighted by the leaves' sizes before aggregating. */
    fun requestSizeWeightValues(): Boolean
}
