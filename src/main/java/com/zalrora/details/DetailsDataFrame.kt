/*
 * Shows one node's attributes as a two-column table. Each row key is a column of the model's data
 * frame: the name column gives that column's name, and the value column gives the node's value for
 * it. Probing and selection listeners choose the node. Every change of node, or of the model's
 * data, at once tells this frame's listeners to refresh.
 */
package com.zalrora.details

import com.macrofocus.common.selection.SelectionEvent
import com.macrofocus.common.selection.SelectionListener
import com.macrofocus.common.selection.SingleSelectionEvent
import com.macrofocus.common.selection.SingleSelectionListener
import com.zalrora.DefaultTreeMapModel
import com.zalrora.TreeMapModel
import kotlin.reflect.KClass
import org.molap.dataframe.AbstractDataFrame
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener
import org.molap.index.DefaultUniqueIndex
import org.molap.index.UniqueIndex

/**
 * Data frame showing the attribute values of the current probing node or the selected
 * node if single selection.
 *
 * @param <N> node type
 * @param <R> row type of the model
 * @param <C> column type of the model
 */
class DetailsDataFrame<N, R, C>(private val model: TreeMapModel<N, R, C>) : AbstractDataFrame<C, String, Any?>() {

    /**
     * Node whose values fill the value column; null leaves that column empty.
     */
    private var current: N? = null

    init {

        model.probing.addSingleSelectionListener(object : SingleSelectionListener<N> {
            override fun selectionChanged(event: SingleSelectionEvent<N>) {
                // A probed node wins; when probing clears, a single active selection is shown
                // instead, else nothing.
                if (event.currentSelection != null) {
                    current = event.currentSelection
                } else if (model.selection.isActive && model.selection.selectedCount == 1) {
                    // Exactly one node is selected here, so the loop runs once and takes that
                    // node.
                    for (node in model.selection) {
                        current = node
                    }
                } else {
                    current = null
                }

                this@DetailsDataFrame.scheduleUpdate()
            }
        })

        // A selection change shows only while no node is probed.
        model.selection.addSelectionListener(object : SelectionListener<N> {
            override fun selectionChanged(event: SelectionEvent<N>) {
                if (model.probing.getSelected() == null) {
                    // Example: selecting three nodes sets current to null, so the value column
                    // empties.
                    current = if (model.selection.selectedCount == 1) model.selection.iterator().next() else null
                    this@DetailsDataFrame.scheduleUpdate()
                }
            }
        })

        // The model must have a data frame, or setup throws; any
        // change there refreshes this frame.
        model.getDataFrame()!!.addDataFrameListener(object : DataFrameListener<R, C> {
            override fun dataFrameChanged(event: DataFrameEvent<R, C>) {
                this@DetailsDataFrame.scheduleUpdate()
            }
        })
    }

    override fun getRowClass(c: C): KClass<*>? {
        return null
    }

    override fun getColumnClass(column: String?): KClass<*> {
        return if (column == NAME) {
            String::class
        } else {
            Any::class
        }
    }

    /**
     * The row key is a model column, so the name column yields that column's name and the value
     * column yields the current node's value for it.
     */
    override fun getValueAt(rowValue: C, columnValue: String?): Any? {

        return if (columnValue == NAME) {
            model.getDataFrame()!!.getColumnName(rowValue)
        } else if (columnValue == VALUE) {
            if (current != null) {
                model.getValueAt(current!!, rowValue)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Rows mirror the model data frame's columns, so a column added there becomes a row here.
     */
    override fun getRowIndex(): UniqueIndex<C> {
        return model.getDataFrame()!!.getColumnIndex()
    }

    override fun getColumnIndex(): UniqueIndex<String> {
        return DetailsDataFrame.columns
    }

    protected fun scheduleUpdate() {
        updateImmediately()
    }

    protected fun updateImmediately() {
        // The event carries no row or column keys, so it names no particular cells.
        notifyDataFrameChanged(DataFrameEvent<C, String>(null, null, true))
    }

    companion object {
        private const val NAME = "Variable"
        private const val VALUE = "Value"

        /**
         * This index fixes the column order: name first, then value.
         */
        private val columns: UniqueIndex<String> = DefaultUniqueIndex<String>(NAME, VALUE)
    }
}
