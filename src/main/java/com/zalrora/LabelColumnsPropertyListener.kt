/*
 * When "labelsField" changes, copies settings.labelsColumns into labelColumnsSelection so the
 * selection mirrors the setting; any other property name is ignored.
 */
package com.zalrora

import com.macrofocus.common.properties.PropertiesListener
import com.macrofocus.common.properties.PropertyEvent

class LabelColumnsPropertyListener<Column>(private val settings: DefaultTreeMapSettings<Column>) : PropertiesListener<String> {
    override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
        if ("labelsField" == name) {
            settings.labelColumnsSelection.setSelectedIterable(settings.labelsColumns)
        }
    }
}
