package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.persistence.Element
import com.macrofocus.common.persistence.ElementFactory
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import org.mkui.color.MkColor
import org.molap.dataframe.DataFrame

/**
 * A collection of properties defining the settings of a TreeMap visualization.
 */
interface TreeMapSettings<Column> {
    /**
     * A group of properties to store application customized properties.
     *
     * @return the properties
     */
    val properties: MutableProperties<String>

    /**
     * @return the fixed dimension
     */
    /**
     * Sets the dimension fixed. In that case the width and height properties are used.
     *
     * @param fixed the fixed flag
     */
    var dimensionFixed: Boolean?

    /**
     * @return the width and height if dimensionFixed is set, or `null` otherwise.
     */
    /**
     * Sets width and height. This is only needed when generating images with the fixed flag set
     * to `true`.  In that case the image will only be the size of the visualization itself.
     *
     * @param dimension the size
     */
    var dimension: Dimension?

    /**
     * @return the progressive flag
     */
    /**
     * Sets the progressive flag.
     *
     * @param progressive if `true` then a tree map will be displayed a grey rectangles
     * when the tree map is being changed and redrawn later with the rectangles filled with
     * the normal colors.
     */
    var progressive: Progressive?

    /**
     * @return the group by columns
     */
    /**
     * Sets group by columns.
     *
     * @param field the group by columns
     */
    var groupByColumns: List<Column>

    /**
     * @return the size column
     */
    /**
     * Sets size column.
     *
     * @param field the size column
     */
    var sizeColumn: Column?

    /**
     * @return the color column
     */
    /**
     * Sets color column.
     *
     * @param field the color column
     */
    var colorColumn: Column?

    /**
     * @return the label columns
     */
    /**
     * Sets label columns.
     *
     * @param field the field
     */
    var labelsColumns: List<Column>

    /**
     * @return the tool tip columns
     */
    /**
     * Sets tool tip columns.
     *
     * @param field the tool tip columns
     */
    var toolTipColumns: List<Column>

    /**
     * @return the background color column
     */
    /**
     * Sets background color column.
     *
     * @param field the background color column
     */
    var backgroundColumn: Column?

    /**
     * @return the height column
     */
    /**
     * Sets height column.
     *
     * @param field the height column
     */
    var heightColumn: Column?

    /**
     * @return whether or not to hide the filter results
     */
    /**
     * Sets the hide filter results flag
     *
     * @param hideResults the hide results flag
     */
    var isHideFilterResults: Boolean?

    /**
     * @return whether or not to hide the search results
     */
    /**
     * Sets the hide search results flag
     *
     * @param hideResults the hide results flag
     */
    var isHideSearchResults: Boolean?

    /**
     * @return the maximum height
     */
    /**
     * Sets the maximum height.
     *
     * @param maximumHeight the maximum height
     */
    var maximumHeight: Double

    /**
     * Index-based variant. Each integer is a column position in the data frame. The ByNames
     * variant below takes column names for the same setting.
     */
    fun setGroupBy(vararg indices: Int)
    fun setGroupByByNames(vararg columnNames: String)
    fun setLabels(vararg indices: Int)
    fun setLabelsByNames(vararg columnNames: String)
    fun setToolTip(vararg indices: Int)
    fun setToolTipByNames(vararg columnNames: String)
    fun setBackground(column: Int)
    fun setBackgroundByName(columnName: String?)
    /**
     * Index-based and name-based setters in this group address the same single-column setting. The
     * name variants accept null.
     */
    fun setSize(column: Int)
    fun setSizeByName(columnName: String?)
    fun setColor(column: Int)
    fun setColorByName(columnName: String?)
    fun setHeight(column: Int)
    fun setHeightByName(columnName: String?)

    /**
     * @return the tree map's depth
     * @see Depth
     */
    /**
     * Sets the tree map's depth
     *
     * @param depth the depth
     * @see Depth
     */
    var depth: Depth?

    /**
     * @return the tree map's rendering
     */
    /**
     * Sets the tree map's rendering
     *
     * @param rendering the rendering
     */
    var rendering: Rendering?

    /**
     * @return the light source height
     */
    /**
     * Sets the light source height
     *
     * @param lightSourceHeight the light source height
     */
    var lightSourceHeight: Double

    /**
     * @return the light source ambient value
     */
    /**
     * Sets the light source ambient value
     *
     * @param lightSourceAmbient the light source ambient value
     */
    var lightSourceAmbient: Double

    /**
     * @return the light source x value
     */
    /**
     * Sets the light source x value
     *
     * @param x the light source x value
     */
    var lightSourceX: Double

    /**
     * @return the light source y value
     */
    /**
     * Sets the light source y value
     *
     * @param y the light source y value
     */
    var lightSourceY: Double

    /**
     * @return the light source z value
     */
    /**
     * Sets the light source z value
     *
     * @param z the light source z value
     */
    var lightSourceZ: Double

    /**
     * Exposes the observable property behind the background color, so listeners can follow its
     * changes. The nullable background accessor below reads and writes the color held by that
     * property.
     */
    fun getBackgroundProperty(): MutableProperty<MkColor>
    /**
     * @return the background color
     */
    /**
     * Sets the background color.
     *
     * @param backgroundColor  the background color
     */
    var background: MkColor?

    fun getTooltipBackgroundProperty(): MutableProperty<MkColor>
    /**
     * @return the tooltip background color
     */
    /**
     * Sets the tooltip background color.
     *
     * @param backgroundColor  the background color
     */
    var tooltipBackground: MkColor?

    fun getProbingColorProperty(): MutableProperty<MkColor>
    /**
     * @return the probe color
     */
    /**
     * Sets the probing color.
     *
     * @param probingColor  the probing color
     */
    var probingColor: MkColor?

    fun getSelectionColorProperty(): MutableProperty<MkColor>
    /**
     * @return the selection color
     */
    /**
     * Sets the selection color.
     *
     * @param selectionColor  the selection color
     */
    var selectionColor: MkColor?

    /**
     * Returns the show popup flag.
     *
     * @param column the group by column
     */
    fun getShowPopup(column: Column?): Boolean

    /**
     * Sets the show popup flag.
     *
     * @param column the group by column
     * @param show  if `true` then show the popup menu.
     */
    fun setShowPopup(column: Column?, show: Boolean)

    /**
     * Returns the value for the specified key. This is only needed to retrieve values of TreeMap plugins
     * that store settings into the tree map model.
     *
     * @param key the key
     * @return the value if found
     */
    fun getValue(key: String?): Any?

    /**
     * Adds a tree map settings listener.
     *
     * @param listener the listener
     */
    fun addTreeMapSettingsListener(listener: TreeMapSettingsListener)

    /**
     * Removes a tree map settings listener.
     *
     * @param listener the listener
     */
    fun removeTreeMapSettingsListener(listener: TreeMapSettingsListener)

    /**
     * Removes all tree map settings listeners.
     */
    fun removeTreeMapSettingsListeners()
    /**
     * Selection models that mirror the column and enum settings above. Multi-column settings such
     * as group by, labels and tooltips use MutableSelection, while settings that hold at most one
     * value use MutableSingleSelection.
     */
    val groupByColumnsSelection: MutableSelection<Column>
    val sizeColumnSelection: MutableSingleSelection<Column>
    val colorColumnSelection: MutableSingleSelection<Column>
    val labelColumnsSelection: MutableSelection<Column>
    val tooltipColumnsSelection: MutableSelection<Column>
    val backgroundColumnSelection: MutableSingleSelection<Column>
    val heightColumnSelection: MutableSingleSelection<Column>
    val depthSelection: MutableSingleSelection<Depth>
    val renderingSelection: MutableSingleSelection<Rendering>
    val progressiveSelection: MutableSingleSelection<Progressive>
    /**
     * The two hide flags are plain boolean properties rather than selection models, because they
     * hold a single on or off value.
     */
    val hideFilterResultsSelection: MutableProperty<Boolean>
    val hideSearchResultsSelection: MutableProperty<Boolean>

    /**
     * Returns default rule set.
     *
     * @return the rule set apply for all columns not in the list of rule sets
     * @see .getColumnSettings
     */
    val defaultColumnSettings: TreeMapColumnSettings

    /**
     * Returns settings for a specific column.
     *
     * @param column the column
     * @return the settings if found or the default settings otherwise.
     * @see .getDefaultColumnSettings
     */
    fun getColumnSettings(column: Column?): TreeMapColumnSettings
    /**
     * Bounded interval models for the numeric settings above. They give each value a range in
     * which it can be adjusted, for example by a slider.
     */
    val maximumHeightInterval: MutableBoundedInterval
    val lightSourceHeightInterval: MutableBoundedInterval
    val lightSourceAmbientInterval: MutableBoundedInterval
    val lightSourceXInterval: MutableBoundedInterval
    val lightSourceYInterval: MutableBoundedInterval
    val lightSourceZInterval: MutableBoundedInterval

    /**
     * Reset settings to default.
     */
    fun resetToDefaults()

    /**
     * Saves all settings to a data frame.
     *
     * @param dataFrame      the data frame model
     * @param elementFactory the element factory
     * @param root  the root element
     */
    fun save(dataFrame: DataFrame<Any, Column, Any>, elementFactory: ElementFactory, root: Element)
}
