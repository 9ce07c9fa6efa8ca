/*
 * Holds the per-column drawing options of a treemap: layout algorithm, aggregation, scale,
 * nesting, ordering, label and header text styling, tooltips, borders, value format and color map.
 * Most options come as a MutableProperty handle paired with a plain accessor, so callers can read
 * the value directly or work with the handle. A string-keyed property bag sits alongside the typed
 * members, together with members for defaults and reset.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.graphics.Insets
import org.mkui.labeling.ContrastEnhancement
import org.mkui.labeling.EnhancedLabel

interface TreeMapColumnSettings {

    val properties: MutableProperties<String?>

    /**
     * Untyped access by key: the result is Any?, so a caller must cast it to the type it expects,
     * and the key type also admits null.
     */
    fun getProperty(key: String?): Any?

    fun setProperty(key: String?, value: Any?)

    /**
     * The out projection lets implementations return a more specific property type, but it blocks
     * passing a value into any T-typed parameter of the handle, so writes go through the matching
     * var or setter.
     */
    val algorithmProperty: MutableProperty<out Algorithm?>

    /**
     * Read as non-null even though setAlgorithm accepts null, so a null passed in can never come
     * back out of this getter; a var could not express this because Kotlin gives a property's
     * setter the same type as its getter.
     */
    val algorithm: Algorithm

    fun setAlgorithm(algorithm: Algorithm?)

    val aggregationProperty: MutableProperty<out Aggregation?>

    var aggregation: Aggregation?

    val scaleProperty: MutableProperty<out Scale?>

    var scale: Scale?

    val nestingProperty: MutableProperty<out Nesting?>

    var nesting: Nesting?

    val orderingProperty: MutableProperty<out Ordering?>

    /**
     * Same split as algorithm: a non-null getter with a separate setter that accepts Ordering?.
     */
    val ordering: Ordering

    fun setOrdering(ordering: Ordering?)

    val orderingDirectionProperty: MutableProperty<out Ordering.SortOrder?>

    var orderingDirection: Ordering.SortOrder?

    val orderingVerticalVanishingPointProperty: MutableProperty<out Int?>

    /**
     * Typed as a plain Int while its handle carries Int?; the label and header alignments follow
     * the same split.
     */
    var orderingVerticalVanishingPoint: Int

    val orderingHorizontalVanishingPointProperty: MutableProperty<out Int?>

    var orderingHorizontalVanishingPoint: Int

    val labelingProperty: MutableProperty<out Labeling?>

    var labeling: Labeling?

    val labelingFontProperty: MutableProperty<out Font?>

    var labelingFont: Font?

    val labelingForegroundProperty: MutableProperty<out MkColor?>

    var labelingForeground: MkColor?

    val labelingEffectColorProperty: MutableProperty<out MkColor?>

    var labelingEffectColor: MkColor?

    val labelingEffectProperty: MutableProperty<out EnhancedLabel.Effect?>

    var labelingEffect: EnhancedLabel.Effect?

    val labelingHorizontalAlignmentProperty: MutableProperty<out Int?>

    var labelingHorizontalAlignment: Int

    val labelingVerticalAlignmentProperty: MutableProperty<out Int?>

    var labelingVerticalAlignment: Int

    val labelingRenderingProperty: MutableProperty<out EnhancedLabel.Rendering?>

    var labelingRendering: EnhancedLabel.Rendering?

    val labelingMinimumCharactersToDisplayProperty: MutableProperty<out Int?>

    var labelingMinimumCharactersToDisplay: Int?

    val labelingEffectOpacityProperty: MutableProperty<out Float?>

    var labelingEffectOpacity: Float?

    val labelingShrinkTextToFitShapeProperty: MutableProperty<out Boolean?>

    /**
     * The reverse of algorithm: this getter may yield null, but the setter takes a non-null
     * Boolean, so null can't be set through it; the resize flag works the same way.
     */
    val labelingShrinkTextToFitShape: Boolean?

    fun setLabelingShrinkTextToFitShape(labelingShrinkTextToFitShape: Boolean)

    val labelingResizeTextToFitShapeProperty: MutableProperty<out Boolean?>

    val labelingResizeTextToFitShape: Boolean?

    fun setLabelingResizeTextToFitShape(labelingResizeTextToFitShape: Boolean)

    val labelingFloatProperty: MutableProperty<out Boolean?>

    var labelingFloat: Boolean?

    val labelingContrastEnhancementProperty: MutableProperty<out ContrastEnhancement?>

    var labelingContrastEnhancement: ContrastEnhancement?

    val nestingAmountProperty: MutableProperty<out Double?>

    var nestingAmount: Double?

    val nestingBackgroundProperty: MutableProperty<out MkColor?>

    var nestingBackground: MkColor?

    val headerFontProperty: MutableProperty<out Font?>

    var headerFont: Font?

    val headerForegroundProperty: MutableProperty<out MkColor?>

    var headerForeground: MkColor?

    val headerBackgroundProperty: MutableProperty<out MkColor?>

    var headerBackground: MkColor?

    val headerEffectColorProperty: MutableProperty<out MkColor?>

    var headerEffectColor: MkColor?

    val headerEffectProperty: MutableProperty<out EnhancedLabel.Effect?>

    var headerEffect: EnhancedLabel.Effect?

    val headerHorizontalAlignmentProperty: MutableProperty<out Int?>

    var headerHorizontalAlignment: Int

    val headerVerticalAlignmentProperty: MutableProperty<out Int?>

    var headerVerticalAlignment: Int

    val headerRenderingProperty: MutableProperty<out EnhancedLabel.Rendering?>

    var headerRendering: EnhancedLabel.Rendering?

    val headerMinimumCharactersToDisplayProperty: MutableProperty<out Int?>

    var headerMinimumCharactersToDisplay: Int?

    val headerEffectOpacityProperty: MutableProperty<out Float?>

    var headerEffectOpacity: Float?

    val headerInsetsProperty: MutableProperty<out Insets?>

    var headerInsets: Insets?

    val tooltipFontProperty: MutableProperty<out Font?>

    var tooltipFont: Font?

    val tooltipForegroundProperty: MutableProperty<out MkColor?>

    var tooltipForeground: MkColor?

    val tooltipRenderingProperty: MutableProperty<out EnhancedLabel.Rendering?>?

    var tooltipRendering: EnhancedLabel.Rendering?

    val borderColorProperty: MutableProperty<out MkColor?>

    /**
     * Border thickness differs from the other options: next to this color, it uses a nullable
     * MutableBoundedInterval plus a plain Double instead of a property handle.
     */
    var borderColor: MkColor?

    val borderThicknessInterval: MutableBoundedInterval?

    var borderThickness: Double

    /**
     * The format is typed over Any?, so a single formatter instance has to accept whatever value
     * type the column holds.
     */
    val formatProperty: MutableProperty<out CPFormat<Any?>?>

    var format: CPFormat<Any?>?

    val showLabelProperty: MutableProperty<out Boolean?>

    var showLabel: Boolean

    /**
     * This handle is itself nullable, as is tooltipRenderingProperty, so an implementation may
     * supply none and callers must null-check before using it.
     */
    val colorMapProperty: MutableProperty<out MutableColorMap?>?

    var colorMap: MutableColorMap?

    val isDefaults: Boolean

    var isOverrideDefaults: Boolean
    /**
     * The only handle here without out projection, so when it is present a caller can write a
     * Boolean through it as well as through isOverrideDefaults.
     */
    val overrideDefaultsProperty: MutableProperty<Boolean>?

    fun getPropertyOverride(key: String?): Any?

    fun reset()

}
