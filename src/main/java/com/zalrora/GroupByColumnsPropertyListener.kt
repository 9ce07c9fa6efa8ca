/*
 * When "groupByField" changes, copies settings.groupByColumns into groupByColumnsSelection so the
 * selection mirrors the setting; any other property name is ignored.
 */
package com.zalrora

import com.macrofocus.common.properties.PropertiesListener
import com.macrofocus.common.properties.PropertyEvent

class GroupByColumnsPropertyListener<Column>(private val settings: DefaultTreeMapSettings<Column>) : PropertiesListener<String> {
    override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
        if ("groupByField" == name) {
            settings.groupByColumnsSelection.setSelectedIterable(settings.groupByColumns)
        }
    }
}
