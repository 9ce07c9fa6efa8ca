/*
 * Registers every tree-wide value in one property set and records its starting value in defaults.
 * That map drives getValue, resetToDefaults and save. Field initialisers run top to bottom, so
 * properties and defaults must exist before the delegated values that fill them. All listeners and
 * coordinators are attached in init after that. Per-column settings are made lazily over the
 * shared defaults. Tree-wide properties and every column settings object report to the same change
 * listener.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.interval.SimpleBoundedInterval
import com.macrofocus.common.persistence.Element
import com.macrofocus.common.persistence.ElementFactory
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import com.macrofocus.common.properties.adapter.BoundedIntervalProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import com.macrofocus.common.selection.SimpleSelection
import com.macrofocus.common.selection.SimpleSingleSelection
import kotlin.reflect.KProperty
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.color.colorOf
import org.mkui.font.CPFontFactory
import org.molap.dataframe.DataFrame

/**
 * The settings that a tree map model creates and holds. Each value is a property of [properties]
 * under a PROPERTY_ name; the selection models follow the values both ways through the column
 * property and selection listeners and the selection coordinators; a change of a value or of a
 * column's settings reaches the model's listeners as a [TreeMapSettingsEvent] saying whether to
 * regroup, lay out, recolour or only repaint. Columns given by index or name are resolved
 * through the model's columns.
 */
@Suppress("UNCHECKED_CAST")
class DefaultTreeMapSettings<Column>(private val model: TreeMapModel<*, *, Column>) : AbstractTreeMapSettings<Column>() {
    /**
     * Every key is registered exactly once, through property or interval below.
     */
    override val properties: MutableProperties<String> = SimpleProperties()
    /**
     * Insertion-ordered, so reset and save visit keys in declaration order. Only keys registered
     * through property or interval are present, which is how getValue tells known keys apart.
     */
    private val defaults = LinkedHashMap<String, Any?>()

    /**
     * Each interval backs one Double property further down. The property reads and writes the
     * interval's start, so the bounds given here also bound that value.
     */
    override val maximumHeightInterval: MutableBoundedInterval = SimpleBoundedInterval(0.1, 0.0, 1.0)
    override val lightSourceHeightInterval: MutableBoundedInterval = SimpleBoundedInterval(0.5, 0.0, 1.0)
    override val lightSourceAmbientInterval: MutableBoundedInterval = SimpleBoundedInterval(0.2, 0.0, 1.0)
    override val lightSourceXInterval: MutableBoundedInterval = SimpleBoundedInterval(1.0, -10.0, 10.0)
    override val lightSourceYInterval: MutableBoundedInterval = SimpleBoundedInterval(2.0, -10.0, 10.0)
    override val lightSourceZInterval: MutableBoundedInterval = SimpleBoundedInterval(10.0, 0.0, 20.0)

    /**
     * Each delegate creates its property now and records its default. Reads and writes go through
     * the getValue and setValue operators declared below, so every assignment notifies the
     * property set's listeners.
     */
    override var groupByColumns: List<Column> by property<List<Column>>(PROPERTY_GROUP_BY_FIELD, emptyList())
    override var sizeColumn: Column? by property<Column?>(PROPERTY_SIZE_FIELD, null)
    override var colorColumn: Column? by property<Column?>(PROPERTY_COLOR_FIELD, null)
    override var labelsColumns: List<Column> by property<List<Column>>(PROPERTY_LABELS_FIELD, emptyList())
    override var toolTipColumns: List<Column> by property<List<Column>>(PROPERTY_TOOLTIP_FIELD, emptyList())
    override var backgroundColumn: Column? by property<Column?>(PROPERTY_BACKGROUND_FIELD, null)
    override var heightColumn: Column? by property<Column?>(PROPERTY_HEIGHT_FIELD, null)
    override var depth: Depth? by property<Depth?>(PROPERTY_DEPTH, Depth.Unlimited)
    override var rendering: Rendering? by property<Rendering?>(PROPERTY_RENDERING, FlatRendering())
    override var progressive: Progressive? by property<Progressive?>(PROPERTY_PROGRESSIVE, Progressive.Disabled)
    /**
     * The MutableProperty is kept in a field as well as delegated to, so the property getters and
     * selection fields below can hand out the same object.
     */
    private val backgroundProperty = property<MkColor?>(PROPERTY_BACKGROUND, colorOf(239, 239, 239))
    override var background: MkColor? by backgroundProperty
    private val tooltipBackgroundProperty = property<MkColor?>(PROPERTY_TOOLTIP_BACKGROUND, colorOf(255, 255, 225))
    override var tooltipBackground: MkColor? by tooltipBackgroundProperty
    private val probingColorProperty = property<MkColor?>(PROPERTY_PROBING_COLOR, colorOf(255, 0, 0))
    override var probingColor: MkColor? by probingColorProperty
    private val selectionColorProperty = property<MkColor?>(PROPERTY_SELECTION_COLOR, colorOf(255, 255, 0))
    override var selectionColor: MkColor? by selectionColorProperty
    private val hideFilterResultsProperty = property<Boolean?>(PROPERTY_HIDE_FILTER_RESULTS, false)
    override var isHideFilterResults: Boolean? by hideFilterResultsProperty
    private val hideSearchResultsProperty = property<Boolean?>(PROPERTY_HIDE_SEARCH_RESULTS, false)
    override var isHideSearchResults: Boolean? by hideSearchResultsProperty
    override var dimension: Dimension? by property<Dimension?>(PROPERTY_DIMENSION, null)
    override var dimensionFixed: Boolean? by property<Boolean?>(PROPERTY_DIMENSION_FIXED, false)
    /**
     * A value written outside the interval's bounds is kept within them by the interval.
     */
    override var maximumHeight: Double by interval(PROPERTY_MAXIMUM_HEIGHT, maximumHeightInterval)
    override var lightSourceHeight: Double by interval(PROPERTY_LIGHT_SOURCE_HEIGHT, lightSourceHeightInterval)
    override var lightSourceAmbient: Double by interval(PROPERTY_LIGHT_SOURCE_AMBIENT, lightSourceAmbientInterval)
    override var lightSourceX: Double by interval(PROPERTY_LIGHT_SOURCE_X, lightSourceXInterval)
    override var lightSourceY: Double by interval(PROPERTY_LIGHT_SOURCE_Y, lightSourceYInterval)
    override var lightSourceZ: Double by interval(PROPERTY_LIGHT_SOURCE_Z, lightSourceZInterval)

    /**
     * The selections start empty; the listeners and coordinators attached in init keep them in
     * step with the matching values in both directions.
     */
    override val groupByColumnsSelection: MutableSelection<Column> = SimpleSelection()
    override val sizeColumnSelection: MutableSingleSelection<Column> = SimpleSingleSelection()
    override val colorColumnSelection: MutableSingleSelection<Column> = SimpleSingleSelection()
    override val labelColumnsSelection: MutableSelection<Column> = SimpleSelection()
    override val tooltipColumnsSelection: MutableSelection<Column> = SimpleSelection()
    override val backgroundColumnSelection: MutableSingleSelection<Column> = SimpleSingleSelection()
    override val heightColumnSelection: MutableSingleSelection<Column> = SimpleSingleSelection()
    override val depthSelection: MutableSingleSelection<Depth> = SimpleSingleSelection()
    override val renderingSelection: MutableSingleSelection<Rendering> = SimpleSingleSelection()
    override val progressiveSelection: MutableSingleSelection<Progressive> = SimpleSingleSelection()
    /**
     * The very property behind isHideFilterResults, not a copy, so the selection and the value
     * cannot drift apart.
     */
    override val hideFilterResultsSelection: MutableProperty<Boolean> = hideFilterResultsProperty as MutableProperty<Boolean>
    override val hideSearchResultsSelection: MutableProperty<Boolean> = hideSearchResultsProperty as MutableProperty<Boolean>

    /**
     * The base every per-column settings object reads from until it is overridden, and what a null
     * column gets.
     */
    override val defaultColumnSettings: TreeMapColumnSettings =
        DefaultTreeMapColumnSettings(MkColorFactory.getInstance(), CPFontFactory.getInstance(), null)
    /**
     * Filled lazily by getColumnSettings. Entries are never removed; reset clears their overrides
     * instead.
     */
    private val columnSettings = LinkedHashMap<Column, TreeMapColumnSettings>()
    /**
     * Holds only explicit choices, with null allowed as a key; a column with no entry shows its
     * popup.
     */
    private val showPopup = HashMap<Column?, Boolean>()
    /**
     * One instance receives tree-wide property changes and, through listen, the changes of the
     * default and each per-column settings.
     */
    private val changeListener = DefaultTreeMapSettingsPropertyChangeListener(this)

    /**
     * The coordinators are constructed only for what their constructors register; no reference to
     * them is kept.
     */
    init {
        properties.addPropertiesListener(GroupByColumnsPropertyListener(this))
        groupByColumnsSelection.addSelectionListener(GroupByColumnsSelectionListener(this))
        SizeColumnSelectionCoordinator(this, sizeColumnSelection)
        ProgressiveSelectionCoordinator(this, progressiveSelection)
        ColorColumnSelectionCoordinator(this, colorColumnSelection)
        HeightColumnSelectionCoordinator(this, heightColumnSelection)
        properties.addPropertiesListener(LabelColumnsPropertyListener(this))
        labelColumnsSelection.addSelectionListener(LabelColumnsSelectionListener(this))
        properties.addPropertiesListener(ToolTipColumnsPropertyListener(this))
        tooltipColumnsSelection.addSelectionListener(ToolTipColumnsSelectionListener(this))
        BackgroundColumnSelectionCoordinator(this, backgroundColumnSelection)
        DepthSelectionCoordinator(this, depthSelection)
        RenderingSelectionCoordinator(this, renderingSelection)
        // Attached last, after all delegated properties exist, so each later change of a value
        // reaches it.
        properties.addPropertiesListener(changeListener)
        // Per-column settings get the same listener when getColumnSettings first creates them.
        listen(defaultColumnSettings)
    }

    /**
     * Records the default before creating the property, so resetToDefaults and save cover every
     * value made this way.
     */
    private fun <T> property(key: String, value: T): MutableProperty<T> {
        defaults[key] = value
        return properties.createProperty(key, value)
    }

    /** A Double property that reads and writes the start of [interval], which keeps it in bounds. */
    private fun interval(key: String, interval: MutableBoundedInterval): MutableProperty<Double> {
        defaults[key] = interval.start
        return properties.addProperty(key, BoundedIntervalProperty(interval, BoundedIntervalProperty.StartEnd.Start))
    }

    /**
     * Lets the by clauses delegate to a MutableProperty; thisRef and the Kotlin property are
     * ignored because the key lives in the property itself.
     */
    private operator fun <T> MutableProperty<T>.getValue(thisRef: Any?, p: KProperty<*>): T = getValue()

    private operator fun <T> MutableProperty<T>.setValue(thisRef: Any?, p: KProperty<*>, value: T) = setValue(value)

    /**
     * Adapts the change listener to each settings' own property set.
     */
    private fun listen(settings: TreeMapColumnSettings) {
        settings.properties.addPropertiesListener { name, event -> changeListener.propertyChanged(name, event) }
    }

    /**
     * Keeps the order of the arguments; an empty argument list yields an empty list.
     */
    private fun columns(indices: IntArray): List<Column> = indices.map { model.getTreeMapColumn(it) as Column }

    private fun columns(names: Array<out String>): List<Column> = names.map { model.getTreeMapColumnByName(it) as Column }

    /**
     * With no arguments, sets an empty group-by list.
     */
    override fun setGroupBy(vararg indices: Int) { groupByColumns = columns(indices) }
    override fun setGroupByByNames(vararg columnNames: String) { groupByColumns = columns(columnNames) }
    override fun setLabels(vararg indices: Int) { labelsColumns = columns(indices) }
    override fun setLabelsByNames(vararg columnNames: String) { labelsColumns = columns(columnNames) }
    override fun setToolTip(vararg indices: Int) { toolTipColumns = columns(indices) }
    override fun setToolTipByNames(vararg columnNames: String) { toolTipColumns = columns(columnNames) }
    override fun setBackground(column: Int) { backgroundColumn = model.getTreeMapColumn(column) }
    /**
     * A null name is handed to the model's lookup as it is.
     */
    override fun setBackgroundByName(columnName: String?) { backgroundColumn = model.getTreeMapColumnByName(columnName) }
    override fun setSize(column: Int) { sizeColumn = model.getTreeMapColumn(column) }
    override fun setSizeByName(columnName: String?) { sizeColumn = model.getTreeMapColumnByName(columnName) }
    override fun setColor(column: Int) { colorColumn = model.getTreeMapColumn(column) }
    override fun setColorByName(columnName: String?) { colorColumn = model.getTreeMapColumnByName(columnName) }
    override fun setHeight(column: Int) { heightColumn = model.getTreeMapColumn(column) }
    override fun setHeightByName(columnName: String?) { heightColumn = model.getTreeMapColumnByName(columnName) }

    /**
     * The same objects the delegates use, so listeners on these see every assignment.
     */
    override fun getBackgroundProperty(): MutableProperty<MkColor> = backgroundProperty as MutableProperty<MkColor>
    override fun getTooltipBackgroundProperty(): MutableProperty<MkColor> = tooltipBackgroundProperty as MutableProperty<MkColor>
    override fun getProbingColorProperty(): MutableProperty<MkColor> = probingColorProperty as MutableProperty<MkColor>
    override fun getSelectionColorProperty(): MutableProperty<MkColor> = selectionColorProperty as MutableProperty<MkColor>

    /** The popup menu shows for a column until it is turned off for that column. */
    override fun getShowPopup(column: Column?): Boolean = showPopup[column] ?: true

    override fun setShowPopup(column: Column?, show: Boolean) {
        // Stays in force until resetToDefaults clears the map.
        showPopup[column] = show
    }

    /** The value under [key], or null when no property has that key. */
    override fun getValue(key: String?): Any? =
        if (key != null && key in defaults) properties.getProperty(key).getValue() else null

    /**
     * The column's own settings, made on first use over [defaultColumnSettings], whose values they
     * read until overridden; a null column gets the default settings themselves.
     */
    override fun getColumnSettings(column: Column?): TreeMapColumnSettings =
        if (column == null) defaultColumnSettings
        else columnSettings.getOrPut(column) { OverridingTreeMapColumnSettings(defaultColumnSettings).also { listen(it) } }

    /** Puts every value back to its default and drops the columns' overrides. */
    override fun resetToDefaults() {
        // Writes through setValue, so listeners and selection coordinators react as if each value
        // had been set by hand.
        for ((key, value) in defaults) properties.getProperty(key).setValue(value)
        defaultColumnSettings.reset()
        // Existing per-column objects stay in the map, so they remain attached to the change
        // listener after a reset.
        for (settings in columnSettings.values) settings.reset()
        // After this, every column shows its popup again.
        showPopup.clear()
    }

    /**
     * Writes one element per value under [root], named by its PROPERTY_ key: column settings as
     * "column" children holding the column's name, other values as a "value" attribute.
     */
    override fun save(dataFrame: DataFrame<Any, Column, Any>, elementFactory: ElementFactory, root: Element) {
        // Visits keys in declaration order, so elements come out in that order.
        for (key in defaults.keys) {
            // Null values write no element; an unset sizeColumn, for instance, leaves nothing
            // under root.
            val value = properties.getProperty(key).getValue() ?: continue
            val element = elementFactory.createElement(key)
            // Keys whose name ends in Field hold columns. A group-by list [A, B] yields two column
            // children; a single column is wrapped in a one-element list and yields one.
            if (key.endsWith("Field")) {
                for (column in if (value is List<*>) value else listOf(value)) {
                    val child = elementFactory.createElement("column")
                    // Falls back to the column's toString when the data frame gives no name.
                    child.setAttribute("name", dataFrame.getColumnName(column as Column) ?: column.toString())
                    element.addElement(child)
                }
            } else {
                // A Rendering is written as its class's simple name, and anything else as
                // toString; Depth.Two, for example, is written as Two.
                element.setAttribute("value", if (value is Rendering) value::class.simpleName!! else value.toString())
            }
            root.addElement(element)
        }
    }

    /**
     * Each of these builds a new event of one type and passes it to notifySettingsChanged; the
     * type tells the listeners which work the change needs.
     */
    fun scheduleUpdate() = notifySettingsChanged(TreeMapSettingsEvent(this, TreeMapSettingsEvent.Type.Update))

    fun scheduleUpdateLayout() = notifySettingsChanged(TreeMapSettingsEvent(this, TreeMapSettingsEvent.Type.Layout))

    fun scheduleUpdateColors() = notifySettingsChanged(TreeMapSettingsEvent(this, TreeMapSettingsEvent.Type.Colors))

    fun scheduleUpdateGroupBy() = notifySettingsChanged(TreeMapSettingsEvent(this, TreeMapSettingsEvent.Type.GroupBy))

    private companion object {
        // Its value does not end in Field, so save writes progressive as a value attribute.
        const val PROPERTY_PROGRESSIVE = "progressive"
    }
}
