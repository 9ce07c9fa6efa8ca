/*
 * Binds the "progressive" setting to a single selection of Progressive values, giving the base
 * coordinator accessors that read and write settings.progressive, null included.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

class ProgressiveSelectionCoordinator(private val settings: DefaultTreeMapSettings<*>, selection: MutableSingleSelection<Progressive>) : SingleSelectionSettingsCoordinator<Progressive>(settings, "progressive", selection) {
    override fun get(): Progressive? {
        return settings.progressive
    }

    override fun set(value: Progressive?) {
        settings.progressive = value
    }
}
