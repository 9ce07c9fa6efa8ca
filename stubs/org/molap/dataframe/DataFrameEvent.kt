// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.dataframe

/**
 * A change of a data frame: the rows and columns it touched, null when not narrowed down, and
 * whether the frame's structure (its rows or columns) changed.
 */
class DataFrameEvent<out R, out C>(
    private val affectedRows: Iterable<R>?,
    private val affectedColumns: Iterable<C>?,
    val isStructureChanged: Boolean
) {
    fun getAffectedRows(): Iterable<R>? = affectedRows

    fun getAffectedColumns(): Iterable<C>? = affectedColumns
}
