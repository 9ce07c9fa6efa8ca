/*
 * Binds the "sizeField" setting to a single column selection, giving the base coordinator
 * accessors that read and write settings.sizeColumn and pass null through unchanged.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

class SizeColumnSelectionCoordinator<Column>(private val settings: DefaultTreeMapSettings<Column>, selection: MutableSingleSelection<Column>) : SingleSelectionSettingsCoordinator<Column>(settings, "sizeField", selection) {
    override fun get(): Column? {
        return settings.sizeColumn
    }

    override fun set(value: Column?) {
        settings.sizeColumn = value
    }
}
