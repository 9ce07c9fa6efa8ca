/*
 * Binds the "rendering" setting to a single selection of Rendering values, giving the base
 * coordinator accessors that read and write settings.rendering, null included.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableSingleSelection
import com.zalrora.legacy.SingleSelectionSettingsCoordinator

class RenderingSelectionCoordinator(private val settings: DefaultTreeMapSettings<*>, selection: MutableSingleSelection<Rendering>) : SingleSelectionSettingsCoordinator<Rendering>(settings, "rendering", selection) {
    override fun get(): Rendering? {
        return settings.rendering
    }

    override fun set(value: Rendering?) {
        settings.rendering = value
    }
}
