/*
 * Presents one tree map column's settings as a layer over a default TreeMapColumnSettings, reading
 * and writing each setting through a single OverrideProperties object looked up by string keys.
 * Each setting follows the same pattern: an xxxProperty getter fetches the property for its key
 * and casts it to the expected type, a value getter reads it, and a setter or setXxx function
 * writes it with setValue on that same property. The overrideDefaults flag, true at construction,
 * is handed to OverrideProperties along with the defaults' properties, and it also decides what
 * reset() clears. No setting values are held in fields here, so every read goes back to the
 * properties object.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.OverrideProperties
import com.macrofocus.common.properties.SimpleProperty
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.graphics.Insets
import org.mkui.labeling.ContrastEnhancement
import org.mkui.labeling.EnhancedLabel

/**
 * Takes the default settings that this column layers over. Their properties become the fallback
 * side of the OverrideProperties below, and reset() may call back into them.
 */
class OverridingTreeMapColumnSettings(
    private val defaultSettings: TreeMapColumnSettings
) : AbstractTreeMapColumnSettings() {
    /**
     * Backs both isOverrideDefaults and overrideDefaultsProperty, and the same object is passed to
     * OverrideProperties, so changing it through either accessor changes what the properties layer
     * was given. Starts as true.
     */
    private val overrideDefaults: MutableProperty<Boolean> = SimpleProperty(true)

    // Values fall back to the default settings unless overriding is enabled
    override val properties: OverrideProperties =
        object : OverrideProperties(defaultSettings.properties, overrideDefaults) {}

    /**
     * Always false for this class, whatever the override flag holds.
     */
    override val isDefaults: Boolean
        get() = false


    /**
     * Reads and writes the overrideDefaults property rather than a separate field, so a value set
     * here is the one overrideDefaultsProperty returns and the one OverrideProperties holds.
     */
    override var isOverrideDefaults: Boolean
        get() {
            return overrideDefaults.getValue()
        }
        set(overrideDefaults) {
            this.overrideDefaults.setValue(overrideDefaults)
        }
    /**
     * Returns the flag object itself. A caller that sets it changes override behaviour and the
     * outcome of reset() for this instance.
     */
    override val overrideDefaultsProperty: MutableProperty<Boolean>
        get() {
            return overrideDefaults
        }

    /**
     * The generic cast is unchecked because of type erasure. If the stored property holds some
     * other type, nothing fails here, and a ClassCastException appears only where the value is
     * used as an Algorithm. Each xxxProperty getter in this class casts the same way.
     */
    override val algorithmProperty: MutableProperty<Algorithm?>
        get() {
            return properties.getProperty("algorithm") as MutableProperty<Algorithm?>
        }
    /**
     * Non-null view of the algorithm. The !! throws NullPointerException whenever getValue()
     * returns null, and the same holds for each getter below that ends in !!.
     */
    override val algorithm: Algorithm
        get() {
            return algorithmProperty.getValue()!!
        }

    /**
     * algorithm is a non-null val, so writes go through this function instead. It accepts null and
     * passes it to setProperty under the key "algorithm".
     */
    override fun setAlgorithm(algorithm: Algorithm?) {
        setProperty("algorithm", algorithm)
    }
    override val aggregationProperty: MutableProperty<Aggregation?>
        get() {
            return properties.getProperty("aggregation") as MutableProperty<Aggregation?>
        }
    /**
     * Unlike algorithm, aggregation is nullable and has no !!, so a null stored value comes back
     * as null rather than throwing.
     */
    override var aggregation: Aggregation?
        get() {
            return aggregationProperty.getValue()
        }
        set(aggregation) {
            setProperty("aggregation", aggregation)
        }
    override val scaleProperty: MutableProperty<Scale?>
        get() {
            return properties.getProperty("scale") as MutableProperty<Scale?>
        }
    override var scale: Scale?
        get() {
            return scaleProperty.getValue()
        }
        set(scale) {
            setProperty("scale", scale)
        }
    /**
     * Nullable like aggregation and scale, so both read and write pass null through unchanged.
     */
    override val nestingProperty: MutableProperty<Nesting?>
        get() {
            return properties.getProperty("nesting") as MutableProperty<Nesting?>
        }
    override var nesting: Nesting?
        get() {
            return nestingProperty.getValue()
        }
        set(nesting) {
            setProperty("nesting", nesting)
        }
    override val orderingProperty: MutableProperty<Ordering?>
        get() {
            return properties.getProperty("ordering") as MutableProperty<Ordering?>
        }
    /**
     * Same shape as algorithm: the read applies !!, and writes go through setOrdering, which
     * accepts null.
     */
    override val ordering: Ordering
        get() {
            return orderingProperty.getValue()!!
        }

    override fun setOrdering(ordering: Ordering?) {
        setProperty("ordering", ordering)
    }

    /**
     * Typed with the nested Ordering.SortOrder. The getter below returns null as stored, with no
     * !!.
     */
    override val orderingDirectionProperty: MutableProperty<Ordering.SortOrder?>
        get() {
            return properties.getProperty("orderingDirection") as MutableProperty<Ordering.SortOrder?>
        }

    override var orderingDirection: Ordering.SortOrder?
        get() = orderingDirectionProperty.getValue()
        set(orderingDirection) {
            setProperty("orderingDirection", orderingDirection)
        }

    /**
     * Typed as MutableProperty<Int> with a non-null Int value. The getter has no explicit null
     * check, so on the JVM a null stored value would fail with a NullPointerException when it is
     * unboxed to int.
     */
    override val orderingVerticalVanishingPointProperty: MutableProperty<Int>
        get() {
            return properties
                .getProperty("orderingVerticalVanishingPoint") as MutableProperty<Int>
        }

    /**
     * The setter writes under the full key "orderingVerticalVanishingPoint". The horizontal pair
     * below has the same structure under its own key.
     */
    override var orderingVerticalVanishingPoint: Int
        get() {
            return orderingVerticalVanishingPointProperty.getValue()
        }
        set(verticalVanishingPoint) {
            setProperty(
                "orderingVerticalVanishingPoint",
                verticalVanishingPoint
            )
        }

    override val orderingHorizontalVanishingPointProperty: MutableProperty<Int>
        get() {
            return properties
                .getProperty("orderingHorizontalVanishingPoint") as MutableProperty<Int>
        }

    override var orderingHorizontalVanishingPoint: Int
        get() {
            return orderingHorizontalVanishingPointProperty.getValue()
        }
        set(horizontalVanishingPoint) {
            setProperty(
                "orderingHorizontalVanishingPoint",
                horizontalVanishingPoint
            )
        }

    override val labelingProperty: MutableProperty<Labeling?>
        get() {
            return properties.getProperty("labeling") as MutableProperty<Labeling?>
        }
    override var labeling: Labeling?
        get() {
            return labelingProperty.getValue()
        }
        set(labeling) {
            setProperty("labeling", labeling)
        }
    override val labelingFontProperty: MutableProperty<Font?>
        get() {
            return properties.getProperty("labelingFont") as MutableProperty<Font?>
        }
    /**
     * The setter accepts null and stores it, while this getter applies !!. Reading then throws
     * NullPointerException whenever getValue() returns that null.
     */
    override var labelingFont: Font?
        get() {
            return labelingFontProperty.getValue()!!
        }

        set(font) {
        setProperty("labelingFont", font)
    }
    /**
     * The foreground colour is read through !!, whereas labelingEffectColor below returns null as
     * stored.
     */
    override val labelingForegroundProperty: MutableProperty<MkColor?>
        get() {
            return properties
                .getProperty("labelingForeground") as MutableProperty<MkColor?>
        }
    override var labelingForeground: MkColor?
        get() {
            return labelingForegroundProperty.getValue()!!
        }

        set(color) {
        setProperty("labelingForeground", color)
    }
    override val labelingEffectColorProperty: MutableProperty<MkColor?>
        get() {
            return properties
                .getProperty("labelingEffectColor") as MutableProperty<MkColor?>
        }
    override var labelingEffectColor: MkColor?
        get() {
            return labelingEffectColorProperty.getValue()
        }
        set(effectColor) {
            setProperty("labelingEffectColor", effectColor)
        }
    override val labelingEffectProperty: MutableProperty<EnhancedLabel.Effect?>
        get() {
            return properties.getProperty("labelingEffect") as MutableProperty<EnhancedLabel.Effect?>
        }
    override var labelingEffect: EnhancedLabel.Effect?
        get() {
            return labelingEffectProperty.getValue()
        }
        set(effect) {
            setProperty("labelingEffect", effect)
        }
    override val labelingHorizontalAlignmentProperty: MutableProperty<Int>
        get() {
            return properties
                .getProperty("labelingHorizontalAlignment") as MutableProperty<Int>
        }
    override var labelingHorizontalAlignment: Int
        get() {
            return labelingHorizontalAlignmentProperty.getValue()
        }
        set(alignment) {
            setProperty("labelingHorizontalAlignment", alignment)
        }
    override val labelingVerticalAlignmentProperty: MutableProperty<Int>
        get() {
            return properties
                .getProperty("labelingVerticalAlignment") as MutableProperty<Int>
        }
    override var labelingVerticalAlignment: Int
        get() {
            return labelingVerticalAlignmentProperty.getValue()
        }
        set(alignment) {
            setProperty("labelingVerticalAlignment", alignment)
        }
    override val labelingRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() {
            return properties
                .getProperty("labelingRendering") as MutableProperty<EnhancedLabel.Rendering?>
        }
    /**
     * labelingRendering reads with !!, whereas headerRendering and tooltipRendering further down
     * return null without throwing.
     */
    override var labelingRendering: EnhancedLabel.Rendering?
        get() {
            return labelingRenderingProperty.getValue()!!
        }

        set(rendering) {
        setProperty("labelingRendering", rendering)
    }
    override val labelingMinimumCharactersToDisplayProperty: MutableProperty<Int?>
        get() {
            return properties
                .getProperty("labelingMinimumCharactersToDisplay") as MutableProperty<Int?>
        }

    /**
     * This is a boxed Int? read through !!. A stored null throws, while a stored 0 comes back as
     * 0.
     */
    override var labelingMinimumCharactersToDisplay: Int?
        get() {
            return labelingMinimumCharactersToDisplayProperty.getValue()!!
        }

        set(minimumCharactersToDisplay) {
        setProperty(
            "labelingMinimumCharactersToDisplay",
            minimumCharactersToDisplay
        )
    }
    override val labelingEffectOpacityProperty: MutableProperty<Float?>
        get() {
            return properties
                .getProperty("labelingEffectOpacity") as MutableProperty<Float?>
        }
    override var labelingEffectOpacity: Float?
        get() {
            return labelingEffectOpacityProperty.getValue()
        }
        set(opacity) {
            setProperty("labelingEffectOpacity", opacity)
        }
    override val labelingShrinkTextToFitShapeProperty: MutableProperty<Boolean>
        get() {
            return properties
                .getProperty("labelingShrinkTextToFitShape") as MutableProperty<Boolean>
        }
    /**
     * A read-only val paired with setLabelingShrinkTextToFitShape, the same split as algorithm.
     * The resize pair below works the same way under its own key.
     */
    override val labelingShrinkTextToFitShape: Boolean
        get() {
            return labelingShrinkTextToFitShapeProperty.getValue()
        }

    override fun setLabelingShrinkTextToFitShape(labelingShrinkTextToFitShape: Boolean) {
        setProperty(
            "labelingShrinkTextToFitShape",
            labelingShrinkTextToFitShape
        )
    }
    override val labelingResizeTextToFitShapeProperty: MutableProperty<Boolean>
        get() {
            return properties
                .getProperty("labelingResizeTextToFitShape") as MutableProperty<Boolean>
        }
    override val labelingResizeTextToFitShape: Boolean
        get() {
            return labelingResizeTextToFitShapeProperty.getValue()
        }

    override fun setLabelingResizeTextToFitShape(labelingResizeTextToFitShape: Boolean) {
        setProperty(
            "labelingResizeTextToFitShape",
            labelingResizeTextToFitShape
        )
    }
    override val labelingFloatProperty: MutableProperty<Boolean?>
        get() {
            return properties
                .getProperty("labelingFloat") as MutableProperty<Boolean?>
        }
    /**
     * Stored as Boolean? but returned through !!, so this getter never yields null and throws when
     * the property holds null.
     */
    override var labelingFloat: Boolean?
        get() {
            return labelingFloatProperty.getValue()!!
        }

        set(labelingFloat) {
        setProperty("labelingFloat", labelingFloat)
    }
    override val labelingContrastEnhancementProperty: MutableProperty<ContrastEnhancement?>
        get() {
            return properties
                .getProperty("labelingContrastEnhancement") as MutableProperty<ContrastEnhancement?>
        }
    override var labelingContrastEnhancement: ContrastEnhancement?
        get() {
            return labelingContrastEnhancementProperty.getValue()!!
        }

        set(contrastEnhancement) {
        setProperty(
            "labelingContrastEnhancement",
            contrastEnhancement
        )
    }
    override val nestingAmountProperty: MutableProperty<Double?>
        get() {
            return properties.getProperty("nestingAmount") as MutableProperty<Double?>
        }
    /**
     * nestingAmount is a Double? read with !!. This class passes any numeric value through
     * unchanged and makes no range check on it.
     */
    override var nestingAmount: Double?
        get() {
            return nestingAmountProperty.getValue()!!
        }

        set(amount) {
        setProperty("nestingAmount", amount)
    }
    override val nestingBackgroundProperty: MutableProperty<MkColor?>
        get() {
            return properties.getProperty("nestingBackground") as MutableProperty<MkColor?>
        }
    override var nestingBackground: MkColor?
        get() {
            return nestingBackgroundProperty.getValue()!!
        }

        set(color) {
        setProperty("nestingBackground", color)
    }
    override val headerFontProperty: MutableProperty<Font?>
        get() {
            return properties.getProperty("headerFont") as MutableProperty<Font?>
        }
    override var headerFont: Font?
        get() {
            return headerFontProperty.getValue()!!
        }

        set(font) {
        setProperty("headerFont", font)
    }
    override val headerForegroundProperty: MutableProperty<MkColor?>
        get() {
            return properties
                .getProperty("headerForeground") as MutableProperty<MkColor?>
        }
    override var headerForeground: MkColor?
        get() {
            return headerForegroundProperty.getValue()!!
        }

        set(color) {
        setProperty("headerForeground", color)
    }
    override val headerBackgroundProperty: MutableProperty<MkColor?>
        get() {
            return properties
                .getProperty("headerBackground") as MutableProperty<MkColor?>
        }
    override var headerBackground: MkColor?
        get() {
            return headerBackgroundProperty.getValue()!!
        }

        set(color) {
        setProperty("headerBackground", color)
    }
    override val headerEffectColorProperty: MutableProperty<MkColor?>
        get() {
            return properties
                .getProperty("headerEffectColor") as MutableProperty<MkColor?>
        }
    override var headerEffectColor: MkColor?
        get() {
            return headerEffectColorProperty.getValue()!!
        }

        set(color) {
        setProperty("headerEffectColor", color)
    }
    override val headerEffectProperty: MutableProperty<EnhancedLabel.Effect?>
        get() {
            return properties.getProperty("headerEffect") as MutableProperty<EnhancedLabel.Effect?>
        }
    override var headerEffect: EnhancedLabel.Effect?
        get() {
            return headerEffectProperty.getValue()
        }
        set(effect) {
            setProperty("headerEffect", effect)
        }
    override val headerHorizontalAlignmentProperty: MutableProperty<Int>
        get() {
            return properties
                .getProperty("headerHorizontalAlignment") as MutableProperty<Int>
        }
    override var headerHorizontalAlignment: Int
        get() {
            return headerHorizontalAlignmentProperty.getValue()
        }
        set(alignment) {
            setProperty("headerHorizontalAlignment", alignment)
        }
    override val headerVerticalAlignmentProperty: MutableProperty<Int>
        get() {
            return properties
                .getProperty("headerVerticalAlignment") as MutableProperty<Int>
        }
    override var headerVerticalAlignment: Int
        get() {
            return headerVerticalAlignmentProperty.getValue()
        }
        set(alignment) {
            setProperty("headerVerticalAlignment", alignment)
        }
    override val headerRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() {
            return properties
                .getProperty("headerRendering") as MutableProperty<EnhancedLabel.Rendering?>
        }
    /**
     * Unlike labelingRendering, this getter returns a null value without throwing.
     */
    override var headerRendering: EnhancedLabel.Rendering?
        get() {
            return headerRenderingProperty.getValue()
        }
        set(rendering) {
            setProperty("headerRendering", rendering)
        }
    override val headerMinimumCharactersToDisplayProperty: MutableProperty<Int?>
        get() {
            return properties
                .getProperty("headerMinimumCharactersToDisplay") as MutableProperty<Int?>
        }

    /**
     * Returns null as stored, in contrast to labelingMinimumCharactersToDisplay, which throws on
     * null.
     */
    override var headerMinimumCharactersToDisplay: Int?
        get() {
            return headerMinimumCharactersToDisplayProperty.getValue()
        }
        set(minimumCharactersToDisplay) {
            setProperty(
                "headerMinimumCharactersToDisplay",
                minimumCharactersToDisplay
            )
        }
    override val headerEffectOpacityProperty: MutableProperty<Float?>
        get() {
            return properties
                .getProperty("headerEffectOpacity") as MutableProperty<Float?>
        }
    override var headerEffectOpacity: Float?
        get() {
            return headerEffectOpacityProperty.getValue()
        }
        set(opacity) {
            setProperty("headerEffectOpacity", opacity)
        }
    override val headerInsetsProperty: MutableProperty<Insets?>
        get() {
            return properties.getProperty("headerInsets") as MutableProperty<Insets?>
        }
    override var headerInsets: Insets?
        get() {
            return headerInsetsProperty.getValue()
        }
        set(insets) {
            setProperty("headerInsets", insets)
        }
    override val tooltipFontProperty: MutableProperty<Font?>
        get() {
            return properties.getProperty("tooltipFont") as MutableProperty<Font?>
        }
    override var tooltipFont: Font?
        get() {
            return tooltipFontProperty.getValue()!!
        }

        set(font) {
        setProperty("tooltipFont", font)
    }
    override val tooltipForegroundProperty: MutableProperty<MkColor?>
        get() {
            return properties
                .getProperty("tooltipForeground") as MutableProperty<MkColor?>
        }
    override var tooltipForeground: MkColor?
        get() {
            return tooltipForegroundProperty.getValue()
        }
        set(foreground) {
            setProperty("tooltipForeground", foreground)
        }
    override val tooltipRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() {
            return properties
                .getProperty("tooltipRendering") as MutableProperty<EnhancedLabel.Rendering?>
        }
    override var tooltipRendering: EnhancedLabel.Rendering?
        get() {
            return tooltipRenderingProperty.getValue()
        }
        set(rendering) {
            setProperty("tooltipRendering", rendering)
        }

    override val borderColorProperty: MutableProperty<MkColor?>
        get() {
            return properties.getProperty("borderColor") as MutableProperty<MkColor?>
        }

    override var borderColor: MkColor?
        get() = borderColorProperty.getValue()
        set(borderColor) {
            setProperty("borderColor", borderColor)
        }

    /**
     * Always null, since this class supplies no bounded interval for border thickness. Any caller
     * that dereferences it without a null check fails.
     */
    override val borderThicknessInterval: MutableBoundedInterval? get() {
        return null
    }

    /**
     * A plain function rather than an override val like the other xxxProperty members.
     * borderThickness reads through it, and the cast to MutableProperty<Double> is unchecked.
     */
    fun getBorderThicknessProperty(): MutableProperty<Double> {
        return properties
            .getProperty("borderThickness") as MutableProperty<Double>
    }

    /**
     * Non-null Double read through getBorderThicknessProperty(), written through setProperty under
     * "borderThickness". On the JVM, a null stored value fails when it is unboxed.
     */
    override var borderThickness: Double
        get() = getBorderThicknessProperty().getValue()
        set(borderThickness) {
            setProperty("borderThickness", borderThickness)
        }

    override val showLabelProperty: MutableProperty<Boolean>
        get() {
            return properties.getProperty("showLabel") as MutableProperty<Boolean>
        }
    override var showLabel: Boolean
        get() {
            return showLabelProperty.getValue()
        }
        set(show) {
            // Uses setPropertyOverride instead of setProperty. Both end in the same setValue call
            // on the looked-up property, so the stored result is identical.
            setPropertyOverride("showLabel", show)
        }
    override val formatProperty: MutableProperty<CPFormat<Any?>?>
        get() {
            return properties.getProperty("format") as MutableProperty<CPFormat<Any?>?>
        }
    override var format: CPFormat<Any?>?
        get() {
            return formatProperty.getValue()
        }
        set(format) {
            setPropertyOverride("format", format)
        }
    /**
     * The lookup key is "colormap", all lowercase, unlike the member names colorMap and
     * colorMapProperty. The setter below uses the same spelling.
     */
    override val colorMapProperty: MutableProperty<MutableColorMap?>
        get() {
            return properties.getProperty("colormap") as MutableProperty<MutableColorMap?>
        }
    override var colorMap: MutableColorMap?
        get() {
            return colorMapProperty.getValue()
        }
        set(colorMap) {
            setPropertyOverride("colormap", colorMap)
        }

    /**
     * A generic string-keyed read that looks up the property and returns its current value
     * untyped, so callers must cast it themselves.
     */
    override fun getProperty(key: String?): Any? {
        return properties.getProperty(key).getValue()
    }

    /**
     * Reads overrideValue instead of getValue(), and is the only member here that does so.
     */
    override fun getPropertyOverride(key: String?): Any? {
        return properties.getProperty(key).overrideValue
    }

    /**
     * Most named setters in this class funnel into this call. What happens on write, including any
     * fallback, is whatever setValue does on the property returned by OverrideProperties.
     */
    override fun setProperty(key: String?, value: Any?) {
        properties.getProperty(key).setValue(value)
    }

    /**
     * Sets the value of the overriding property for the specified key.
     *
     * @param key   the key. May be null.
     * @param value the value for the key.
     */
    fun setPropertyOverride(key: String?, value: Any?) {
        // The body matches setProperty: it calls setValue on the property for the key. Within this
        // class, only the showLabel, format and colorMap setters call it.
        properties.getProperty(key).setValue(value)
    }

    /**
     * Chooses what to reset from the override flag at the time of the call. With
     * isOverrideDefaults false, it calls defaultSettings.reset(), which acts on the defaults
     * object passed to the constructor rather than only on this column. With the flag true, its
     * initial value, it calls properties.reset() on this instance's layer.
     */
    override fun reset() {
        if (!overrideDefaults.getValue()) {
            defaultSettings.reset()
        } else {
            properties.reset()
        }
    }
}
