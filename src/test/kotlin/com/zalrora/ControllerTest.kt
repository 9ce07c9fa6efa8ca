/*
 * Builds an eight-row frame grouped by G1 then G2 and sized by Size, lays it out on a 400 by 300
 * canvas, and sends synthetic mouse, wheel and key events straight to the listeners a
 * DefaultTreeMapController registers. It then checks probing, selection, drilling, zooming and
 * panning on the model and view. Capture forwards everything to the real view but keeps the
 * listeners, so the controller's view calls still reach the real view.
 */
package com.zalrora

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mkui.canvas.CPCanvas
import org.mkui.canvas.KeyEvent
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseEvent
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelEvent
import org.mkui.canvas.MouseWheelListener
import org.molap.dataframe.SimpleDataFrame
import java.awt.event.InputEvent
import java.awt.event.KeyEvent.VK_DOWN
import java.awt.event.KeyEvent.VK_PAGE_DOWN
import java.awt.event.KeyEvent.VK_PAGE_UP
import java.awt.event.KeyEvent.VK_SPACE
import java.awt.event.KeyEvent.VK_UP
import java.awt.event.KeyEvent.VK_Z
import java.awt.event.MouseEvent.BUTTON2

/** Drives a [DefaultTreeMap]'s view with canvas events through a [DefaultTreeMapController]. */
class ControllerTest {
    /**
     * Rows 0 to 3 are A and 4 to 7 are B, even rows are X and odd rows Y, and sizes run from 1 to
     * 8. So A/X holds rows 0 and 2, and B/Y holds rows 5 and 7.
     */
    private val frame = SimpleDataFrame("G1" to String::class, "G2" to String::class, "Size" to Double::class).apply {
        for (i in 0 until 8) addRow(if (i < 4) "A" else "B", if (i % 2 == 0) "X" else "Y", 1.0 + i)
    }
    private val treeMap = DefaultTreeMap(frame).apply { setGroupByByNames("G1", "G2"); setSizeByName("Size") }
    private val view = treeMap.view!!
    private val model = treeMap.model!!

    /** Hands the controller's listeners to the test, so that it can send events to them. */
    private inner class Capture : TreeMapView<AbstractTreeMapNode<Int, String>, Int, String> by view {
        lateinit var mouse: MouseListener
        lateinit var wheel: MouseWheelListener
        lateinit var keys: KeyListener
        override fun addMouseListener(l: MouseListener) { mouse = l }
        override fun addMouseWheelListener(l: MouseWheelListener) { wheel = l }
        override fun addKeyListener(l: KeyListener) { keys = l }
    }

    /**
     * The test relies on the constructor registering its listeners on Capture, which fills the
     * lateinit fields. The controller object itself is not kept.
     */
    private val input = Capture().also { DefaultTreeMapController(it) }
    /**
     * The one mouse listener is also expected to handle motion, so the cast fails if the
     * controller registers them separately.
     */
    private val drag get() = input.mouse as MouseMotionListener

    init {
        (view.component as CPCanvas).nativeComponent.setSize(400, 300)
        model.waitUntilReady()
    }

    /** The row's leaf, once the model's worker is done (a drill lays the tree out again). */
    private fun leaf(row: Int) = model.run { waitUntilReady(); getNode(row) }
    /**
     * Aims at the centre of the leaf's screen bounds, so the event lands inside that leaf.
     */
    private fun press(row: Int, modifiers: Int = 0, clicks: Int = 1) {
        val b = view.worldToScreen(leaf(row))!!.bounds2D
        input.mouse.mousePressed(MouseEvent(b.centerX.toInt(), b.centerY.toInt(), modifiers = modifiers, clickCount = clicks))
    }
    private fun move(row: Int) {
        val b = view.worldToScreen(leaf(row))!!.bounds2D
        drag.mouseMoved(MouseEvent(b.centerX.toInt(), b.centerY.toInt()))
    }

    @Test
    fun moveProbesTheNodeUnderThePointer() {
        move(5)
        assertSame(leaf(5), model.probing.getSelected())
    }

    @Test
    fun clickSelectsShiftClickTogglesAndEmptySpaceClears() {
        press(1)
        assertEquals(setOf(leaf(1)), model.selection.selectedSet)
        press(6, InputEvent.SHIFT_DOWN_MASK)
        assertEquals(setOf(leaf(1), leaf(6)), model.selection.selectedSet)
        press(6, InputEvent.SHIFT_DOWN_MASK)
        assertEquals(setOf(leaf(1)), model.selection.selectedSet)
        // The point lies outside the canvas, so no node is hit and the selection empties.
        input.mouse.mousePressed(MouseEvent(-20, -20))
        assertFalse(model.selection.isActive)
    }

    @Test
    fun altDragSelectsTheLeavesInTheRubberBand() {
        // Dragging from near the top-left corner to near the bottom-right covers the whole canvas,
        // so every leaf falls in the band.
        input.mouse.mousePressed(MouseEvent(1, 1, modifiers = InputEvent.ALT_DOWN_MASK))
        drag.mouseDragged(MouseEvent(2, 2, modifiers = InputEvent.ALT_DOWN_MASK))
        drag.mouseDragged(MouseEvent(398, 298, modifiers = InputEvent.ALT_DOWN_MASK))
        assertEquals((0 until 8).map { leaf(it) }.toSet(), model.selection.selectedSet)
    }

    @Test
    fun doubleClickAndDownDrillInAndUpDrillsBack() {
        // Row 5 belongs to group B, so the double click makes B the current root.
        press(5, clicks = 2)
        assertEquals("B", model.getLabelName(model.currentRoot!!))
        input.keys.keyPressed(KeyEvent(VK_UP))
        assertSame(model.root, model.currentRoot)
        move(2)
        // Row 2, the probed leaf, belongs to group A, and Down makes A the current root.
        input.keys.keyPressed(KeyEvent(VK_DOWN))
        assertEquals("A", model.getLabelName(model.currentRoot!!))
    }

    @Test
    fun pageDownZoomsInAndPageUpShowsTheWholeWorld() {
        move(2)
        // Zooms in, with row 2 probed. PAGE_UP must then set the viewport back to the whole world.
        input.keys.keyPressed(KeyEvent(VK_PAGE_DOWN))
        assertTrue(view.viewport.width < view.world.width)
        input.keys.keyPressed(KeyEvent(VK_PAGE_UP))
        assertEquals(view.world, view.viewport)
    }

    @Test
    fun wheelStepZoomsAboutThePointer() {
        val before = view.viewport
        val x = view.screenToWorldX(100)
        val y = view.screenToWorldY(80)
        // A negative wheel amount zooms in. The world point under pixel (100, 80) must stay under
        // it within one world unit.
        input.wheel.mouseWheelMoved(MouseWheelEvent(100, 80, -100.0))
        assertTrue(view.viewport.width < before.width && view.viewport.height < before.height)
        assertEquals(x, view.screenToWorldX(100), 1.0)
        assertEquals(y, view.screenToWorldY(80), 1.0)
    }

    @Test
    fun zMiddleDragZooms() {
        // With Z held, a middle-button drag 50 pixels upwards zooms in.
        input.keys.keyPressed(KeyEvent(VK_Z))
        input.mouse.mousePressed(MouseEvent(200, 150, button = BUTTON2))
        drag.mouseDragged(MouseEvent(200, 150, button = BUTTON2))
        drag.mouseDragged(MouseEvent(200, 100, button = BUTTON2))
        assertTrue(view.viewport.width < view.world.width)
    }

    @Test
    fun spaceDragPansWithThePointer() {
        // Zooms in first, so the viewport is smaller than the world before panning.
        input.wheel.mouseWheelMoved(MouseWheelEvent(200, 150, -300.0))
        val x = view.screenToWorldX(200)
        val y = view.screenToWorldY(150)
        input.keys.keyPressed(KeyEvent(VK_SPACE))
        input.mouse.mousePressed(MouseEvent(200, 150))
        drag.mouseDragged(MouseEvent(200, 150))
        // The drag moves the pointer by (-10, -10), so the world point that was under (200, 150)
        // must now lie under (190, 140).
        drag.mouseDragged(MouseEvent(190, 140))
        assertEquals(x, view.screenToWorldX(190), 1.0)
        assertEquals(y, view.screenToWorldY(140), 1.0)
    }

    @Test
    fun facadeSetterByNameChangesTheGrouping() {
        // Grouping by G2 alone makes X and Y the root's children once the model is ready again.
        treeMap.setGroupByByNames("G2")
        model.waitUntilReady()
        assertEquals(listOf("G2"), model.settings.groupByColumns)
        assertEquals(setOf("X", "Y"), model.getChildren(model.root!!).map { model.getLabelName(it) }.toSet())
    }
}
