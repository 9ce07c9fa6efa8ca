package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

/**
 * Binds the "colorField" property to a single selection; the value may be null, meaning no color
 * column.
 */
class ColorColumnSelectionCoordinator<Column>(private val settings: DefaultTreeMapSettings<Column>, selection: MutableSingleSelection<Column>) : SingleSelectionSettingsCoordinator<Column>(settings, "colorField", selection) {
    /**
     * Reads the live value each time, so a change made elsewhere in the settings shows through to
     * the selection.
     */
    override fun get(): Column? {
        return settings.colorColumn
    }

    /**
     * Writes straight into the settings; setting null clears the colour column.
     */
    override fun set(value: Column?) {
        settings.colorColumn = value
    }
}
