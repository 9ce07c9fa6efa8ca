/*
 * Turns keyboard, mouse, wheel and context-menu input on a tree-map view into selection, probing,
 * drilling, zooming and panning. setView registers the key listener, the combined mouse listener
 * and a context-menu listener on the view. Those listeners then read and change the view's
 * selection and probing models and call its drill and zoom methods. A shared mode field, switched
 * while S, Z, Shift or Space is held, decides whether a drag selects, zooms or pans. Zoom and pan
 * work in world coordinates taken from the view's x and y range models, and each new window is
 * shifted and clipped to stay inside the world bounds before view.zoom is called.
 */
package com.zalrora

import com.macrofocus.common.command.AbstractUICommand
import org.mkui.canvas.ContextMenuEvent
import org.mkui.canvas.ContextMenuListener
import org.mkui.canvas.KeyEvent
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseEvent
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelEvent
import org.mkui.canvas.MouseWheelListener
import org.mkui.component.menu.CPPopupMenu
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tanh

/**
 * The mouse handlers return early or skip their work when the view field is null; the key handlers
 * and the popup menu read it with view!! instead.
 */
abstract class AbstractTreeMapController<N:Any, Row:Any, Column:Any>(
    view: TreeMapView<N, Row, Column>
) : TreeMapController<N, Row, Column> {

    /**
     * Only mouseDragged reads the mode: Selection acts on left drags, Zooming on middle drags and
     * Panning on left drags. Presses, releases and wheel events behave the same in every mode.
     */
    enum class Mode {
        /** Pointer selects/deselects elements */
        Selection,
        /** Middle-button drag zooms */
        Zooming,
        /** Pointer pans zoom area */
        Panning
    }

    private var view: TreeMapView<N, Row, Column>? = null

    /**
     * Starts as Selection and changes only while a mode key is held; keyReleased puts back the
     * value saved before the first key went down.
     */
    private var mode: Mode = Mode.Selection

    /** True if multiple selection through control-click or shift-click is allowed */
    private val multipleSelectionEnabled: Boolean = true

    /**
     * When true, a popup-trigger release makes the node under the pointer the only selection, or
     * clears the selection over empty space.
     */
    private var selectOnPopupTrigger = false
    /**
     * When false, zoom ignores drag and wheel input entirely; panning and the keyboard and menu
     * zoom commands do not check it.
     */
    private var zoomingEnabled = true

    /**
     * Remaps the zoom center through [zoomingCenterFunction] when zooming.
     */
    private var improvedBorderZooming = false

    /**
     * One instance serves as the mouse, motion and wheel listener, so drag state such as last and
     * selectOnRelease is shared across those callbacks.
     */
    private val mouseListener = DefaultMouseListener()
    private val keyListener: KeyListener = object : KeyListener {
        // Non-null exactly while a mode key press is being tracked, holding the mode to return to.
        var oldMode: Mode? = null
        override fun keyTyped(event: KeyEvent) {}
        override fun keyPressed(event: KeyEvent) {
            if (event.keyCode == java.awt.event.KeyEvent.VK_S) {
                // oldMode is set only by the first mode key pressed, so held or repeated keys keep
                // the mode from before any key went down. Z or Shift zooms, Space pans.
                if (oldMode == null) oldMode = mode // Use existing oldMode as marker for key pressed
                mode = Mode.Selection
            }
            if (event.keyCode == java.awt.event.KeyEvent.VK_Z || event.keyCode == java.awt.event.KeyEvent.VK_SHIFT) {
                if (oldMode == null) oldMode = mode // Use existing oldMode as marker for key pressed
                mode = Mode.Zooming
            }
            if (event.keyCode == java.awt.event.KeyEvent.VK_SPACE) {
                if (oldMode == null) oldMode = mode // Use existing oldMode as marker for key pressed
                mode = Mode.Panning
            }
            // Arrow and page keys act at once and do not touch oldMode, so they work in any mode.
            if (event.keyCode == java.awt.event.KeyEvent.VK_DOWN) view!!.drillDown()
            if (event.keyCode == java.awt.event.KeyEvent.VK_UP) view!!.drillUp()
            if (event.keyCode == java.awt.event.KeyEvent.VK_PAGE_DOWN) view!!.zoomIn()
            if (event.keyCode == java.awt.event.KeyEvent.VK_PAGE_UP) view!!.zoomOut()
        }

        // Any key release restores the saved mode, not only the release of the key that set it;
        // with oldMode null nothing changes.
        override fun keyReleased(event: KeyEvent) {
            if (oldMode != null) {
                // Only when key was pressed (see keyPressed)
                mode = oldMode!!
                oldMode = null
            }
        }
    }

    inner class DefaultMouseListener : MouseListener, MouseMotionListener, MouseWheelListener {
        /**
         * Previous drag event. It is null until the first drag after a release, so that first drag
         * event only records the position and moves nothing.
         */
        private var last: MouseEvent? = null
        /**
         * Set by a plain drag over a node that is already selected; a later left-button release
         * makes it the whole selection.
         */
        private var selectOnRelease: N? = null
        private var zoomOnRelease: Point? = null
        private var zoomingPoint: Point? = null // Point where zooming click was pressed
        /**
         * Set on every press and used as the fixed corner of the rubber band and as the drill
         * position on double click.
         */
        private var pressedPoint // Point where mouse was pressed
                : Point? = null

        override fun mouseClicked(event: MouseEvent) {}
        /**
         * Selection is decided at press time: a double click drills at the pointer, a plain click
         * on a node makes it the only selection, a Ctrl or Shift click toggles that node, and a
         * click on empty space clears the selection.
         */
        override fun mousePressed(event: MouseEvent) {
            if (view == null) return
            pressedPoint = Point(event.x, event.y)

            // Selection
            if (event.clickCount > 1) {
                // Double click
                view!!.drill(pressedPoint!!.ix, pressedPoint!!.iy)
            } else {
                val node = view!!.getNode(Point(event.x, event.y))
                if (node != null) {
                    if (!event.isMultipleSelectionKey) {
                        // Normal click
                        if (!view!!.model!!.selection.isSelected(node) || view!!.model!!.selection.selectedCount > 1) {
                            view!!.model!!.selection.clearSelection()
                            view!!.model!!.selection.setSelectedElement(node)
                            view!!.isSelectionMode = view!!.model!!.selection.isSelected(node)
                        }
                    } else {
                        // Shift- or Ctrl-click
                        view!!.isSelectionMode = !view!!.model!!.selection.isSelected(node)
                        // isSelectionMode was just set to the node's new state: true when this
                        // click adds it, false when it removes it.
                        if (view!!.isSelectionMode) {
                            view!!.model!!.selection.setSelectedState(node, true)
                        } else {
                            view!!.model!!.selection.setSelectedState(node, false)
                        }
                    }
                } else {
                    view!!.model!!.selection.clearSelection()
                }
            }
        }

        /**
         * A release ends any drag: it applies the deferred selection, stops the rubber band and
         * clears last so the next drag starts fresh.
         */
        override fun mouseReleased(event: MouseEvent) {
            if (view == null) return
            if (!event.isPopupTrigger) {
                // Only a left-button release applies the deferred node; clearSelection runs first,
                // so that node ends up as the only selection.
                if (selectOnRelease != null && event.isLeftMouseButton) {
                    view!!.model!!.selection.clearSelection()
                    if (multipleSelectionEnabled) addToSelection(selectOnRelease!!) else setSelection(
                        selectOnRelease
                    )
                    selectOnRelease = null
                }
                if (zoomOnRelease != null) {
                    zoomOnRelease = null
                }
                view!!.rubberBand.stopRubberBand()
            } else {
                if (selectOnPopupTrigger) {
                    // Pop-up
                    val observation = view!!.getNode(Point(event.x, event.y))
                    setSelection(observation)
                }
            }
            last = null
        }

        override fun mouseEntered(event: MouseEvent) {
            if (view != null && view!!.model != null) {
                view!!.model!!.probing.setSelectedElement(view!!.getNode(Point(event.x, event.y)))
            }
        }

        override fun mouseExited(event: MouseEvent) {
            if (view != null && view!!.model != null) {
                view!!.model!!.probing.clearSelection()
            }
        }

        /**
         * Each drag is measured against the previous event in last. The current mode picks one of
         * three branches, and events whose button does not match that mode are only recorded.
         */
        override fun mouseDragged(e: MouseEvent) {
            if (view == null || view!!.model == null) return
            val event: MouseEvent = e
            if (last != null) {
                when (mode) {
                    Mode.Selection -> if (event.isLeftMouseButton) {
                        // Alt or Shift turns a left drag into rubber-band selection from the press
                        // point to the current pointer.
                        if (event.isAltKeyDown || event.isShiftKeyDown) {
                            view!!.model!!.probing.clearSelection()
                            if (multipleSelectionEnabled) {
                                if (!view!!.rubberBand.rubberBand.isActive) {
                                    view!!.rubberBand
                                        .startRubberBand(pressedPoint!!.ix, pressedPoint!!.iy)
                                }
                                view!!.rubberBand.stretchRubberBand(event.x, event.y)
                                // The screen rectangle is truncated to whole pixels before
                                // getNodes; for example, x 10.7 and width 20.9 become 10 and 20.
                                val r: Rectangle2D = view!!.rubberBand.rubberBandScreen!!
                                val rect = Rectangle(
                                    r.x.toInt(),
                                    r.y.toInt(),
                                    r.width.toInt(),
                                    r.height.toInt()
                                )
                                val toSelect = view!!.getNodes(rect)!!
                                // With the multiple-selection key held, the nodes inside the band
                                // are added to the current selection; without it they replace it.
                                if (event.isMultipleSelectionKey) {
                                    addToSelection(toSelect)
                                } else {
                                    view!!.model!!.selection.setSelectedIterable(toSelect)
                                }
                                // Clearing the deferred node keeps a later release from
                                // overwriting the rubber-band result.
                                selectOnRelease = null
                            }
                        } else {
                            // A plain left drag probes the node under the pointer and selects as
                            // it goes.
                            val observation = view!!.getNode(Point(event.x, event.y))
                            view!!.model!!.probing.setSelectedElement(observation)
                            selectOnRelease = null
                            val isSelected = observation != null && view!!.model!!.selection.isSelected(
                                observation
                            )
                            // Over an unselected node without the menu shortcut key, the selection
                            // is cleared first, so the drag leaves just the current node selected;
                            // with the key held, nodes accumulate.
                            if (!isSelected && !event.isMenuShortcutKeyDown) {
                                view!!.model!!.selection.clearSelection()
                            }
                            if (observation == null) {
                                // A drag over empty space selects nothing
                            } else if (event.isMenuShortcutKeyDown) {
                                // Ctrl-drag => Selection
                                if (multipleSelectionEnabled) addToSelection(observation) else setSelection(
                                    observation
                                )
                            } else {
                                // Over a node that is already selected, the selection is kept
                                // during the drag and narrowed to that node only on release.
                                if (isSelected) {
                                    // Drag already selected something => Drag existing selection
                                    selectOnRelease = observation
                                } else {
                                    // Drag
                                    if (multipleSelectionEnabled) addToSelection(observation) else setSelection(
                                        observation
                                    )
                                }
                            }
                        }
                    }
                    // Vertical movement sets the zoom amount. Moving 50 pixels down gives 0.5 and
                    // grows the visible extent by half, while 50 pixels up gives -0.5 and halves
                    // it, around the pointer's world position.
                    Mode.Zooming -> if (event.isMiddleMouseButton) {
                        // Zoom
                        zoom(
                            (event.y - last!!.y) / 100.0,
                            view!!.screenTransform.getX().screenToWorld(event.x),
                            view!!.screenTransform.getY().screenToWorld(event.y)
                        )
                        zoomOnRelease = null
                    }
                    // A left drag in Panning mode shifts the viewport by the pointer's movement in
                    // world units.
                    Mode.Panning -> if (event.isLeftMouseButton) {
                        // Pan
                        val xdiff: Double =
                            view!!.screenTransform.getX().screenToWorld(last!!.x) - view!!.screenTransform.getX().screenToWorld(
                                event.x
                            )
                        // xdiff is the previous pointer position minus the current one in world
                        // units, so the viewport moves against the pointer motion.
                        var xMin: Double = viewport.minX + xdiff
                        var xMax: Double = viewport.maxX + xdiff
                        // The y range counts from the world's maximum, so the model-space difference is mirrored.
                        val ydiff: Double =
                            view!!.screenTransform.getY().screenToWorld(event.y) - view!!.screenTransform.getY().screenToWorld(
                                last!!.y
                            )
                        var yMin: Double = viewport.minY + ydiff
                        var yMax: Double = viewport.maxY + ydiff

                        // Correct pan range
                        val worldBounds = world
                        // A shifted window that leaves the world is moved back by the overshoot
                        // with its width kept; for example, in world 0..100 the window -5..45
                        // becomes 0..50. The max and min lines then clip only when the window is
                        // wider than the world.
                        if (xMin < worldBounds.minX) {
                            xMax += worldBounds.minX - xMin
                            xMin = worldBounds.minX
                        }
                        if (xMax > worldBounds.maxX) {
                            xMin -= xMax - worldBounds.maxX
                            xMax = worldBounds.maxX
                        }
                        xMin = max(worldBounds.minX, xMin)
                        xMax = min(worldBounds.maxX, xMax)
                        if (yMin < worldBounds.minY) {
                            yMax += worldBounds.minY - yMin
                            yMin = worldBounds.minY
                        }
                        if (yMax > worldBounds.maxY) {
                            yMin -= yMax - worldBounds.maxY
                            yMax = worldBounds.maxY
                        }
                        yMin = max(worldBounds.minY, yMin)
                        yMax = min(worldBounds.maxY, yMax)
                        // A window that collapsed or inverted after clipping is dropped, and the
                        // view keeps its old range.
                        if (xMin < xMax && yMin < yMax) {
                            view!!.zoom(false, xMin, xMax, yMin, yMax)
                        }
                    }
                }
            }
            // last is updated after every drag, whatever the mode or button, so the next movement
            // is measured from here.
            last = event
        }

        override fun mouseMoved(e: MouseEvent) {
            // With no view, both ?. chains yield null and probing is left as is.
            val observation = view?.getNode(Point(e.x, e.y))
            view?.model?.probing?.setSelectedElement(observation)
        }

        /**
         * A wheel rotation r gives the amount r/500; r = 5 grows the extent by 1% and r = -5
         * shrinks it by 1%, centred on the pointer.
         */
        override fun mouseWheelMoved(event: MouseWheelEvent) {
            if (view == null) return
            zoom(
                event.wheelRotation.toDouble() / 500,
                view!!.screenTransform.getX().screenToWorld(event.x),
                view!!.screenTransform.getY().screenToWorld(event.y)
            )
        }

        private fun removeFromSelection(observation: N) {
            view!!.model!!.selection.setSelectedState(
                observation,
                false
            )
        }

        /**
         * A null node clears the selection instead of selecting nothing.
         */
        private fun setSelection(observation: N?) {
            if (observation != null) {
                view!!.model!!.selection.setSelectedElements(observation)
            } else {
                view!!.model!!.selection.clearSelection()
            }
        }

        private fun addToSelection(observation: N) {
            view!!.model!!.selection.setSelectedState(
                observation,
                true
            )
        }

        /**
         * Adds every listed node in one call rather than calling setSelectedState once per node.
         */
        private fun addToSelection(newSelection: List<N>) {
            view!!.model!!.selection.setSelectedIterableState(newSelection, true)
        }
    }

    /**
     * The property initializers above, including both listeners, run before this block, so setView
     * registers fully built objects.
     */
    init {
        setView(view)
    }

    /**
     * amount is a relative change of extent, where negative values zoom in, and the centre is in
     * world units. Both axes go through Range, and the view is zoomed only if both resulting
     * ranges are non-empty.
     */
    private fun zoom(amount: Double, xCenter: Double, yCenter: Double) {
        var xCenter = xCenter
        var yCenter = yCenter
        if (zoomingEnabled) {
            val viewport: Rectangle2D = view!!.viewport
            val world: Rectangle2D = view!!.world

            // The y centre is mirrored against world.maxY to match the y range model; for example,
            // with world y 0..100 a pointer at world y 30 becomes 70.
            yCenter = world.maxY - yCenter
            // With border zooming on, each centre is mapped to -1..1, pushed outwards by tanh(3x)
            // and mapped back. In a world of 0..100, a centre at 75 (normalized 0.5) becomes about
            // 95.3, so zooming near an edge reaches it sooner.
            if (improvedBorderZooming) {
                xCenter = normalize(xCenter, world.minX, world.width)
                yCenter = normalize(yCenter, world.minY, world.height)
                xCenter = denormalize(zoomingCenterFunction(xCenter), world.minX, world.width)
                yCenter = denormalize(zoomingCenterFunction(yCenter), world.minY, world.height)
            }

            // The view's pixel size along each axis is passed as _maxExtent and caps the new
            // extent.
            val xRange: Range =
                Range(amount, xCenter, viewport.minX, viewport.width, world.minX, world.maxX, view!!.size.width).invoke()
            val xMin: Double = xRange.getMin()
            val xMax: Double = xRange.getMax()
            val yRange: Range =
                Range(amount, yCenter, viewport.minY, viewport.height, world.minY, world.maxY, view!!.size.height).invoke()
            val yMin: Double = yRange.getMin()
            val yMax: Double = yRange.getMax()
            if ((xMin < xMax) && (yMin < yMax)) view!!.zoom(false, xMin, xMax, yMin, yMax)
        }
    }

    /*
     * Maps a normalized zoom center when improved border zooming is enabled.
     */
    protected fun zoomingCenterFunction(center: Double): Double {
        // tanh(3x) keeps 0 at 0, stays within -1..1 and is steep near the middle; for example, 0.2
        // maps to about 0.54.
        return tanh(3 * center)
    }

    private fun normalize(center: Double, min: Double, extent: Double): Double {
        // For example, center 75 with min 0 and extent 100 gives 0.5. The third argument is an
        // extent (max - min), not the maximum.
        return (2 * ((center - min) / extent)) - 1
    }

    /**
     * Inverse of normalize: -1 gives min, 1 gives min + extent and 0 gives the midpoint.
     */
    private fun denormalize(x: Double, min: Double, extent: Double): Double {
        return min + extent * ((x + 1) / 2)
    }

    /**
     * Listeners are added only to the given view; a null view just clears the field.
     */
    override fun setView(view: TreeMapView<N, Row, Column>?) {
        this.view = view
        if (view != null) {
            view.addKeyListener(keyListener)
            view.addMouseListener(mouseListener)
            view.addMouseMotionListener(mouseListener)
            view.addMouseWheelListener(mouseListener)
            view.addContextMenuListener(object : ContextMenuListener {
                override fun contextMenu(e: ContextMenuEvent) {
                    openPopupMenu(e)
                }
            })
        }
    }


    /**
     * Builds a new menu with four commands on each context-menu event and shows it at the event
     * position on the view's component.
     */
    private fun openPopupMenu(e: ContextMenuEvent) {
        val popupMenu = CPPopupMenu()
        // The event position is captured so that Drill down and Zoom in act on the node under the
        // pointer where the menu was opened.
        val x: Int = e.x
        val y: Int = e.y
        val drillDownCommand: AbstractUICommand = object : AbstractUICommand("Drill down") {
            override fun execute(source: Any?) {
                view!!.drill(x, y)
            }
        }
        val drillUpCommand: AbstractUICommand = object : AbstractUICommand("Drill up") {
            override fun execute(source: Any?) {
                view!!.drillUp()
            }
        }
        val zoomInCommand: AbstractUICommand = object : AbstractUICommand("Zoom in") {
            override fun execute(source: Any?) {
                // The node under the menu position becomes the probed element before zoomIn runs.
                view!!.model!!.probing.setSelectedElement(view!!.getNode(Point(x, y)))
                view!!.zoomIn()
            }
        }
        val zoomOutCommand: AbstractUICommand = object : AbstractUICommand("Zoom out") {
            override fun execute(source: Any?) {
                view!!.zoomOut()
            }
        }
        popupMenu.add(drillDownCommand)
        popupMenu.add(drillUpCommand)
        popupMenu.add(zoomInCommand)
        popupMenu.add(zoomOutCommand)
        popupMenu.show(view!!.component, x, y)
    }

    /**
     * Measures how well each child's share of area matches its share of size. For example, sizes
     * 30 and 70 with areas 40 and 60 give an error of 0.1 each, both above the 0.03 print
     * threshold, and a total of 0.2 for that parent. It then recurses into every child that has
     * children, so a whole subtree is reported.
     */
    private fun assessQuality(model: TreeMapModel<N, Row, Column>, parent: N) {
        var totalSize = 0.0
        var totalArea = 0.0
        // Only children with a shape count toward the totals, so the shares are relative among
        // drawn children.
        for (child: Any in model.getChildren(parent)) {
            val shape: Shape? = model.getShape(child as N)
            if (shape != null) {
                totalSize += model.getSize(child)
                totalArea += abs(AbstractLabeling.getArea(shape))
            }
        }

        var error = 0.0
        for (child: Any in model.getChildren(parent)) {
            val shape: Shape? = model.getShape(child as N)
            if (shape != null) {
                val desired: Double = model.getSize(child) / totalSize
                val act = abs(AbstractLabeling.getArea(shape))
                val actual = act / totalArea
                val thisError = abs(desired - actual)
                if (thisError > 0.03) {
                    println(
                        "Error for " + child + ": desired=" + desired + ",actual=" + actual + " (" + act + " pixels instead of " + desired * totalArea + " pixels)"
                    )
                }
                error += thisError
            }
        }

        println("Total error for $parent: $error")

        for (child: Any in model.getChildren(parent)) {
            if (!model.hasNoChildren(child as N?)) {
                assessQuality(model, child)
            }
        }
    }

    /**
     * Built from each range model's start and extent, which is the part of the world now shown.
     */
    val viewport: Rectangle2D
        /**
         * Returns current viewport, which can be different from the range of the ranges.
         * May be invalid, if (xMin <= xMax or yMin <= yMax).
         *
         * @return current viewport, which can be different from the range of the ranges.
         */
        get() = Rectangle2D.Double(
            view!!.xRangeModel.start, view!!.yRangeModel.start, view!!.xRangeModel.extent, view!!.yRangeModel.extent
        )

    /**
     * Spans the minimum to the maximum of each range model; pan and zoom both keep their windows
     * inside it.
     */
    val world: Rectangle2D
        /**
         * Returns zooming area.
         * May be invalid, if (xMin <= xMax or yMin <= yMax).
         *
         * @return zooming area.
         */
        get() = Rectangle2D.Double(
            view!!.xRangeModel.minimum,
            view!!.yRangeModel.minimum,
            view!!.xRangeModel.maximum - view!!.xRangeModel.minimum,
            view!!.yRangeModel.maximum - view!!.yRangeModel.minimum
        )


    override fun setZoomingEnabled(zoomingEnabled: Boolean) {
        this.zoomingEnabled = zoomingEnabled
    }

    override fun isZoomingEnabled(): Boolean = zoomingEnabled

    /**
     * Computes one axis of a zoom: the new extent keeps the centre at the same relative position,
     * then the window is shifted and clipped into _minRange.._maxRange. Results are read through
     * getMin and getMax after invoke.
     */
    private inner class Range(
        private val _amount: Double,
        private val _center: Double?,
        private val _start: Double,
        private val _extent: Double,
        private val _minRange: Double,
        private val _maxRange: Double,
        private val _maxExtent: Double
    ) {

        private var _min = 0.0
        private var _max = 0.0

        fun getMin(): Double {
            return _min
        }

        fun getMax(): Double {
            return _max
        }

        operator fun invoke(): Range {
            val range = _extent
            // The extent scales by 1 + amount, capped at _maxExtent; for example, extent 100 with
            // amount -0.5 gives 50.
            var newRange = min(_maxExtent, range + range * _amount)
            if (_center != null) {
                // The centre keeps its fraction of the window: start 0, extent 100, centre 25 and
                // new extent 50 give min 12.5 and max 62.5.
                _min = _center - newRange * ((_center - _start) / range)
                _max = _center + newRange * ((_start + _extent - _center) / range)
            } else {
                // Without a centre, the window grows or shrinks from its start.
                _min = _start
                _max = _start + newRange
            }
            // A window past either bound is shifted back by the overshoot with its extent kept;
            // the final max and min then clip it if it is still wider than the bounds.
            if (_min < _minRange) {
                _max += _minRange - _min
                _min = _minRange
            }
            if (_max > _maxRange) {
                _min -= _max - _maxRange
                _max = _maxRange
            }
            _min = max(_minRange, _min)
            _max = min(_maxRange, _max)
            return this
        }
    }
}
