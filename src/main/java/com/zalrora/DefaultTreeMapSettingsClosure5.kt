package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

/**
 * Binds the "colorField" property to a single selection; typed Any? because the color column is
 * set as an untyped value.
 */
class DefaultTreeMapSettingsClosure5(private val settings: DefaultTreeMapSettings, selection: MutableSingleSelection) : SingleSelectionSettingsCoordinator<Any?>(settings, "colorField", selection) {
    override fun get(): Any? {
        return settings.colorColumn
    }

    override fun set(value: Any?) {
        settings.colorColumn = value
    }
}
