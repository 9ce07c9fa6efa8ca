package com.zalrora

import com.macrofocus.common.properties.PropertiesListener
import com.macrofocus.common.properties.SimpleProperty

/**
 * Holds a column's layout algorithm, and tells its listeners also when one of the held
 * algorithm's own properties changes, so that the tree map is laid out again.
 */
class MutableAlgorithmProperty(value: Algorithm) : SimpleProperty<Algorithm>(value) {
    /**
     * Reports the held value as both old and new, so listeners lay out again although the
     * algorithm object is unchanged.
     */
    private val relay = PropertiesListener<String> { _, _ -> notifyPropertyChanged(getValue(), getValue()) }

    init {
        value.properties?.addPropertiesListener(relay)
    }

    override fun setValue(value: Algorithm) {
        // Detach from the old algorithm first, or its property changes would still reach the
        // listeners.
        getValue().properties?.removePropertiesListener(relay)
        super.setValue(value)
        value.properties?.addPropertiesListener(relay)
    }
}
