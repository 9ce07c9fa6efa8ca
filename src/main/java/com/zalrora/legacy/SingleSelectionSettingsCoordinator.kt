/*
 * Keeps one named settings property and a single-selection model in step in both directions. A
 * settings change under the matching name pushes the subclass's get() into the selection, and a
 * selection change is passed to the subclass's set(). The two constructors do the same wiring, one
 * for treemap settings and one for column settings, and subclasses supply get and set.
 */
package com.zalrora.legacy

import com.macrofocus.common.properties.PropertiesListener
import com.macrofocus.common.properties.PropertyEvent
import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.SingleSelectionEvent
import com.macrofocus.common.selection.SingleSelectionListener
import com.zalrora.TreeMapColumnSettings
import com.zalrora.TreeMapSettings

@Suppress("UNCHECKED_CAST")
abstract class SingleSelectionSettingsCoordinator<T> {

    constructor(settings: TreeMapSettings<*>, property: String, selection: MutableSingleSelection<T>) {
        // Seeds the selection from the current setting so both sides agree before any change event
        // arrives; read from the property, as the subclass is not initialised yet.
        selection.setSelectedElement(settings.properties.getProperty(property).getValue() as T?)
        // Changes to other property names are ignored; a null name never equals the non-null
        // property key, so it is ignored too.
        settings.properties.addPropertiesListener(object : PropertiesListener<String> {
            override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
                if (property == name) {
                    selection.setSelectedElement(get())
                }
            }
        })
        // Passes the model's current selection, which may be null, to the subclass.
        selection.addSingleSelectionListener(object : SingleSelectionListener<T> {
            override fun selectionChanged(e: SingleSelectionEvent<T>) {
                set(e.getModel().getSelected())
            }
        })
    }

    /**
     * Same wiring as the constructor above, for column settings; here the properties listener
     * takes a nullable key type.
     */
    constructor(settings: TreeMapColumnSettings, property: String, selection: MutableSingleSelection<T>) {
        // The cast to T? is unchecked at runtime, so a property holding another type only fails
        // later, where the value is used as T.
        selection.setSelectedElement(settings.properties.getProperty(property).getValue() as T?)
        settings.properties.addPropertiesListener(object : PropertiesListener<String?> {
            override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
                if (property == name) {
                    selection.setSelectedElement(get())
                }
            }
        })
        selection.addSingleSelectionListener(object : SingleSelectionListener<T> {
            override fun selectionChanged(e: SingleSelectionEvent<T>) {
                set(e.getModel().getSelected())
            }
        })
    }

    /**
     * Returns the value of the property.
     */
    abstract fun get(): T?

    /**
     * Sets the value of the property.
     */
    abstract fun set(value: T?)
}
