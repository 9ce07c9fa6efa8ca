package com.zalrora

import com.macrofocus.common.selection.SelectionEvent
import com.macrofocus.common.selection.SelectionListener

/**
 * Copies the tooltip column selection back into the settings as a list whenever that selection
 * changes.
 */
class DefaultTreeMapSettingsClosure10(private val settings: DefaultTreeMapSettings) : SelectionListener {
    override fun selectionChanged(event: SelectionEvent) {
        val selected = settings.tooltipColumnsSelection.selectedSet
        settings.toolTipColumns = selected.toList()
    }
}
