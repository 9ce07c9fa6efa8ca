/*
 * Binds the "heightField" setting to a single column selection, giving the base coordinator
 * accessors that read and write settings.heightColumn and pass null through unchanged.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

class HeightColumnSelectionCoordinator<Column>(private val settings: DefaultTreeMapSettings<Column>, selection: MutableSingleSelection<Column>) : SingleSelectionSettingsCoordinator<Column>(settings, "heightField", selection) {
    override fun get(): Column? {
        return settings.heightColumn
    }

    override fun set(value: Column?) {
        settings.heightColumn = value
    }
}
