// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.dataframe

/**
 * Told when a data frame changes.
 */
interface DataFrameListener<in R, in C> {
    fun dataFrameChanged(event: DataFrameEvent<R, C>)
}
