/*
 * Provides a base for treemap settings, holding the listener list and the property-name strings
 * that subclasses can put into a TreeMapSettingsEvent. Subclasses call notifySettingsChanged after
 * a setting changes, and each registered listener is then told through settingsChanged.
 */
package com.zalrora

import com.macrofocus.common.collection.CollectionFactory

abstract class AbstractTreeMapSettings<Column> protected constructor() : TreeMapSettings<Column> {

    /**
     * The list comes from CollectionFactory's copyOnWriteArrayList factory. Listeners are added
     * and removed through the methods below, and removeTreeMapSettingsListeners clears the list.
     */
    private val listeners = CollectionFactory.copyOnWriteArrayList<TreeMapSettingsListener>()


    override fun addTreeMapSettingsListener(listener: TreeMapSettingsListener) {
        listeners.add(listener)
    }

    override fun removeTreeMapSettingsListener(listener: TreeMapSettingsListener) {
        listeners.remove(listener)
    }

    /**
     * Each constant's name equals the string of the matching PROPERTY_ constant in the companion
     * object.
     */
    private enum class PropertyType {
        sizeField,
        colorField,
        labelsField,
        toolTipField,
        backgroundField,
        heightField,
        groupByField,
        depth,
        rendering,
        background,
        tooltipBackground,
        probingColor,
        selectionColor,
        hideSearchResults,
        hideFilterResults,
        dimension,
        dimensionFixed,
        maximumHeight,
        lightSourceHeight,
        lightSourceAmbient,
        lightSourceX,
        lightSourceY,
        lightSourceZ
    }

    override fun removeTreeMapSettingsListeners() {
        listeners.clear()
    }

    protected fun notifySettingsChanged(event: TreeMapSettingsEvent) {
        // Listeners are called one after another on the calling thread, in the list's iteration
        // order. An exception thrown by a listener stops the calls to the rest.
        for (listener in listeners) {
            listener.settingsChanged(event)
        }
    }

    /**
     * These are the property names for settings changes. Each value matches the name of a
     * PropertyType constant.
     */
    companion object {

        const val PROPERTY_SIZE_FIELD = "sizeField"

        const val PROPERTY_COLOR_FIELD = "colorField"

        const val PROPERTY_LABELS_FIELD = "labelsField"

        const val PROPERTY_TOOLTIP_FIELD = "toolTipField"

        const val PROPERTY_BACKGROUND_FIELD = "backgroundField"

        const val PROPERTY_HEIGHT_FIELD = "heightField"

        const val PROPERTY_GROUP_BY_FIELD = "groupByField"

        const val PROPERTY_DEPTH = "depth"

        const val PROPERTY_RENDERING = "rendering"

        const val PROPERTY_BACKGROUND = "background"

        const val PROPERTY_TOOLTIP_BACKGROUND = "tooltipBackground"

        const val PROPERTY_PROBING_COLOR = "probingColor"

        const val PROPERTY_SELECTION_COLOR = "selectionColor"

        const val PROPERTY_HIDE_SEARCH_RESULTS = "hideSearchResults"

        const val PROPERTY_HIDE_FILTER_RESULTS = "hideFilterResults"

        const val PROPERTY_DIMENSION = "dimension"

        const val PROPERTY_DIMENSION_FIXED = "dimensionFixed"

        const val PROPERTY_MAXIMUM_HEIGHT = "maximumHeight"

        const val PROPERTY_LIGHT_SOURCE_HEIGHT = "lightSourceHeight"

        const val PROPERTY_LIGHT_SOURCE_AMBIENT = "lightSourceAmbient"

        const val PROPERTY_LIGHT_SOURCE_X = "lightSourceX"

        const val PROPERTY_LIGHT_SOURCE_Y = "lightSourceY"

        const val PROPERTY_LIGHT_SOURCE_Z = "lightSourceZ"
    }
}
