/*
 * Keeps the default per-column settings for a treemap view, with each setting stored as a
 * MutableProperty registered under a string key in one shared SimpleProperties registry. The init
 * block creates every property with its default value, wires the algorithm selection and the
 * border-thickness adapter onto their backing objects, and then calls reset(), which writes the
 * same defaults again through the public setters. Each setting has a *Property getter that hands
 * out the property object itself and a plain accessor that reads or writes its current value.
 * Lookups by key go through getProperty, and getPropertyOverride resolves to the same value
 * because these defaults cannot be overridden.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.interval.SimpleBoundedInterval
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import com.macrofocus.common.properties.adapter.BoundedIntervalProperty
import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.PropertySingleSelection
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.color.colorOf
import org.mkui.colormap.ColorMapFactory
import org.mkui.colormap.MutableColorMap
import org.mkui.colormap.property.MutableColorMapProperty
import org.mkui.font.CPFontFactory
import org.mkui.font.deriveFontSize
import org.mkui.graphics.Insets
import org.mkui.labeling.ContrastEnhancement
import org.mkui.labeling.EnhancedLabel

/**
 * Supplies the defaults that a column-settings layer falls back on. Within this class, fontFactory
 * is read only when building the default labeling, header and tooltip fonts, both in init and
 * again in reset().
 */
class DefaultTreeMapColumnSettings(
    private val colorFactory: MkColorFactory,
    private val fontFactory: CPFontFactory,
    colorMapFactory: ColorMapFactory?
) : AbstractTreeMapColumnSettings() {
    /**
     * Registry for every setting, keyed by the strings passed in init. getProperty and
     * getPropertyOverride look values up here by key, so renaming a key string changes what those
     * lookups find.
     */
    override val properties: MutableProperties<String?> = SimpleProperties()

    /**
     * Assigned in init only after _algorithm exists, because it is constructed over that same
     * property object.
     */
    protected val _algorithmSelection: MutableSingleSelection<Algorithm>

    /**
     * Backing store for border thickness, which is read and written as the interval's start. It is
     * declared above init so that it already exists when init wraps it in the adapter registered
     * as "borderThickness". The 0.0 start given here does not survive construction, because
     * reset() sets the start to 0.5.
     */
    protected val _borderThicknessInterval: MutableBoundedInterval = SimpleBoundedInterval(0.0, 0.0, 10.0)

    /*** Algorithm  */
    protected var _algorithm: MutableProperty<Algorithm>

    /**
     * Each *Property getter returns the property object itself, so callers can work with the
     * property directly. The matching plain accessor only reads or writes its current value.
     */
    override val algorithmProperty: MutableProperty<Algorithm>
        get() = _algorithm

    /**
     * The non-null assertion throws NullPointerException if a null value ever reaches the
     * property. Construction stores the factory default, and reset() stores it again.
     */
    override val algorithm: Algorithm
        get() = _algorithm.getValue()!!
    /**
     * The argument is nullable only to match the overridden signature: passing null throws
     * NullPointerException before setValue runs, so this path never stores null.
     */
    override fun setAlgorithm(algorithm: Algorithm?) {
            _algorithm.setValue(algorithm!!)
        }

    /**
     * Selection view built over _algorithm in init. It shares that property object rather than
     * holding a separate copy of the algorithm.
     */
    val algorithmSelection: MutableSingleSelection<Algorithm>
        get() = _algorithmSelection

    /*** Aggregation  */
    protected var _aggregation: MutableProperty<Aggregation?>

    override val aggregationProperty: MutableProperty<Aggregation?>
        get() = _aggregation

    /**
     * Unlike algorithm, null is passed straight through here and stored as is.
     */
    override var aggregation: Aggregation?
        get() = _aggregation.getValue()
        set(aggregation) {
            _aggregation.setValue(aggregation)
        }

    /*** Scale  */
    protected var _scale: MutableProperty<Scale>

    override val scaleProperty: MutableProperty<Scale>
        get() = _scale

    /**
     * The type admits null, but the getter and the setter both apply !!, so assigning null throws
     * NullPointerException instead of clearing the scale.
     */
    override var scale: Scale?
        get() = _scale.getValue()!!
        set(scale) {
            _scale.setValue(scale!!)
        }

    /*** Nesting  */
    protected var _nesting: MutableProperty<Nesting?>

    override val nestingProperty: MutableProperty<Nesting?>
        get() = _nesting

    override var nesting: Nesting?
        get() = _nesting.getValue()
        set(nesting) {
            _nesting.setValue(nesting)
        }

    /*** Ordering  */
    protected var _ordering: MutableProperty<Ordering>

    override val orderingProperty: MutableProperty<Ordering>
        get() = _ordering

    /**
     * Same pattern as algorithm: a read-only value with a separate setter. The getter asserts
     * non-null, and setOrdering rejects null with NullPointerException.
     */
    override val ordering: Ordering
        get() = _ordering.getValue()!!
    override fun setOrdering(ordering: Ordering?) {
            _ordering.setValue(ordering!!)
        }

    protected var _orderingDirection: MutableProperty<Ordering.SortOrder?>

    override val orderingDirectionProperty: MutableProperty<Ordering.SortOrder?>
        get() = _orderingDirection

    /**
     * The default is Descending, set both in init and in reset().
     */
    override var orderingDirection: Ordering.SortOrder?
        get() = _orderingDirection.getValue()
        set(sortOrder) {
            _orderingDirection.setValue(sortOrder)
        }

    protected var _orderingVerticalVanishingPoint: MutableProperty<Int?>

    override val orderingVerticalVanishingPointProperty: MutableProperty<Int?>
        get() = _orderingVerticalVanishingPoint

    /**
     * Exposed as a non-null Int over an Int? property. The getter throws if null is stored through
     * orderingVerticalVanishingPointProperty. The default is 3; the horizontal counterpart
     * defaults to 4.
     */
    override var orderingVerticalVanishingPoint: Int
        get() = _orderingVerticalVanishingPoint.getValue()!!
        set(verticalVanishingPoint) {
            _orderingVerticalVanishingPoint.setValue(verticalVanishingPoint)
        }

    protected var _orderingHorizontalVanishingPoint: MutableProperty<Int?>

    override val orderingHorizontalVanishingPointProperty: MutableProperty<Int?>
        get() = _orderingHorizontalVanishingPoint

    override var orderingHorizontalVanishingPoint: Int
        get() = _orderingHorizontalVanishingPoint.getValue()!!
        set(horizontalVanishingPoint) {
            _orderingHorizontalVanishingPoint.setValue(horizontalVanishingPoint)
        }

    /*** Labeling  */
    protected var _labeling: MutableProperty<Labeling?>

    override val labelingProperty: MutableProperty<Labeling?>
        get() = _labeling

    override var labeling: Labeling?
        get() = _labeling.getValue()
        set(labeling) {
            _labeling.setValue(labeling)
        }

    /*** Labeling Font  */
    protected var _labelingFont: MutableProperty<Font?>

    override val labelingFontProperty: MutableProperty<Font?>
        get() = _labelingFont

    /**
     * Defaults to the font from getDefaultLabelingFont, which is the first available family from
     * FONT_FAMILIES at size 12.0.
     */
    override var labelingFont: Font?
        get() = _labelingFont.getValue()
        set(font) {
            _labelingFont.setValue(font)
        }

    /*** Labeling Foreground Color  */
    protected var _labelingForeground: MutableProperty<MkColor?>

    override val labelingForegroundProperty: MutableProperty<MkColor?>
        get() = _labelingForeground

    override var labelingForeground: MkColor?
        get() = _labelingForeground.getValue()
        set(color) {
            _labelingForeground.setValue(color)
        }

    /*** Labeling Effect Color  */
    protected var _labelingEffectColor: MutableProperty<MkColor?>

    override val labelingEffectColorProperty: MutableProperty<MkColor?>
        get() = _labelingEffectColor

    /**
     * The default is null. Because getProperty asserts non-null,
     * getProperty("labelingEffectColor") throws while this setting is unset.
     */
    override var labelingEffectColor: MkColor?
        get() = _labelingEffectColor.getValue()
        set(color) {
            _labelingEffectColor.setValue(color)
        }

    /*** Labeling Effect  */
    var _labelingEffect: MutableProperty<EnhancedLabel.Effect?>

    override val labelingEffectProperty: MutableProperty<EnhancedLabel.Effect?>
        get() = _labelingEffect

    override var labelingEffect: EnhancedLabel.Effect?
        get() = _labelingEffect.getValue()
        set(effect) {
            _labelingEffect.setValue(effect)
        }

    /*** Labeling Horizontal Alignment  */
    var _labelingHorizontalAlignment: MutableProperty<Int?>

    override val labelingHorizontalAlignmentProperty: MutableProperty<Int?>
        get() = _labelingHorizontalAlignment

    /**
     * Non-null view over a nullable property. The getter throws if null has been stored through
     * the property object. The default is 2 here and 1 for the vertical alignment.
     */
    override var labelingHorizontalAlignment: Int
        get() = _labelingHorizontalAlignment.getValue()!!
        set(alignment) {
            _labelingHorizontalAlignment.setValue(alignment)
        }

    /*** Labeling Vertical Alignment  */
    var _labelingVerticalAlignment: MutableProperty<Int?>

    override val labelingVerticalAlignmentProperty: MutableProperty<Int?>
        get() = _labelingVerticalAlignment

    override var labelingVerticalAlignment: Int
        get() = _labelingVerticalAlignment.getValue()!!
        set(alignment) {
            _labelingVerticalAlignment.setValue(alignment)
        }

    /*** Labeling Rendering  */
    var _labelingRendering: MutableProperty<EnhancedLabel.Rendering?>

    override val labelingRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() = _labelingRendering

    /**
     * The default is EnhancedLabel.Rendering.Clip; the tooltip uses Truncate instead.
     */
    override var labelingRendering: EnhancedLabel.Rendering?
        get() = _labelingRendering.getValue()
        set(rendering) {
            _labelingRendering.setValue(rendering)
        }

    /*** Labeling Minimum Characters To Display  */
    protected var _labelingMinimumCharactersToDisplay: MutableProperty<Int?>

    override val labelingMinimumCharactersToDisplayProperty: MutableProperty<Int?>
        get() = _labelingMinimumCharactersToDisplay

    override var labelingMinimumCharactersToDisplay: Int?
        get() = _labelingMinimumCharactersToDisplay.getValue()
        set(minimumCharactersToDisplay) {
            _labelingMinimumCharactersToDisplay.setValue(minimumCharactersToDisplay)
        }

    /*** Labeling Effect Opacity  */
    protected var _labelingEffectOpacity: MutableProperty<Float?>

    override val labelingEffectOpacityProperty: MutableProperty<Float?>
        get() = _labelingEffectOpacity

    /**
     * The default is null, so a reader gets null unless a value has been set.
     */
    override var labelingEffectOpacity: Float?
        get() = _labelingEffectOpacity.getValue()
        set(opacity) {
            _labelingEffectOpacity.setValue(opacity)
        }

    /*** Labeling Shrink Text to Fit Shape  */
    protected var _labelingShrinkTextToFitShape: MutableProperty<Boolean?>

    override val labelingShrinkTextToFitShapeProperty: MutableProperty<Boolean?>
        get() = _labelingShrinkTextToFitShape

    /**
     * Read-only value paired with a setter that takes a non-null Boolean. The getter still returns
     * Boolean? because the backing property is nullable. The default is false.
     */
    override val labelingShrinkTextToFitShape: Boolean?
        get() = _labelingShrinkTextToFitShape.getValue()
    override fun setLabelingShrinkTextToFitShape(labelingShrinkTextToFitShape: Boolean) {
            _labelingShrinkTextToFitShape.setValue(labelingShrinkTextToFitShape)
        }

    /*** Labeling Resize Text to Fit Shape  */
    protected var _labelingResizeTextToFitShape: MutableProperty<Boolean?>

    override val labelingResizeTextToFitShapeProperty: MutableProperty<Boolean?>
        get() = _labelingResizeTextToFitShape

    /**
     * Same shape as the shrink setting: a nullable read, a non-null setter, and a default of
     * false.
     */
    override val labelingResizeTextToFitShape: Boolean?
        get() = _labelingResizeTextToFitShape.getValue()
    override fun setLabelingResizeTextToFitShape(labelingResizeTextToFitShape: Boolean) {
            _labelingResizeTextToFitShape.setValue(labelingResizeTextToFitShape)
        }

    /*** Labeling Float  */
    protected var _labelingFloat: MutableProperty<Boolean?>

    override val labelingFloatProperty: MutableProperty<Boolean?>
        get() = _labelingFloat

    override var labelingFloat: Boolean?
        get() = _labelingFloat.getValue()
        set(labelingFloat) {
            _labelingFloat.setValue(labelingFloat)
        }

    /*** Labeling Contrast Enhancement  */
    protected var _labelingContrastEnhancement: MutableProperty<ContrastEnhancement?>

    override val labelingContrastEnhancementProperty: MutableProperty<ContrastEnhancement?>
        get() = _labelingContrastEnhancement

    /**
     * The default is ContrastEnhancement.Brightness, written both in init and in reset().
     */
    override var labelingContrastEnhancement: ContrastEnhancement?
        get() = _labelingContrastEnhancement.getValue()
        set(contrastEnhancement) {
            _labelingContrastEnhancement.setValue(contrastEnhancement)
        }

    /*** Nesting Amount  */
    protected var _nestingAmount: MutableProperty<Double?>

    override val nestingAmountProperty: MutableProperty<Double?>
        get() = _nestingAmount

    /**
     * The default is 1.0. No range check happens here; any Double, including null, is stored as
     * given.
     */
    override var nestingAmount: Double?
        get() = _nestingAmount.getValue()
        set(amount) {
            _nestingAmount.setValue(amount)
        }

    /*** Nesting Background Color  */
    protected var _nestingBackground: MutableProperty<MkColor?>

    override val nestingBackgroundProperty: MutableProperty<MkColor?>
        get() = _nestingBackground

    override var nestingBackground: MkColor?
        get() = _nestingBackground.getValue()
        set(color) {
            _nestingBackground.setValue(color)
        }

    /*** Header Font  */
    protected var _headerFont: MutableProperty<Font?>

    override val headerFontProperty: MutableProperty<Font?>
        get() = _headerFont

    /**
     * Defaults to getDefaultHeaderFont, which uses the same family search as the labeling font but
     * at size 13.0 instead of 12.0.
     */
    override var headerFont: Font?
        get() = _headerFont.getValue()
        set(font) {
            _headerFont.setValue(font)
        }

    /*** Header Foreground Color  */
    protected var _headerForeground: MutableProperty<MkColor?>

    override val headerForegroundProperty: MutableProperty<MkColor?>
        get() = _headerForeground

    override var headerForeground: MkColor?
        get() = _headerForeground.getValue()
        set(color) {
            _headerForeground.setValue(color)
        }

    /*** Header Background Color  */
    protected var _headerBackground: MutableProperty<MkColor?>

    override val headerBackgroundProperty: MutableProperty<MkColor?>
        get() = _headerBackground

    override var headerBackground: MkColor?
        get() = _headerBackground.getValue()
        set(color) {
            _headerBackground.setValue(color)
        }

    /*** Header Effect Color  */
    protected var _headerEffectColor: MutableProperty<MkColor?>

    override val headerEffectColorProperty: MutableProperty<MkColor?>
        get() = _headerEffectColor

    /**
     * The default is colorOf(255, 255, 255). The header effect itself defaults to null.
     */
    override var headerEffectColor: MkColor?
        get() = _headerEffectColor.getValue()
        set(color) {
            _headerEffectColor.setValue(color)
        }

    /*** Header Effect  */
    var _headerEffect: MutableProperty<EnhancedLabel.Effect?>

    override val headerEffectProperty: MutableProperty<EnhancedLabel.Effect?>
        get() = _headerEffect

    override var headerEffect: EnhancedLabel.Effect?
        get() = _headerEffect.getValue()
        set(effect) {
            _headerEffect.setValue(effect)
        }

    /*** Header Horizontal Alignment  */
    var _headerHorizontalAlignment: MutableProperty<Int?>

    override val headerHorizontalAlignmentProperty: MutableProperty<Int?>
        get() = _headerHorizontalAlignment

    /**
     * The getter asserts non-null like the labeling alignments. Both header alignments default to
     * 0.
     */
    override var headerHorizontalAlignment: Int
        get() = _headerHorizontalAlignment.getValue()!!
        set(alignment) {
            _headerHorizontalAlignment.setValue(alignment)
        }

    /*** Header Vertical Alignment  */
    var _headerVerticalAlignment: MutableProperty<Int?>

    override val headerVerticalAlignmentProperty: MutableProperty<Int?>
        get() = _headerVerticalAlignment

    override var headerVerticalAlignment: Int
        get() = _headerVerticalAlignment.getValue()!!
        set(alignment) {
            _headerVerticalAlignment.setValue(alignment)
        }

    /*** Header Rendering  */
    var _headerRendering: MutableProperty<EnhancedLabel.Rendering?>

    override val headerRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() = _headerRendering

    override var headerRendering: EnhancedLabel.Rendering?
        get() = _headerRendering.getValue()
        set(rendering) {
            _headerRendering.setValue(rendering)
        }

    /*** Header Minimum Characters To Display  */
    protected var _headerMinimumCharactersToDisplay: MutableProperty<Int?>

    override val headerMinimumCharactersToDisplayProperty: MutableProperty<Int?>
        get() = _headerMinimumCharactersToDisplay

    override var headerMinimumCharactersToDisplay: Int?
        get() = _headerMinimumCharactersToDisplay.getValue()
        set(minimumCharactersToDisplay) {
            _headerMinimumCharactersToDisplay.setValue(minimumCharactersToDisplay)
        }

    /*** Header Effect Opacity  */
    protected var _headerEffectOpacity: MutableProperty<Float?>

    override val headerEffectOpacityProperty: MutableProperty<Float?>
        get() = _headerEffectOpacity

    override var headerEffectOpacity: Float?
        get() = _headerEffectOpacity.getValue()
        set(opacity) {
            _headerEffectOpacity.setValue(opacity)
        }

    /*** Header Insets  */
    protected var _headerInsets: MutableProperty<Insets?>

    override val headerInsetsProperty: MutableProperty<Insets?>
        get() = _headerInsets

    /**
     * Each reset() stores a new Insets(1, 1, 0, 1) rather than reusing the instance created in
     * init.
     */
    override var headerInsets: Insets?
        get() = _headerInsets.getValue()
        set(insets) {
            _headerInsets.setValue(insets)
        }

    /*** Tooltip Font  */
    protected var _tooltipFont: MutableProperty<Font?>

    override val tooltipFontProperty: MutableProperty<Font?>
        get() = _tooltipFont

    /**
     * Initialized with getDefaultLabelingFont, so it matches the labeling font: the same family
     * search at size 12.0.
     */
    override var tooltipFont: Font?
        get() = _tooltipFont.getValue()
        set(font) {
            _tooltipFont.setValue(font)
        }

    /*** Tooltip Foreground Color  */
    protected var _tooltipForeground: MutableProperty<MkColor?>

    override val tooltipForegroundProperty: MutableProperty<MkColor?>
        get() = _tooltipForeground

    override var tooltipForeground: MkColor?
        get() = _tooltipForeground.getValue()
        set(color) {
            _tooltipForeground.setValue(color)
        }

    /*** Tooltip Shown Cell Rendering  */
    var _tooltipRendering: MutableProperty<EnhancedLabel.Rendering?>

    override val tooltipRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() = _tooltipRendering

    /**
     * The default is EnhancedLabel.Rendering.Truncate, which differs from the Clip default used
     * for labels and headers.
     */
    override var tooltipRendering: EnhancedLabel.Rendering?
        get() = _tooltipRendering.getValue()
        set(rendering) {
            _tooltipRendering.setValue(rendering)
        }

    /*** Shows the label in the tooltip  */
    protected var _showLabel: MutableProperty<Boolean?>

    override val showLabelProperty: MutableProperty<Boolean?>
        get() = _showLabel

    /**
     * The getter asserts non-null over a Boolean? property. It defaults to false.
     */
    override var showLabel: Boolean
        get() = _showLabel.getValue()!!
        set(show) {
            _showLabel.setValue(show)
        }

    /*** Border Color  */
    protected var _borderColor: MutableProperty<MkColor?>

    override val borderColorProperty: MutableProperty<MkColor?>
        get() = _borderColor

    override var borderColor: MkColor?
        get() = _borderColor.getValue()
        set(color) {
            _borderColor.setValue(color)
        }

    /*** Border Thickness  */
    protected var _borderThickness: MutableProperty<Double>

    /**
     * Exposes the interval itself. Its start is the same value that the borderThickness accessor
     * and the "borderThickness" key reach.
     */
    override val borderThicknessInterval: MutableBoundedInterval
        get() = _borderThicknessInterval

    /**
     * Reads and writes the interval's start directly instead of going through _borderThickness.
     * Both paths end at the same interval, so they report the same thickness. For example, after
     * construction this getter returns 0.5.
     */
    override var borderThickness: Double
        get() = _borderThicknessInterval.start
        set(value) {
            _borderThicknessInterval.start = value
        }

    /*** Format  */
    protected var _format: MutableProperty<CPFormat<Any?>?>? = null

    /**
     * The field is declared with a null initializer and then assigned in init. Kotlin runs
     * property initializers and init blocks in textual order, and this declaration comes before
     * init, so the "= null" runs first and is then replaced. The !! therefore holds once
     * construction finishes.
     */
    override val formatProperty: MutableProperty<CPFormat<Any?>?>
        get() = _format!!

    override var format: CPFormat<Any?>?
        get() = _format!!.getValue()
        set(format) {
            _format!!.setValue(format)
        }

    /*** Color map  */
    protected var _colorMap: MutableProperty<MutableColorMap?>? = null

    /**
     * Unlike the colorMap accessor below, this returns the nullable field without asserting it.
     */
    override val colorMapProperty: MutableProperty<MutableColorMap?>?
        get() = _colorMap

    /**
     * reset() never touches this setting, so any color map assigned here survives a reset.
     */
    override var colorMap: MutableColorMap?
        get() = _colorMap!!.getValue()
        set(colorMap) {
            _colorMap!!.setValue(colorMap)
        }

    /**
     * Property initializers declared above this block have already run, which is why properties
     * and _borderThicknessInterval are usable here. Each createProperty call both registers its
     * key and supplies the starting value.
     */
    init {
        // Registered with addProperty and a dedicated MutableAlgorithmProperty instead of
        // createProperty. It must be created before _algorithmSelection, which wraps it.
        this._algorithm = properties.addProperty(
            "algorithm",
            MutableAlgorithmProperty(AlgorithmFactory.instance.default)
        )
        // Needs _algorithm already assigned. Placing this line above the algorithm registration
        // would pass an uninitialized property to the selection.
        this._algorithmSelection = PropertySingleSelection(
            _algorithm
        )
        this._aggregation = properties.createProperty("aggregation", AggregationFactory.instance.default)
        this._scale = properties.createProperty("scale", ScaleFactory.instance.default)
        this._nesting = properties.createProperty("nesting", NestingFactory.instance.default)
        this._ordering = properties.createProperty("ordering", OrderingFactory.instance.default)
        this._orderingDirection = properties.createProperty<Ordering.SortOrder?>(
            "orderingDirection",
            Ordering.SortOrder.Descending
        )
        // The two vanishing-point defaults, 4 horizontally and 3 vertically, are repeated in
        // reset() and must be changed in both places together.
        this._orderingHorizontalVanishingPoint = properties.createProperty(
            "orderingHorizontalVanishingPoint",
            4
        )
        this._orderingVerticalVanishingPoint = properties.createProperty(
            "orderingVerticalVanishingPoint",
            3
        )
        this._labeling = properties.createProperty("labeling", LabelingFactory.instance.default)
        // Font defaults come from the companion helpers, so they depend on which families
        // fontFactory can create at construction time.
        this._labelingFont = properties.createProperty<Font?>(
            "labelingFont",
            getDefaultLabelingFont(fontFactory)
        )
        this._labelingForeground = properties.createProperty<MkColor?>(
            "labelingForeground",
            colorOf(32, 32, 32)
        )
        this._labelingEffectColor = properties.createProperty<MkColor?>("labelingEffectColor", null)
        this._labelingEffect = properties.createProperty<EnhancedLabel.Effect?>("labelingEffect", null)
        this._labelingHorizontalAlignment = properties.createProperty<Int?>("labelingHorizontalAlignment", 2)
        this._labelingVerticalAlignment = properties.createProperty<Int?>("labelingVerticalAlignment", 1)
        this._labelingRendering = properties.createProperty<EnhancedLabel.Rendering?>(
            "labelingRendering",
            EnhancedLabel.Rendering.Clip
        )
        this._labelingMinimumCharactersToDisplay =
            properties.createProperty<Int?>("labelingMinimumCharactersToDisplay", 1)
        this._labelingEffectOpacity = properties.createProperty<Float?>("labelingEffectOpacity", null)
        this._labelingShrinkTextToFitShape = properties.createProperty<Boolean?>("labelingShrinkTextToFitShape", false)
        this._labelingResizeTextToFitShape = properties.createProperty<Boolean?>("labelingResizeTextToFitShape", false)
        this._labelingFloat = properties.createProperty<Boolean?>("labelingFloat", false)
        this._labelingContrastEnhancement = properties.createProperty<ContrastEnhancement?>(
            "labelingContrastEnhancement",
            ContrastEnhancement.Brightness
        )
        this._nestingAmount = properties.createProperty<Double?>("nestingAmount", 1.0)
        this._nestingBackground = properties.createProperty<MkColor?>("nestingBackground", colorOf(180, 180, 180))
        this._headerFont = properties.createProperty<Font?>(
            "headerFont",
            getDefaultHeaderFont(fontFactory)
        )
        this._headerForeground = properties.createProperty<MkColor?>(
            "headerForeground",
            colorOf(64, 64, 64)
        )
        this._headerEffectColor = properties.createProperty<MkColor?>(
            "headerEffectColor",
            colorOf(255, 255, 255)
        )
        this._headerBackground = properties.createProperty<MkColor?>(
            "headerBackground",
            colorOf(204, 204, 204)
        )
        this._headerEffect = properties.createProperty<EnhancedLabel.Effect?>("headerEffect", null)
        this._headerHorizontalAlignment = properties.createProperty<Int?>("headerHorizontalAlignment", 0)
        this._headerVerticalAlignment = properties.createProperty<Int?>("headerVerticalAlignment", 0)
        this._headerRendering =
            properties.createProperty<EnhancedLabel.Rendering?>("headerRendering", EnhancedLabel.Rendering.Clip)
        this._headerMinimumCharactersToDisplay = properties.createProperty<Int?>("headerMinimumCharactersToDisplay", 1)
        this._headerEffectOpacity = properties.createProperty<Float?>("headerEffectOpacity", null)
        this._headerInsets = properties.createProperty<Insets?>("headerInsets", Insets(1, 1, 0, 1))
        this._tooltipFont = properties.createProperty<Font?>(
            "tooltipFont",
            getDefaultLabelingFont(fontFactory)
        )
        this._tooltipForeground = properties.createProperty<MkColor?>(
            "tooltipForeground",
            colorOf(32, 32, 32)
        )
        this._showLabel = properties.createProperty<Boolean?>("showLabel", false)
        this._tooltipRendering =
            properties.createProperty<EnhancedLabel.Rendering?>("tooltipRendering", EnhancedLabel.Rendering.Truncate)
        // The thickness is registered as an adapter built over _borderThicknessInterval with
        // StartEnd.Start, not as a plain stored value. This is why the borderThickness accessor
        // can use the interval directly.
        this._borderThickness = properties.addProperty<Double>(
            "borderThickness",
            BoundedIntervalProperty(_borderThicknessInterval, BoundedIntervalProperty.StartEnd.Start)
        )
        this._borderColor = properties.createProperty<MkColor?>("borderColor", colorOf(96, 96, 96))
        // Stored under the key "format" with a null default. getProperty("format") throws until a
        // format is set.
        this._format = properties.createProperty<CPFormat<Any?>?>("format", null)
        // The key is spelled "colormap" in lowercase, and lookups through getProperty must use
        // that exact spelling.
        this._colorMap = properties.addProperty<MutableColorMap?>("colormap", MutableColorMapProperty(null))

        // Runs last so that every setting is written once more through its public setter. One
        // visible effect is that border thickness ends at 0.5 rather than at the interval's
        // initial start of 0.0.
        this.reset()
    }

    /**
     * The value is asserted non-null, so this throws NullPointerException for any setting whose
     * current value is null. With the defaults, that includes "labelingEffect",
     * "headerEffectOpacity" and "format".
     */
    override fun getProperty(key: String?): Any {
        return properties.getProperty(key).getValue()!!
    }

    /**
     * Always true: this object is itself the default layer.
     */
    override val isDefaults: Boolean
        get() = true

    /**
     * Returns null because there is no override switch to observe on defaults.
     */
    override val overrideDefaultsProperty: MutableProperty<Boolean>? get() {
        return null
    }

    /**
     * Always reads false. Setting true throws UnsupportedOperationException, while setting false
     * is accepted and changes nothing.
     */
    override var isOverrideDefaults: Boolean
        get() = false
        set(overrideDefaults) {
            if (overrideDefaults) {
                throw UnsupportedOperationException("Default settings cannot be overridden")
            }
        }

    /**
     * With no override layer, an override lookup is the same lookup as getProperty, including its
     * throw on null values.
     */
    override fun getPropertyOverride(key: String?): Any {
        return getProperty(key)
    }

    /**
     * Must list the same defaults as init; a default changed in only one place would differ before
     * and after a reset. Algorithm, ordering and the two fit-to-shape flags are set through their
     * setter methods because their accessors are read-only. The color map is not reset, and the
     * three fonts are rebuilt from fontFactory at the end.
     */
    override fun reset() {
        setAlgorithm(AlgorithmFactory.instance.default)
        this.aggregation = AggregationFactory.instance.default
        this.scale = ScaleFactory.instance.default
        this.nesting = NestingFactory.instance.default
        setOrdering(OrderingFactory.instance.default)
        orderingDirection = Ordering.SortOrder.Descending
        this.orderingHorizontalVanishingPoint = 4
        this.orderingVerticalVanishingPoint = 3
        this.labeling = LabelingFactory.instance.default
        this.labelingForeground = colorOf(32, 32, 32)
        this.labelingEffectColor = null
        this.labelingEffect = null
        this.labelingHorizontalAlignment = 2
        this.labelingVerticalAlignment = 1
        this.labelingRendering = EnhancedLabel.Rendering.Clip
        this.labelingMinimumCharactersToDisplay = 1
        this.labelingEffectOpacity = null
        setLabelingShrinkTextToFitShape(false)
        setLabelingResizeTextToFitShape(false)
        this.labelingFloat = false
        this.labelingContrastEnhancement = ContrastEnhancement.Brightness
        this.nestingAmount = 1.0
        this.nestingBackground = colorOf(180, 180, 180)
        this.headerForeground = colorOf(64, 64, 64)
        this.headerEffectColor = colorOf(255, 255, 255)
        this.headerBackground = colorOf(204, 204, 204)
        this.headerEffect = null
        this.headerHorizontalAlignment = 0
        this.headerVerticalAlignment = 0
        this.headerRendering = EnhancedLabel.Rendering.Clip
        this.headerMinimumCharactersToDisplay = 1
        this.headerEffectOpacity = null
        this.headerInsets = Insets(1, 1, 0, 1)
        this.tooltipForeground = colorOf(32, 32, 32)
        this.showLabel = false
        this.tooltipRendering = EnhancedLabel.Rendering.Truncate
        // Writes the interval's start, so the thickness seen through the "borderThickness" key
        // changes as well.
        this.borderThickness = 0.5
        this.borderColor = colorOf(96, 96, 96)
        this.format = null
        this.headerFont = getDefaultHeaderFont(fontFactory)
        this.labelingFont = getDefaultLabelingFont(fontFactory)
        this.tooltipFont = getDefaultLabelingFont(fontFactory)
    }

    /**
     * Ignores its column argument and returns null for every input.
     */
    protected fun createDefaultColorMap(column: Any?): MutableColorMap? {
        return null
    }

    companion object {
        /**
         * Searched in order by findFont, which splits this list on commas and trims the spaces, so
         * " Arial" is looked up as "Arial".
         */
        private const val FONT_FAMILIES = "Tahoma, Trebuchet MS, Arial, Helvetica, sans-serif"

        /**
         * Yields the same font as getDefaultLabelingFont: the same family list, the same 12.0 size
         * and the same fallback.
         */
        fun getDefaultTooltipFont(fontFactory: CPFontFactory): Font {
            return findFont(
                FONT_FAMILIES,
                0,
                12.0,
                fontFactory.createDefaultFont(),
                fontFactory
            )
        }

        // Uses the first family of the comma-separated list that the factory can create, otherwise the default font
        private fun findFont(families: String, style: Int, size: Double, defaultFont: Font, fontFactory: CPFontFactory): Font {
            // Returns at the first family the factory resolves. For example, if "Tahoma" gives
            // null and "Trebuchet MS" gives a font, the result is Trebuchet MS at the requested
            // size, and Arial is never tried.
            for (family in families.split(",")) {
                val font: Font? = fontFactory.createFontFamily(family.trim())
                if (font != null) {
                    // The family font is resized to the requested size, 12.0 or 13.0 from the
                    // callers here.
                    return font.deriveFontSize(size)
                }
            }
            // Reached only when every family in the list yields null. The factory's default font
            // is then resized to the same requested size.
            return defaultFont.deriveFontSize(size)
        }

        fun getDefaultLabelingFont(fontFactory: CPFontFactory): Font {
            return findFont(
                FONT_FAMILIES,
                0,
                12.0,
                fontFactory.createDefaultFont(),
                fontFactory
            )
        }

        /**
         * Differs from the labeling font only in size, 13.0 instead of 12.0, so header text can
         * come out one point larger in the same family.
         */
        fun getDefaultHeaderFont(fontFactory: CPFontFactory): Font {
            return findFont(
                FONT_FAMILIES,
                0,
                13.0,
                fontFactory.createDefaultFont(),
                fontFactory
            )
        }
    }
}
