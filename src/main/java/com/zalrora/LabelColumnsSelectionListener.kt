/*
 * On any selection change, writes the selected set back to settings.labelsColumns as a list, the
 * reverse direction of LabelColumnsPropertyListener.
 */
package com.zalrora

import com.macrofocus.common.selection.SelectionEvent
import com.macrofocus.common.selection.SelectionListener

class LabelColumnsSelectionListener<Column>(private val settings: DefaultTreeMapSettings<Column>) : SelectionListener<Column> {
    override fun selectionChanged(event: SelectionEvent<Column>) {
        settings.labelsColumns = settings.labelColumnsSelection.selectedSet.toList()
    }
}
