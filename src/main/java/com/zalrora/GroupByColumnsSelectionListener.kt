/*
 * On any selection change, writes the selected set back to settings.groupByColumns as a list, the
 * reverse direction of GroupByColumnsPropertyListener.
 */
package com.zalrora

import com.macrofocus.common.selection.SelectionEvent
import com.macrofocus.common.selection.SelectionListener

class GroupByColumnsSelectionListener<Column>(private val settings: DefaultTreeMapSettings<Column>) : SelectionListener<Column> {
    override fun selectionChanged(event: SelectionEvent<Column>) {
        settings.groupByColumns = settings.groupByColumnsSelection.selectedSet.toList()
    }
}
