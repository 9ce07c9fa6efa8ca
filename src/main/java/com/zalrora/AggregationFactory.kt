package com.zalrora

/**
 * Offers the aggregations; Average is the default, so a parent's value stays within the range of
 * its leaves.
 */
class AggregationFactory private constructor() {
    /**
     * A shared instance, so comparing against the constants by identity works.
     */
    val default: Aggregation
        get() = AVERAGE

    /**
     * A new list on each read, holding the shared instances.
     */
    val aggregations: List<Aggregation>
        get() = listOf(SUM, AVERAGE, COUNT, MIN, MAX, STDDEV)

    companion object {
        val instance = AggregationFactory()

        val SUM: Aggregation = SumAggregation()
        val AVERAGE: Aggregation = AverageAggregation()
        val COUNT: Aggregation = CountAggregation()
        val MIN: Aggregation = MinAggregation()
        val MAX: Aggregation = MaxAggregation()
        val STDDEV: Aggregation = StdDevAggregation()
    }
}
