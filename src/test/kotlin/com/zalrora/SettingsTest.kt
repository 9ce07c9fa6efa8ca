/*
 * Exercises the settings of a model over a three-row frame: choosing columns by name or by index,
 * which events a change raises, column settings that read the defaults, typed property setting,
 * reset, and saving. Each test gets a fresh frame, model and settings, because JUnit creates a new
 * test instance for every test method by default.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.persistence.ElementFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.mkui.graphics.Insets
import org.molap.dataframe.DataFrame
import org.molap.dataframe.SimpleDataFrame

class SettingsTest {
    private val frame = SimpleDataFrame("Region" to String::class, "Country" to String::class, "Sales" to Double::class, "Profit" to Double::class).apply {
        addRow("East", "A", 10.0, 1.0)
        addRow("East", "B", 30.0, -2.0)
        addRow("West", "C", 20.0, 5.0)
    }
    private val model = DefaultTreeMapModel(frame)
    private val settings = model.settings

    @Test
    fun columnsByNameAndIndexReachTheSelectionsAndBack() {
        settings.setGroupByByNames("Region", "Country")
        // Indexes count columns from 0 in the order Region, Country, Sales, Profit, so index 2
        // picks Sales.
        settings.setSize(2)
        assertEquals(listOf("Region", "Country"), settings.groupByColumnsSelection.selectedSet.toList())
        assertEquals("Sales", settings.sizeColumnSelection.getSelected())
        // Setting the selections directly must show up in the plain colorColumn and labelsColumns
        // properties.
        settings.colorColumnSelection.setSelectedElement("Profit")
        settings.labelColumnsSelection.setSelectedIterable(listOf("Country"))
        assertEquals("Profit", settings.colorColumn)
        assertEquals(listOf("Country"), settings.labelsColumns)
    }

    @Test
    fun sizeChangeRelaysOutWhileColorChangeOnlyRecolors() {
        settings.setGroupByByNames("Region")
        settings.dimension = Dimension(200, 100)
        model.waitUntilReady()
        val layoutChanged = ArrayList<Boolean>()
        model.addListener(object : TreeMapListener {
            override fun tableModelChanged() {}
            // Records the isLayoutChanged flag of every treeMapChanged event.
            override fun treeMapChanged(event: TreeMapEvent) { layoutChanged += event.isLayoutChanged }
        })
        settings.setSizeByName("Sales")
        model.waitUntilReady()
        // A size change must raise at least one event that marks the layout as changed.
        assertTrue(layoutChanged.contains(true))
        layoutChanged.clear()
        settings.setColorByName("Profit")
        model.waitUntilReady()
        // A colour change must raise at least one event, and none of them may mark the layout as
        // changed.
        assertTrue(layoutChanged.isNotEmpty() && !layoutChanged.contains(true))
    }

    @Test
    fun overridingColumnSettingsReadTheDefaultsUntilOverridden() {
        val defaults = settings.defaultColumnSettings
        val region = settings.getColumnSettings("Region")
        // Region reads the default's 3 until it sets its own 5. That override changes neither the
        // defaults nor Country, which still reads 3.
        defaults.nestingAmount = 3.0
        assertEquals(3.0, region.nestingAmount)
        region.nestingAmount = 5.0
        assertEquals(5.0, region.nestingAmount)
        assertEquals(3.0, defaults.nestingAmount)
        assertEquals(3.0, settings.getColumnSettings("Country").nestingAmount)
    }

    @Test
    fun setPropertyNeedsTheExactType() {
        val defaults = settings.defaultColumnSettings
        defaults.setProperty(AbstractTreeMapColumnSettings.PROPERTY_NESTING_AMOUNT, 2.0)
        assertEquals(2.0, defaults.nestingAmount)
        // An Int 2 is rejected with a ClassCastException rather than widened to the Double 2.0.
        assertThrows<ClassCastException> { defaults.setProperty(AbstractTreeMapColumnSettings.PROPERTY_NESTING_AMOUNT, 2) }
        defaults.setProperty(AbstractTreeMapColumnSettings.PROPERTY_HEADER_INSETS, Insets(3, 4, 5, 6))
        assertEquals(Insets(3, 4, 5, 6), defaults.headerInsets)
        // The defaults cannot be overridden, so the key reaches a setter that refuses true.
        assertThrows<UnsupportedOperationException> { defaults.setProperty(AbstractTreeMapColumnSettings.PROPERTY_OVERRIDE_DEFAULTS, true) }
    }

    @Test
    fun resetToDefaultsRestoresChangedValues() {
        settings.depth = Depth.Two
        settings.maximumHeight = 0.5
        settings.getColumnSettings("Region").nestingAmount = 4.0
        // After the reset, depth is Unlimited in both the property and its selection,
        // maximumHeight is 0.1, and Region's nesting amount is 1.0.
        settings.resetToDefaults()
        assertEquals(Depth.Unlimited, settings.depth)
        assertEquals(Depth.Unlimited, settings.depthSelection.getSelected())
        assertEquals(0.1, settings.maximumHeight)
        assertEquals(1.0, settings.getColumnSettings("Region").nestingAmount)
    }

    @Test
    fun saveWritesTheChosenColumns() {
        settings.setGroupByByNames("Region", "Country")
        settings.setSizeByName("Sales")
        // Index 3 is Profit.
        settings.setColor(3)
        val factory = ElementFactory()
        val root = factory.createElement("settings")
        @Suppress("UNCHECKED_CAST")
        settings.save(frame as DataFrame<Any, String, Any>, factory, root)
        // Maps each child element's name to the name attributes of that element's own children.
        val saved = root.children.associate { e -> e.name to e.children.map { it.getAttribute("name") } }
        assertEquals(listOf("Region", "Country"), saved["groupByField"])
        assertEquals(listOf("Sales"), saved["sizeField"])
        assertEquals(listOf("Profit"), saved["colorField"])
        // No height column was chosen, so no heightField element is written.
        assertFalse(saved.containsKey("heightField"))
    }
}
