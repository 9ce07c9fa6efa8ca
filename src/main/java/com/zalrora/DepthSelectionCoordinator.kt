/*
 * Binds the "depth" setting to a single selection of Depth values, with accessors that pass
 * settings.depth through to the base coordinator, null included.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

class DepthSelectionCoordinator(private val settings: DefaultTreeMapSettings<*>, selection: MutableSingleSelection<Depth>) : SingleSelectionSettingsCoordinator<Depth>(settings, "depth", selection) {
    override fun get(): Depth? {
        return settings.depth
    }

    override fun set(value: Depth?) {
        settings.depth = value
    }
}
