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

/**
 * Per-column view settings: each value is exposed both as a MutableProperty, for listening and
 * binding, and as a plain accessor.
 */
interface TreeMapColumnSettings {

    val properties: MutableProperties<String>

    /**
     * Generic access by string key into the same property store, for code that does not know the
     * typed accessor.
     */
    fun getProperty(key: String?): Any?

    fun setProperty(property: String?, value: Any?)

    val algorithmProperty: MutableProperty<Algorithm>

    /**
     * Read-only here; changes go through setAlgorithm, which accepts null.
     */
    val algorithm: Algorithm

    fun setAlgorithm(algorithm: Algorithm?)

    val aggregationProperty: MutableProperty<Aggregation>

    var aggregation: Aggregation?

    val scaleProperty: MutableProperty<Scale>

    var scale: Scale?

    val nestingProperty: MutableProperty<Nesting>

    var nesting: Nesting?

    val orderingProperty: MutableProperty<Ordering>

    /**
     * Read-only here; changes go through setOrdering, which accepts null.
     */
    val ordering: Ordering

    fun setOrdering(ordering: Ordering?)

    val orderingDirectionProperty: MutableProperty<Ordering.SortOrder>

    var orderingDirection: Ordering.SortOrder?

    val orderingVerticalVanishingPointProperty: MutableProperty<Int>

    var orderingVerticalVanishingPoint: Int

    val orderingHorizontalVanishingPointProperty: MutableProperty<Int>

    var orderingHorizontalVanishingPoint: Int

    val labelingProperty: MutableProperty<Labeling>

    var labeling: Labeling?

    val labelingFontProperty: MutableProperty<Font>

    var labelingFont: Font?

    val labelingForegroundProperty: MutableProperty<MkColor>

    var labelingForeground: MkColor?

    val labelingEffectColorProperty: MutableProperty<MkColor>

    var labelingEffectColor: MkColor?

    val labelingEffectProperty: MutableProperty<EnhancedLabel.Effect>

    var labelingEffect: EnhancedLabel.Effect?

    val labelingHorizontalAlignmentProperty: MutableProperty<Int>

    var labelingHorizontalAlignment: Int

    val labelingVerticalAlignmentProperty: MutableProperty<Int>

    var labelingVerticalAlignment: Int

    val labelingRenderingProperty: MutableProperty<EnhancedLabel.Rendering>

    var labelingRendering: EnhancedLabel.Rendering?

    val labelingMinimumCharactersToDisplayProperty: MutableProperty<Int>

    var labelingMinimumCharactersToDisplay: Int?

    val labelingEffectOpacityProperty: MutableProperty<Float>

    var labelingEffectOpacity: Float?

    val labelingShrinkTextToFitShapeProperty: MutableProperty<Boolean>

    /**
     * The getter is nullable but the setter takes a non-null Boolean.
     */
    val labelingShrinkTextToFitShape: Boolean?

    fun setLabelingShrinkTextToFitShape(labelingShrinkTextToFitShape: Boolean)

    val labelingResizeTextToFitShapeProperty: MutableProperty<Boolean>

    /**
     * The getter is nullable but the setter takes a non-null Boolean.
     */
    val labelingResizeTextToFitShape: Boolean?

    fun setLabelingResizeTextToFitShape(labelingResizeTextToFitShape: Boolean)

    val labelingFloatProperty: MutableProperty<Boolean>

    var labelingFloat: Boolean?

    val labelingContrastEnhancementProperty: MutableProperty<ContrastEnhancement>

    var labelingContrastEnhancement: ContrastEnhancement?

    val nestingAmountProperty: MutableProperty<Double>

    var nestingAmount: Double?

    val nestingBackgroundProperty: MutableProperty<MkColor>

    var nestingBackground: MkColor?

    val headerFontProperty: MutableProperty<Font>

    var headerFont: Font?

    val headerForegroundProperty: MutableProperty<MkColor>

    var headerForeground: MkColor?

    val headerBackgroundProperty: MutableProperty<MkColor>

    var headerBackground: MkColor?

    val headerEffectColorProperty: MutableProperty<MkColor>

    var headerEffectColor: MkColor?

    val headerEffectProperty: MutableProperty<EnhancedLabel.Effect>

    var headerEffect: EnhancedLabel.Effect?

    val headerHorizontalAlignmentProperty: MutableProperty<Int>

    var headerHorizontalAlignment: Int

    val headerVerticalAlignmentProperty: MutableProperty<Int>

    var headerVerticalAlignment: Int

    val headerRenderingProperty: MutableProperty<EnhancedLabel.Rendering>

    var headerRendering: EnhancedLabel.Rendering?

    val headerMinimumCharactersToDisplayProperty: MutableProperty<Int>

    var headerMinimumCharactersToDisplay: Int?

    val headerEffectOpacityProperty: MutableProperty<Float>

    var headerEffectOpacity: Float?

    val headerInsetsProperty: MutableProperty<Insets>

    var headerInsets: Insets?

    val tooltipFontProperty: MutableProperty<Font>

    var tooltipFont: Font?

    val tooltipForegroundProperty: MutableProperty<MkColor>

    var tooltipForeground: MkColor?

    val tooltipRenderingProperty: MutableProperty<EnhancedLabel.Rendering>?

    var tooltipRendering: EnhancedLabel.Rendering?

    val borderColorProperty: MutableProperty<MkColor>

    var borderColor: MkColor?

    val borderThicknessInterval: MutableBoundedInterval?

    var borderThickness: Double

    val formatProperty: MutableProperty<CPFormat<Any>>

    var format: CPFormat<Any>?

    val showLabelProperty: MutableProperty<Boolean>

    var showLabel: Boolean

    /**
     * This property may be null, just as tooltipRenderingProperty may.
     */
    val colorMapProperty: MutableProperty<MutableColorMap>?

    var colorMap: MutableColorMap?

    val isDefaults: Boolean

    var isOverrideDefaults: Boolean
    val overrideDefaultsProperty: MutableProperty<Boolean>?

    fun getPropertyOverride(key: String?): Any?

    fun reset()

}
