package com.zalrora

import com.macrofocus.common.selection.SelectionEvent
import com.macrofocus.common.selection.SelectionListener

/**
 * Copies the label column selection back into the settings as a list whenever that selection
 * changes.
 */
class DefaultTreeMapSettingsClosure8<Column>(private val settings: DefaultTreeMapSettings<Column>) : SelectionListener<Column> {
    override fun selectionChanged(event: SelectionEvent<Column>) {
        val selected = settings.labelColumnsSelection.selectedSet
        settings.labelsColumns = selected.toList()
    }
}
