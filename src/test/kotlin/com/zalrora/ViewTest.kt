/*
 * Draws a four-city model, grouped by Region, with Sales for size and Profit for colour, through a
 * view into a 400 by 300 Skia raster. The tests check pixels at places found through the view's
 * worldToScreen. render sets the component's size, waits for the model, and then makes the image,
 * so each test changes settings before calling it. Further tests check the tool tip renderer and
 * where the tool tip appears, including on a view with no model.
 */
package com.zalrora

import androidx.compose.ui.graphics.toArgb
import com.macrofocus.common.geom.Dimension
import org.jetbrains.skia.Bitmap
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.labeling.EnhancedLabel
import org.molap.dataframe.SimpleDataFrame
import kotlin.math.floor

/** Renders a small model through its view's canvas layers into a Skia raster and reads pixels. */
class ViewTest {
    /**
     * East's Sales add up to 40 and West's to 60. Each region holds two different cities.
     */
    private val model = DefaultTreeMapModel(SimpleDataFrame("Region" to String::class, "City" to String::class, "Sales" to Double::class, "Profit" to Double::class).apply {
        addRow("East", "Ayr", 10.0, 1.0)
        addRow("East", "Bath", 30.0, 5.0)
        addRow("West", "Cork", 20.0, 2.0)
        addRow("West", "Derry", 40.0, -4.0)
    }).apply {
        settings.groupByColumns = listOf("Region")
        settings.sizeColumn = "Sales"
        settings.colorColumn = "Profit"
    }
    /**
     * The view's type parameters are the model's node, row and column types.
     */
    private val view = DefaultTreeMapView<AbstractTreeMapNode<Int, String>, Int, String>().also { it.model = model }

    private fun render(): Bitmap {
        view.component.nativeComponent.setSize(400, 300)
        model.waitUntilReady()
        return Bitmap.makeFromImage(view.component.makeImage(400, 300))
    }

    /** The row's leaf, once the model's worker has made it. */
    private fun leaf(row: Int) = model.run { waitUntilReady(); getNode(row) }

    private fun bounds(row: Int) = view.worldToScreen(leaf(row))!!.bounds2D

    /**
     * Truncates both coordinates to whole pixels before reading.
     */
    private fun Bitmap.at(x: Double, y: Double) = getColor(x.toInt(), y.toInt())

    /**
     * Compares colours as ARGB ints, the form that Bitmap.getColor returns.
     */
    private fun argb(c: MkColor?) = c!!.native.toArgb()

    @Test
    fun backgroundFillsTheViewOutsideAFixedDimension() {
        model.settings.background = colorOf(10, 20, 30)
        model.settings.dimensionFixed = true
        model.settings.dimension = Dimension(200, 150)
        val pixels = render()
        // With a fixed 200 by 150 dimension, the point 350, 250 lies outside the map and shows the
        // background, while 100, 75 lies inside it.
        assertEquals(argb(colorOf(10, 20, 30)), pixels.getColor(350, 250))
        assertNotEquals(argb(colorOf(10, 20, 30)), pixels.getColor(100, 75))
    }

    @Test
    fun flatFillsEachLeafInItsColour() {
        val pixels = render()
        for (row in 0..3) {
            val b = bounds(row)
            // Each leaf's centre pixel must be exactly its model colour, so nothing may be painted
            // over the middle of a flat leaf.
            assertEquals(argb(model.getColor(leaf(row))), pixels.at(b.centerX, b.centerY), "row $row")
        }
    }

    @Test
    fun surroundDrawsAHeaderBandAboveTheChildren() {
        val pixels = render()
        val west = view.worldToScreen(model.getParent(leaf(2)))!!.bounds2D
        // A pixel 4 to the right of and 3 below West's top-left corner must be in Region's header
        // colour. Both West leaves must start more than 5 pixels below that top edge.
        assertEquals(argb(model.settings.getColumnSettings("Region").headerBackground), pixels.at(west.x + 4, west.y + 3))
        assertTrue(bounds(2).y > west.y + 5 && bounds(3).y > west.y + 5)
    }

    @Test
    fun selectedNodeIsOutlinedInTheSelectionColour() {
        model.selection.setSelectedIterable(listOf(leaf(2)))
        val pixels = render()
        val yellow = argb(model.settings.selectionColor)
        val selected = bounds(2)
        val other = bounds(3)
        // The selected leaf's top pixel row, floored to a whole pixel, must be in the selection
        // colour, while the same place on the unselected leaf must not be.
        assertEquals(yellow, pixels.at(selected.centerX, floor(selected.y)))
        assertNotEquals(yellow, pixels.at(other.centerX, floor(other.y)))
    }

    @Test
    fun tagCloudWordsArePainted() {
        // Grouping by City gives one leaf per row, which the tag cloud lays out as words.
        model.settings.groupByColumns = listOf("City")
        model.settings.defaultColumnSettings.setAlgorithm(AlgorithmFactory.TAG_CLOUD)
        val pixels = render()
        val b = bounds(3)
        val colour = argb(model.getColor(leaf(3)))
        var hits = 0
        // Counts the pixels in row 3's box that match its colour.
        for (x in b.x.toInt() until b.maxX.toInt()) for (y in b.y.toInt() until b.maxY.toInt()) if (pixels.getColor(x, y) == colour) hits++
        assertTrue(hits > b.width * b.height / 10, "$hits pixels of the word in $b")
    }

    @Test
    fun aToolTipCellWithoutARenderingWrapsItsWords() {
        model.settings.defaultColumnSettings.tooltipRendering = null
        // The default rendering is null and only City overrides it with Truncate.
        model.settings.getColumnSettings("City").tooltipRendering = EnhancedLabel.Rendering.Truncate
        val renderer = view.tooltipRenderer!!
        renderer.getTooltipRendererComponent(view, "City", leaf(0), Dimension(100, 20))
        // Asking for City first and then for Sales checks that Sales, which has no rendering of
        // its own, gets WordWrap rather than the Truncate left over from the City call.
        assertEquals(EnhancedLabel.Rendering.WordWrap, renderer.getTooltipRendererComponent(view, "Sales", leaf(0), Dimension(100, 20))!!.rendering)
    }

    @Test
    fun aViewWithoutAModelShowsNoToolTip() {
        val tip = DefaultTreeMapView<AbstractTreeMapNode<Int, String>, Int, String>().toolTip!!
        // Showing a node and then null on a view without a model must leave no popup location.
        tip.showNode(leaf(0))
        tip.showNode(null)
        assertNull(tip.getPopupLocation())
    }

    @Test
    fun probingShowsTheToolTipAndClearingHidesIt() {
        model.settings.toolTipColumns = listOf("City", "Sales")
        render()
        model.probing.setSelectedElement(leaf(2))
        val tip = view.toolTip!!
        val p = tip.getPopupLocation()!!
        val x = p.x + tip.getWidth() / 2.0
        val y = p.y + tip.getHeight() / 2.0
        // The tool tip's centre must be painted in the tool tip background colour.
        assertEquals(argb(model.settings.tooltipBackground), render().at(x, y))
        // West's cities differ, so its City value is null: the group's tool tip measures it as no text.
        val west = model.getParent(leaf(2))
        // Probing the group moves the tool tip to West, and it must still be painted.
        model.probing.setSelectedElement(west)
        assertSame(west, tip.node)
        val q = tip.getPopupLocation()!!
        assertEquals(argb(model.settings.tooltipBackground), render().at(q.x + tip.getWidth() / 2.0, q.y + tip.getHeight() / 2.0))
        model.probing.clearSelection()
        // After the probe is cleared, the earlier tool tip centre no longer shows the tool tip
        // background.
        assertNotEquals(argb(model.settings.tooltipBackground), render().at(x, y))
    }
}
