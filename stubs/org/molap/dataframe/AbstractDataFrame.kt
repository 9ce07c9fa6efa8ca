// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.dataframe

import java.lang.ref.WeakReference
import org.molap.series.Series

/**
 * A [DataFrame] built on its row and column indexes and its values; keeps the listeners.
 */
abstract class AbstractDataFrame<R, C, V> : DataFrame<R, C, V> {
    private val listeners = ArrayList<DataFrameListener<R, C>>()
    private val weakListeners = ArrayList<WeakReference<DataFrameListener<R, C>>>()

    override fun rows(): Iterable<R> = getRowIndex().keys()

    override fun columns(): Iterable<C> = getColumnIndex().keys()

    override fun getRowCount(): Int = getRowIndex().size

    override fun getColumnCount(): Int = getColumnIndex().size

    override fun getColumnKey(address: Int): C = getColumnIndex().getKey(address)

    override fun getColumnAddress(column: C): Int = getColumnIndex().getAddress(column)

    override fun getColumnName(column: C): String? = column?.toString()

    override fun getColumn(column: C): Series<R, V>? =
        if (getColumnAddress(column) < 0) null else Series { row -> getValueAt(row, column) }

    override fun addDataFrameListener(listener: DataFrameListener<R, C>) {
        listeners.add(listener)
    }

    override fun addWeakDataFrameListener(listener: DataFrameListener<R, C>) {
        weakListeners.add(WeakReference(listener))
    }

    override fun removeDataFrameListener(listener: DataFrameListener<R, C>) {
        listeners.remove(listener)
        weakListeners.removeAll { it.get().let { l -> l == null || l === listener } }
    }

    /** Tells every listener, weak ones still alive included, about [event]. */
    protected fun notifyDataFrameChanged(event: DataFrameEvent<R, C>) {
        weakListeners.removeAll { it.get() == null }
        for (listener in listeners.toList() + weakListeners.mapNotNull { it.get() }) {
            listener.dataFrameChanged(event)
        }
    }
}
