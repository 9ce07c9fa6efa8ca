/*
 * Connects the tree map's "backgroundField" setting to a single selection by giving the base
 * coordinator that property name plus accessors that read and write settings.backgroundColumn,
 * null included.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

class BackgroundColumnSelectionCoordinator<Column>(private val settings: DefaultTreeMapSettings<Column>, selection: MutableSingleSelection<Column>) : SingleSelectionSettingsCoordinator<Column>(settings, "backgroundField", selection) {
    override fun get(): Column? {
        return settings.backgroundColumn
    }

    override fun set(value: Column?) {
        settings.backgroundColumn = value
    }
}
