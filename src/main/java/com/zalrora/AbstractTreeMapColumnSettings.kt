/*
 * Routes a setting name and an untyped value onto the matching typed property or setter of a
 * tree-map column's settings, so callers can change any setting by name. The companion constants
 * hold the accepted key strings. setProperty compares the incoming key against them, casts the
 * value to that property's type, and then assigns it. Every property and setter it writes is
 * declared through TreeMapColumnSettings, so this class holds no state of its own and only
 * translates names into calls.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.graphics.Insets
import org.mkui.labeling.ContrastEnhancement
import org.mkui.labeling.EnhancedLabel

abstract class AbstractTreeMapColumnSettings : TreeMapColumnSettings {

    /**
     * Key strings accepted by setProperty. Matching is exact and case-sensitive, so "Algorithm" or
     * "algorithm " falls through to the unknown-key branch.
     */
    companion object {
        const val PROPERTY_ALGORITHM: String = "algorithm"
        const val PROPERTY_AGGREGATION: String = "aggregation"
        const val PROPERTY_SCALE: String = "scale"
        const val PROPERTY_NESTING: String = "nesting"
        const val PROPERTY_ORDERING: String = "ordering"
        const val PROPERTY_ORDERING_DIRECTION: String = "orderingDirection"
        const val PROPERTY_ORDERING_VERTICALVANISHINGPOINT: String = "orderingVerticalVanishingPoint"
        const val PROPERTY_ORDERING_HORIZONTALVANISHINGPOINT: String = "orderingHorizontalVanishingPoint"
        const val PROPERTY_LABELING: String = "labeling"
        const val PROPERTY_LABELING_FOREGROUND: String = "labelingForeground"
        const val PROPERTY_LABELING_EFFECT_COLOR: String = "labelingEffectColor"
        const val PROPERTY_LABELING_FONT: String = "labelingFont"
        const val PROPERTY_LABELING_EFFECT: String = "labelingEffect"
        const val PROPERTY_LABELING_HORIZONTALALIGNMENT: String = "labelingHorizontalAlignment"
        const val PROPERTY_LABELING_VERTICALALIGNMENT: String = "labelingVerticalAlignment"
        const val PROPERTY_LABELING_RENDERING: String = "labelingRendering"
        const val PROPERTY_LABELING_MINIMUMCHARACTERSTODISPLAY: String = "labelingMinimumCharactersToDisplay"
        const val PROPERTY_LABELING_EFFECTOPACITY: String = "labelingEffectOpacity"
        const val PROPERTY_LABELING_SHRINKTEXTTOFITSHAPE: String = "labelingShrinkTextToFitShape"
        const val PROPERTY_LABELING_RESIZETEXTTOFITSHAPE: String = "labelingResizeTextToFitShape"
        const val PROPERTY_LABELING_FLOAT  : String = "labelingFloat"
        const val PROPERTY_LABELING_CONTRASTENHANCEMENT: String = "labelingContrastEnhancement"
        const val PROPERTY_NESTING_AMOUNT: String = "nestingAmount"
        const val PROPERTY_NESTING_BACKGROUND: String = "nestingBackground"
        const val PROPERTY_HEADER_FOREGROUND: String = "headerForeground"
        const val PROPERTY_HEADER_EFFECT_COLOR: String = "headerEffectColor"
        const val PROPERTY_HEADER_BACKGROUND: String = "headerBackground"
        const val PROPERTY_HEADER_FONT: String = "headerFont"
        const val PROPERTY_HEADER_EFFECT: String = "headerEffect"
        const val PROPERTY_HEADER_HORIZONTALALIGNMENT: String = "headerHorizontalAlignment"
        const val PROPERTY_HEADER_VERTICALALIGNMENT: String = "headerVerticalAlignment"
        const val PROPERTY_HEADER_RENDERING: String = "headerRendering"
        const val PROPERTY_HEADER_MINIMUMCHARACTERSTODISPLAY: String = "headerMinimumCharactersToDisplay"
        const val PROPERTY_HEADER_EFFECTOPACITY: String = "headerEffectOpacity"
        const val PROPERTY_HEADER_INSETS: String = "headerInsets"
        const val PROPERTY_TOOLTIP_FOREGROUND: String = "tooltipForeground"
        const val PROPERTY_TOOLTIP_FONT: String = "tooltipFont"
        const val PROPERTY_TOOLTIP_RENDERING: String = "tooltipRendering"
        const val PROPERTY_BORDER_COLOR: String = "borderColor"
        const val PROPERTY_BORDER_THICKNESS: String = "borderThickness"
        const val PROPERTY_FORMAT: String = "format"
        /**
         * The key string is "showLabel" with no tooltip prefix, so callers must send exactly that
         * text to reach the tooltip label flag.
         */
        const val PROPERTY_TOOLTIP_SHOWLABEL: String = "showLabel"
        const val PROPERTY_COLORMAP: String = "colormap"
        const val PROPERTY_OVERRIDE_DEFAULTS: String = "overrideDefaults"
    }

    /**
     * Each entry name equals the string value of one companion constant, in the same order;
     * setProperty matches on the constants, not on these entries.
     */
    private enum class PropertyType {
        algorithm,
        aggregation,
        scale,
        nesting,
        ordering,
        orderingDirection,
        orderingVerticalVanishingPoint,
        orderingHorizontalVanishingPoint,
        labeling,
        labelingForeground,
        labelingEffectColor,
        labelingFont,
        labelingEffect,
        labelingHorizontalAlignment,
        labelingVerticalAlignment,
        labelingRendering,
        labelingMinimumCharactersToDisplay,
        labelingEffectOpacity,
        labelingShrinkTextToFitShape,
        labelingResizeTextToFitShape,
        labelingFloat,
        labelingContrastEnhancement,
        nestingAmount,
        nestingBackground,
        headerForeground,
        headerEffectColor,
        headerBackground,
        headerFont,
        headerEffect,
        headerHorizontalAlignment,
        headerVerticalAlignment,
        headerRendering,
        headerMinimumCharactersToDisplay,
        headerEffectOpacity,
        headerInsets,
        tooltipForeground,
        tooltipFont,
        tooltipRendering,
        borderColor,
        borderThickness,
        format,
        showLabel,
        colormap,
        overrideDefaults
    }

    /**
     * Dispatches on the key and applies a runtime-checked `as` cast to the target property's type
     * before assigning. A value of the wrong class, or a null value, makes the cast throw before
     * anything is assigned, so the setting keeps its old value and the exception reaches the
     * caller. A null or unrecognized key changes nothing and only prints a message to standard
     * output.
     */
    override fun setProperty(key: String?, value: Any?) {
        when (key) {
            // Routed through setAlgorithm rather than plain assignment, so any extra work that
            // method does also happens for changes made by key; ordering below works the same way.
            PROPERTY_ALGORITHM -> setAlgorithm(value as Algorithm)
            PROPERTY_AGGREGATION -> aggregation = value as Aggregation
            PROPERTY_SCALE -> scale = value as Scale
            PROPERTY_NESTING -> nesting = value as Nesting
            PROPERTY_ORDERING -> setOrdering(value as Ordering)
            PROPERTY_ORDERING_DIRECTION -> orderingDirection = value as Ordering.SortOrder
            // Int casts need a boxed Integer: a Long 3L or a Double 3.0 throws even though either
            // equals 3 numerically.
            PROPERTY_ORDERING_VERTICALVANISHINGPOINT -> orderingVerticalVanishingPoint = value as Int
            PROPERTY_ORDERING_HORIZONTALVANISHINGPOINT -> orderingHorizontalVanishingPoint = value as Int
            PROPERTY_LABELING -> labeling = value as Labeling
            // Colors, fonts and effects must be instances of MkColor, Skia Font and
            // EnhancedLabel.Effect; a value of any other class throws.
            PROPERTY_LABELING_FOREGROUND -> labelingForeground = value as MkColor
            PROPERTY_LABELING_EFFECT_COLOR -> labelingEffectColor = value as MkColor
            PROPERTY_LABELING_FONT -> labelingFont = value as Font
            PROPERTY_LABELING_EFFECT -> labelingEffect = value as EnhancedLabel.Effect
            // The cast checks only that the alignment is an Int, not that it is a code the
            // property accepts.
            PROPERTY_LABELING_HORIZONTALALIGNMENT -> labelingHorizontalAlignment = value as Int
            PROPERTY_LABELING_VERTICALALIGNMENT -> labelingVerticalAlignment = value as Int
            PROPERTY_LABELING_RENDERING -> labelingRendering = value as EnhancedLabel.Rendering
            PROPERTY_LABELING_MINIMUMCHARACTERSTODISPLAY -> labelingMinimumCharactersToDisplay = value as Int
            // Requires a Float: passing 0.5, a Double literal, throws, while 0.5f is accepted.
            PROPERTY_LABELING_EFFECTOPACITY -> labelingEffectOpacity = value as Float
            // Both text-fitting flags go through setter methods instead of property assignment.
            PROPERTY_LABELING_SHRINKTEXTTOFITSHAPE -> setLabelingShrinkTextToFitShape(value as Boolean)
            PROPERTY_LABELING_RESIZETEXTTOFITSHAPE -> setLabelingResizeTextToFitShape(value as Boolean)
            PROPERTY_LABELING_FLOAT -> labelingFloat = value as Boolean
            PROPERTY_LABELING_CONTRASTENHANCEMENT -> labelingContrastEnhancement = value as ContrastEnhancement
            // Requires a Double, so an Int such as 2 throws; send 2.0 instead.
            PROPERTY_NESTING_AMOUNT -> nestingAmount = value as Double
            PROPERTY_NESTING_BACKGROUND -> nestingBackground = value as MkColor
            PROPERTY_HEADER_FOREGROUND -> headerForeground = value as MkColor
            PROPERTY_HEADER_EFFECT_COLOR -> headerEffectColor = value as MkColor
            PROPERTY_HEADER_BACKGROUND -> headerBackground = value as MkColor
            PROPERTY_HEADER_FONT -> headerFont = value as Font
            PROPERTY_HEADER_EFFECT -> headerEffect = value as EnhancedLabel.Effect
            PROPERTY_HEADER_HORIZONTALALIGNMENT -> headerHorizontalAlignment = value as Int
            PROPERTY_HEADER_VERTICALALIGNMENT -> headerVerticalAlignment = value as Int
            PROPERTY_HEADER_RENDERING -> headerRendering = value as EnhancedLabel.Rendering
            PROPERTY_HEADER_MINIMUMCHARACTERSTODISPLAY -> headerMinimumCharactersToDisplay = value as Int
            PROPERTY_HEADER_EFFECTOPACITY -> headerEffectOpacity = value as Float
            // The value must be an org.mkui.graphics.Insets; a same-named Insets type from another
            // toolkit fails the cast.
            PROPERTY_HEADER_INSETS -> headerInsets = value as Insets
            PROPERTY_TOOLTIP_FOREGROUND -> tooltipForeground = value as MkColor
            PROPERTY_TOOLTIP_FONT -> tooltipFont = value as Font
            PROPERTY_TOOLTIP_RENDERING -> tooltipRendering = value as EnhancedLabel.Rendering
            PROPERTY_BORDER_COLOR -> borderColor = value as MkColor
            PROPERTY_BORDER_THICKNESS -> borderThickness = value as Double
            // Only the CPFormat class is checked at runtime. Its type argument is erased, so a
            // format built for another value type still passes this cast.
            PROPERTY_FORMAT -> format = value as CPFormat<Any?>
            PROPERTY_TOOLTIP_SHOWLABEL -> showLabel = value as Boolean
            // The key string is all lowercase "colormap", while the property written is colorMap.
            PROPERTY_COLORMAP -> colorMap = value as MutableColorMap
            PROPERTY_OVERRIDE_DEFAULTS -> isOverrideDefaults = value as Boolean
            else -> println("Unknonw property $key")
        }
    }
}
