// Stand-in for the maker's org.molap library: a small working replacement written from this project's callers.
package org.molap.dataframe

import kotlin.reflect.KClass
import org.molap.index.DefaultUniqueIndex
import org.molap.index.UniqueIndex

/**
 * A data frame held in memory, filled by its program: named columns, each with the class of its
 * values, and rows keyed 0..n-1 in the order they are added. Every change tells the listeners.
 */
class SimpleDataFrame(vararg columns: Pair<String, KClass<*>>) : AbstractDataFrame<Int, String, Any>() {
    private val columnIndex = DefaultUniqueIndex(columns.map { it.first })
    private val classes = columns.map { it.second }
    private val data = ArrayList<Array<Any?>>()
    private var rowIndex: UniqueIndex<Int>? = null

    override fun getRowIndex(): UniqueIndex<Int> =
        rowIndex ?: DefaultUniqueIndex(data.indices.toList()).also { rowIndex = it }

    override fun getColumnIndex(): UniqueIndex<String> = columnIndex

    override fun getRowClass(row: Int): KClass<*>? = null

    override fun getColumnClass(column: String?): KClass<*> =
        column?.let { columnIndex.getAddress(it) }?.takeIf { it >= 0 }?.let { classes[it] } ?: Any::class

    override fun getValueAt(row: Int, column: String?): Any? {
        val address = if (column == null) -1 else columnIndex.getAddress(column)
        return if (address < 0) null else data[row][address]
    }

    /** Appends a row holding one value (or null) per column, in column order. */
    fun addRow(vararg values: Any?) {
        data.add(checked(values.toList()).toTypedArray())
        rowIndex = null
        notifyDataFrameChanged(DataFrameEvent(listOf(data.size - 1), null, true))
    }

    fun setValueAt(row: Int, column: String, value: Any?) {
        val address = columnIndex.getAddress(column)
        require(address >= 0) { "No column $column" }
        data[row][address] = value
        notifyDataFrameChanged(DataFrameEvent(listOf(row), listOf(column), false))
    }

    private fun checked(values: List<Any?>): List<Any?> {
        require(values.size == classes.size) { "${values.size} values for ${classes.size} columns" }
        values.forEachIndexed { i, v ->
            require(v == null || classes[i].javaObjectType.isInstance(v)) { "$v is not a ${classes[i].simpleName} for ${columnIndex.getKey(i)}" }
        }
        return values
    }
}
