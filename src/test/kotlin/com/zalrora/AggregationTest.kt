/*
 * Checks the six aggregation classes on eight finite values, on the same values padded with NaN
 * and infinities, and on an empty array.
 */
package com.zalrora

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/**
 * The six aggregation rules: only finite values count, and each rule has its own answer for an
 * input without any.
 */
class AggregationTest {
    /**
     * Sum 40, count 8, mean 5, min 2, max 9. The squared deviations from 5 are 9, 1, 1, 1, 0, 0, 4
     * and 16, which total 32, so the variance is 4 and the deviation 2.
     */
    private val finite = doubleArrayOf(2.0, 4.0, 4.0, 4.0, 5.0, 5.0, 7.0, 9.0)

    private fun check(values: DoubleArray) {
        assertEquals(40.0, SumAggregation().aggregate(values))
        assertEquals(5.0, AverageAggregation().aggregate(values))
        assertEquals(8.0, CountAggregation().aggregate(values))
        assertEquals(2.0, MinAggregation().aggregate(values))
        assertEquals(9.0, MaxAggregation().aggregate(values))
        // population deviation: sum of squares 32 over 8 values
        assertEquals(2.0, StdDevAggregation().aggregate(values), 1e-12)
    }

    @Test
    fun finiteValues() = check(finite)

    @Test
    fun nanAndInfinitiesAreSkipped() =
        check(doubleArrayOf(Double.NaN, Double.POSITIVE_INFINITY) + finite + doubleArrayOf(Double.NEGATIVE_INFINITY, Double.NaN))

    @Test
    fun emptyArray() {
        // With no values, each rule gives a different answer. The NaN assertion passes because
        // JUnit treats NaN as equal to NaN.
        val empty = DoubleArray(0)
        assertNull(SumAggregation().aggregate(empty))
        assertEquals(Double.NaN, AverageAggregation().aggregate(empty))
        assertEquals(0.0, CountAggregation().aggregate(empty))
        assertEquals(Double.MAX_VALUE, MinAggregation().aggregate(empty))
        assertEquals(-Double.MAX_VALUE, MaxAggregation().aggregate(empty))
        assertEquals(0.0, StdDevAggregation().aggregate(empty))
    }
}
