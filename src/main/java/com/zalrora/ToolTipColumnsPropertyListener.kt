/*
 * When "toolTipField" changes, copies settings.toolTipColumns into tooltipColumnsSelection so the
 * selection mirrors the setting; any other property name is ignored.
 */
package com.zalrora

import com.macrofocus.common.properties.PropertiesListener
import com.macrofocus.common.properties.PropertyEvent

class ToolTipColumnsPropertyListener<Column>(private val settings: DefaultTreeMapSettings<Column>) : PropertiesListener<String> {
    override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
        if ("toolTipField" == name) {
            settings.tooltipColumnsSelection.setSelectedIterable(settings.toolTipColumns)
        }
    }
}
