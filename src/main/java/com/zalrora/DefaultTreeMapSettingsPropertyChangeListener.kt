/*
 * Sorts settings property changes by name into four kinds of refresh: layout-affecting names
 * schedule a layout update, color and lighting names a color update, "groupByField" a group-by
 * update, and every other name a plain update. For instance, "sizeField" reaches
 * scheduleUpdateLayout, while "lightSourceX" reaches scheduleUpdateColors.
 */
package com.zalrora

import com.macrofocus.common.properties.PropertiesListener
import com.macrofocus.common.properties.PropertyEvent

class DefaultTreeMapSettingsPropertyChangeListener(private val settings: DefaultTreeMapSettings<*>) : PropertiesListener<String> {
    override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
        // A null name matches no string branch, so it lands in the else branch and still triggers
        // scheduleUpdate; the third list ends up in that same call.
        when (name) {
            "dimension", "aggregation", "algorithm", "scale", "labeling", "nesting", "nestingAmount", "ordering", "orderingDirection", "orderingHorizontalVanishingPoint", "orderingVerticalVanishingPoint", "sizeField", "heightField", "backgroundField", "headerFont", "labelsField", "hideFilterResults", "hideSearchResults", "format", "borderThickness", "headerFont", "headerRendering" ->
                settings.scheduleUpdateLayout()
            "colormap", "colorField", "lightSourceHeight", "lightSourceAmbient", "lightSourceX", "lightSourceY", "lightSourceZ" ->
                settings.scheduleUpdateColors()
            "depth", "rendering", "nestingBackground", "headerBackground", "headerForeground", "headerEffectColor", "labelingFont", "labelingEffectColor", "labelingForeground", "labelingShrinkTextToFitShape", "labelingResizeTextToFitShape", "labelingFloat", "tooltipFont", "background", "tooltipBackground", "tooltipForeground", "borderColor", "showLabel" ->
                settings.scheduleUpdate()
            "groupByField" -> settings.scheduleUpdateGroupBy()
            else -> settings.scheduleUpdate()
        }
    }
}
