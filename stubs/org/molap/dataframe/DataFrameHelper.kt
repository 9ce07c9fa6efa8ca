// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.dataframe

/**
 * Computations over whole data frames.
 */
object DataFrameHelper {
    /** The extremes of a column's numeric values; both null when it holds no number. */
    class ColumnStatistics(val min: Double?, val max: Double?)

    /** Reads every row of [column]; values that are not numbers, and NaN, are left out. */
    fun <R, C> getColumnStatistics(dataFrame: DataFrame<R, C, *>, column: C): ColumnStatistics {
        var min: Double? = null
        var max: Double? = null
        for (row in dataFrame.rows()) {
            val value = (dataFrame.getValueAt(row, column) as? Number)?.toDouble() ?: continue
            if (value.isNaN()) continue
            if (min == null || value < min) min = value
            if (max == null || value > max) max = value
        }
        return ColumnStatistics(min, max)
    }
}
