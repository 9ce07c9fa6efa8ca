package com.zalrora

import com.macrofocus.common.selection.SelectionEvent
import com.macrofocus.common.selection.SelectionListener

/**
 * Copies the group-by column selection back into the settings as a list whenever that selection
 * changes.
 */
class DefaultTreeMapSettingsClosure2(private val settings: DefaultTreeMapSettings) : SelectionListener {
    override fun selectionChanged(event: SelectionEvent) {
        val selected = settings.groupByColumnsSelection.selectedSet
        settings.groupByColumns = selected.toList()
    }
}
