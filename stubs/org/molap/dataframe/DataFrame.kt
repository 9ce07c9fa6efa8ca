// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.dataframe

import kotlin.reflect.KClass
import org.molap.index.UniqueIndex
import org.molap.series.Series

/**
 * A table of values of type [V]: rows keyed by [R], columns keyed by [C].
 */
interface DataFrame<R, C, V> {
    fun getRowIndex(): UniqueIndex<R>

    fun getColumnIndex(): UniqueIndex<C>

    fun rows(): Iterable<R>

    fun columns(): Iterable<C>

    fun getRowCount(): Int

    fun getColumnCount(): Int

    /** The column at [address], 0 for the first. */
    fun getColumnKey(address: Int): C

    /** The position of [column], or -1 when the frame has no such column. */
    fun getColumnAddress(column: C): Int

    fun getColumnName(column: C): String?

    fun getRowClass(row: R): KClass<*>?

    fun getColumnClass(column: C?): KClass<*>

    fun getValueAt(row: R, column: C?): V?

    fun getColumn(column: C): Series<R, V>?

    fun addDataFrameListener(listener: DataFrameListener<R, C>)

    /** Holds [listener] only as long as something else does. */
    fun addWeakDataFrameListener(listener: DataFrameListener<R, C>)

    fun removeDataFrameListener(listener: DataFrameListener<R, C>)
}
