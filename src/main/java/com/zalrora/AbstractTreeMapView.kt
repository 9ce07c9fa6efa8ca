/*
 * Base tree map view that keeps the model, the world-to-screen transform, the layered renderer
 * lists and the tool tips, and turns model, filter, search, selection, probing and settings events
 * into dirty flags and repaints. Setting a model moves every listener from the old model to the
 * new one, clears the cached screen shapes and then calls updateModelDimension and updateSize.
 * Node screen shapes are built lazily from the model's world shapes through screenTransform and
 * kept in _shapes until a layout or transform change clears them. Hit tests, drilling and zooming
 * all work from the model's current root, using rendered screen shapes and the two range models.
 * Subclasses supply repaint(delay) and updateSize; render paints the renderer lists in order and
 * then clears isDirty.
 */
package com.zalrora

import com.macrofocus.common.filter.FilterEvent
import com.macrofocus.common.filter.FilterListener
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.interval.SimpleBoundedInterval
import com.macrofocus.common.properties.PropertiesListener
import com.macrofocus.common.properties.PropertyEvent
import com.macrofocus.common.selection.SelectionEvent
import com.macrofocus.common.selection.SelectionListener
import com.macrofocus.common.selection.SingleSelectionEvent
import com.macrofocus.common.selection.SingleSelectionListener
import com.macrofocus.common.transform.OneDScreenTransform
import com.macrofocus.common.transform.RangesScreenTransformCoordinator
import com.macrofocus.common.transform.ScreenTransformEvent
import com.macrofocus.common.transform.ScreenTransformListener
import com.macrofocus.common.transform.SimpleOneDScreenTransform
import com.zalrora.crossplatform.Headless
import com.zalrora.crossplatform.TGraphics

import org.mkui.geom.AffineTransform
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.ScreenTransformHelper
import org.mkui.geom.Shape
import com.zalrora.tagcloud.TextShape
import org.mkui.rubberband.RubberBand
import org.mkui.rubberband.ScreenTransformRubberBand
import org.mkui.transform.MutableTwoDScreenTransform
import org.mkui.transform.SimpleTwoDScreenTransform

/**
 *  Abstract TreeMap view class. Implementation of [TreeMapView] showing the basic capabilities.
 */
abstract class AbstractTreeMapView<N, Row, Column>(override val headless: Headless) : TreeMapView<N, Row, Column> {
    /**
     * Bounded x range: minimum and maximum give the world returned by world, and start and extent
     * give the visible part returned by viewport; zoom moves start and extent.
     */
    final override val xRangeModel: MutableBoundedInterval
    final override val yRangeModel: MutableBoundedInterval

    /**
     * Screen transform
     */
    final override val screenTransform: MutableTwoDScreenTransform
    /**
     * The four renderer lists are painted by render in this order: pre, pre-progressive (only
     * while a progressive model is still working), progressive, post.
     */
    final override val preRenderers: MutableList<TreeMapRenderer<N, Row, Column>>
    final override val preProgressiveRenderers: MutableList<TreeMapRenderer<N, Row, Column>>
    final override val progressiveRenderers: MutableList<TreeMapRenderer<N, Row, Column>>
    final override val postRenderers: MutableList<TreeMapRenderer<N, Row, Column>>
    /**
     * Screen shape cache keyed by node, filled by worldToScreen(node) and emptied by
     * setDirtyShapes; init always assigns a HashMap, so it is never null after construction.
     */
    protected val _shapes: MutableMap<N, Shape>?

    /**
     * Tooltip
     */
    override var toolTip: TreeMapToolTip<N, Row, Column>?
        get() = probingToolTip
        set(tooltip) {
            // The identity check skips the repaint when the same tool tip is set again.
            if (probingToolTip !== tooltip) {
                probingToolTip = tooltip
                repaint()
            }
        }
    /**
     * Backing field for toolTip; init sets it to a DefaultTreeMapToolTip, so probing tips are
     * shown unless a caller sets toolTip to null.
     */
    protected var probingToolTip: TreeMapToolTip<N, Row, Column>? = null

    /**
     * Probing
     */
    val probingListener: SingleSelectionListener<N> = object : SingleSelectionListener<N> {
        override fun selectionChanged(event: SingleSelectionEvent<N>) {
            // toolTip reads probingToolTip, so the non-null check also covers the !! below; model
            // is non-null here because the model setter registers this listener only on a non-null
            // model.
            if (toolTip != null) {
                val node = model!!.probing.getSelected()
                probingToolTip!!.showNode(node)
            }
            repaint()
        }
    }
    val selectionListener: SelectionListener<N> = object : SelectionListener<N> {
        override fun selectionChanged(event: SelectionEvent<N>) {
            if (selectionToolTip != null) {
                // A node is shown only when the selection is active and holds exactly one node;
                // any other state, including several selected nodes, clears the tip with null.
                if (model!!.selection.isActive && model!!.selection.selectedCount == 1) {
                    val node = model!!.selection.iterator().next()
                    selectionToolTip!!.showNode(node)
                } else {
                    selectionToolTip!!.showNode(null)
                }
            }
            repaint()
        }
    }
    private val treeMapListener: TreeMapListener = object : TreeMapListener {
        override fun tableModelChanged() {
            // Table changes are reported through treeMapChanged
        }

        override fun treeMapChanged(event: TreeMapEvent) {
            // A layout change makes every cached screen shape stale, so the cache is cleared;
            // other changes only mark the view dirty and repaint through setDirty.
            if (event.isLayoutChanged) {
                setDirtyShapes()
                repaint()
            } else {
                setDirty()
            }
        }
    }
    private val modelPropertyChangeListener: PropertiesListener<String> = object : PropertiesListener<String> {
        override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
            // Any property other than "progress" only repaints; a "progress" change clears the
            // cached shapes and asks for a repaint after 300 ms.
            if ("progress" != name) {
                repaint()
            } else {
                setDirtyShapes()
                repaint(300)
            }
        }
    }
    /**
     * Shared by the model's filter and its search, so a change to either asks for a repaint after
     * 10 ms.
     */
    private val filterListener: FilterListener<N> = object : FilterListener<N> {
        override fun filterChanged(event: FilterEvent<N>) {
            repaint(10)
        }
    }
    private val propertyChangeListener: PropertiesListener<String> = object : PropertiesListener<String> {
        override fun propertyChanged(name: String?, event: PropertyEvent<Any>) {
            // Size-related settings call updateSize and "dimensionFixed" calls
            // updateModelDimension; every settings change then repaints.
            if ("dimension" == name || "labeling" == name || "heightField" == name || "groupByField" == name) {
                updateSize()
            } else if ("dimensionFixed" == name) {
                updateModelDimension()
            }
            repaint()
        }
    }

    /**
     * Tree map model.
     */
    override var model: TreeMapModel<N, Row, Column>? = null
        set(value) {
            // Detaches all seven listeners from the previous model before replacing it, so its
            // later events no longer reach this view.
            if (field != null) {
                field!!.removeListener(treeMapListener)
                field!!.properties.removePropertiesListener(modelPropertyChangeListener)
                field!!.filter.removeFilterListener(filterListener)
                field!!.search.removeFilterListener(filterListener)
                field!!.settings.properties.removePropertiesListener(propertyChangeListener)
                field!!.probing.removeSingleSelectionListener(probingListener)
                field!!.selection.removeSelectionListener(selectionListener)
            }
            field = value
            // Cached shapes belong to the previous model, so they are cleared whether the new
            // value is null or not.
            setDirtyShapes()
            if (field != null) {
                field!!.addListener(treeMapListener)
                field!!.properties.addPropertiesListener(modelPropertyChangeListener)
                field!!.filter.addFilterListener(filterListener)
                field!!.search.addFilterListener(filterListener)
                field!!.settings.properties.addPropertiesListener(propertyChangeListener)
                field!!.probing.addSingleSelectionListener(probingListener)
                field!!.selection.addSelectionListener(selectionListener)
            }
            // These run after the listeners are wired and also when the model is set to null.
            updateModelDimension()
            updateSize()
        }
    override var labelRenderer: TreeMapLabelRenderer<N, Row, Column>? = DefaultTreeMapLabelRenderer()
        set(renderer) {
            if (field !== renderer) {
                field = renderer
                repaint()
            }
        }
    override var headerRenderer: TreeMapHeaderRenderer<N, Row, Column>? = DefaultTreeMapHeaderRenderer()
        set(renderer) {
            if (field !== renderer) {
                field = renderer
                repaint()
            }
        }
    override var tooltipRenderer: TreeMapTooltipRenderer<N, Row, Column>? = DefaultTreeMapTooltipRenderer()
        set(renderer) {
            if (field !== renderer) {
                field = renderer
                repaint()
            }
        }
    override var selectionToolTip: TreeMapToolTip<N, Row, Column>? = null
        set(tooltip) {
            if (field !== tooltip) {
                field = tooltip
                repaint()
            }
        }
    override var isUpdateModelDimension: Boolean = true
        set(updateModelDimension) {
            // updateModelDimension runs only on an actual change of the flag.
            if (field != updateModelDimension) {
                field = updateModelDimension
                updateModelDimension()
            }
        }
    override var progressive: Progressive = Progressive.Disabled
        get() = if (model != null && model!!.settings.progressive != null) model!!.settings.progressive!! else field
    override var isShowTiming: Boolean = false
    override var isSelectionMode: Boolean = true
    final override val rubberBand: RubberBand

    /**
     * Whether the tree map is dirty and requires repainting.
     */
    override var isDirty: Boolean = true

    /**
     * Marks the tree map as dirty and repaints it.
     */
    fun setDirty() {
        isDirty = true
        repaint()
    }

    /**
     * Unlike setDirty this does not repaint, so each caller repaints itself after clearing the
     * cache.
     */
    fun setDirtyShapes() {
        isDirty = true
        _shapes?.clear()
    }

    /**
     * Default view.
     */
    init {
        // The property initializers above have already run, so assigning the same defaults here
        // through isUpdateModelDimension and selectionToolTip changes nothing and triggers neither
        // updateModelDimension nor repaint.
        probingToolTip = DefaultTreeMapToolTip(this)
        isUpdateModelDimension = true
        progressive = Progressive.Disabled
        isSelectionMode = true
        isDirty = true
        preRenderers = ArrayList()
        preProgressiveRenderers = ArrayList()
        progressiveRenderers = ArrayList()
        postRenderers = ArrayList()
        _shapes = HashMap()
        // Default renderer stack, filled into the lists that render paints in order.
        preRenderers.add(BackgroundRootNodeTreeMapRenderer<N, Row, Column>())
        preRenderers.add(NodesTreeMapRenderer(BackgroundParentNodeRenderer(), 0))
        preProgressiveRenderers.add(NodesTreeMapRenderer(LeafNodeRenderer(false), 0))
        preProgressiveRenderers.add(NodesTreeMapRenderer(LeafNodeRenderer(false), 1))
        progressiveRenderers.add(NodesTreeMapRenderer(LeafNodeRenderer(true), 0))
        progressiveRenderers.add(NodesTreeMapRenderer(TextParentNodeRenderer(), 0))
        progressiveRenderers.add(NodesTreeMapRenderer(BorderParentNodeRenderer(), 0))
        progressiveRenderers.add(NodesTreeMapRenderer(HighlightParentNodeRenderer(), 0))
        postRenderers.add(NodesTreeMapRenderer(LeafNodeRenderer(true), 1))
        postRenderers.add(NodesTreeMapRenderer(TextParentNodeRenderer(), 1))
        postRenderers.add(NodesTreeMapRenderer(SelectionNodeRenderer()))
        selectionToolTip = null
        // Both axes start with a zero size, so the ranges and transforms cover an empty world
        // until they are resized.
        val width = 0
        val height = 0
        xRangeModel = SimpleBoundedInterval(0.0, width.toDouble(), 0.0, width.toDouble())
        yRangeModel = SimpleBoundedInterval(0.0, height.toDouble(), 0.0, height.toDouble())
        screenTransform = SimpleTwoDScreenTransform(SimpleOneDScreenTransform(xRangeModel, width),
                SimpleOneDScreenTransform(yRangeModel, height, true, true), width, height, 1.0)
        // Every rubber band rectangle change triggers a repaint so the band is drawn as it is
        // dragged.
        rubberBand = ScreenTransformRubberBand(screenTransform)
        (rubberBand as ScreenTransformRubberBand).rubberBand
                .addSingleSelectionListener(object : SingleSelectionListener<Rectangle2D> {
                    override fun selectionChanged(event: SingleSelectionEvent<Rectangle2D>) {
                        repaint()
                    }
                })
        // Keeps the x and y ranges coordinated
        RangesScreenTransformCoordinator(xRangeModel, yRangeModel)
        (screenTransform as SimpleTwoDScreenTransform).addScreenTransformListener(object : ScreenTransformListener {
            override fun transformChanged(event: ScreenTransformEvent) {
                // Cached screen shapes depend on the transform, so any transform change clears
                // them before repainting.
                setDirtyShapes()
                repaint()
            }
        })
        (xRangeModel as SimpleBoundedInterval).setMinimumExtent(10.0)
        (yRangeModel as SimpleBoundedInterval).setMinimumExtent(10.0)
    }

    /**
     * Visible window in world coordinates: with an x start of 100 and an extent of 50, it spans x
     * from 100 to 150.
     */
    override val viewport: Rectangle2D
        get() = Rectangle2D.Double.frameFromDiagonal(xRangeModel.start, yRangeModel.start, xRangeModel.start + xRangeModel.extent, yRangeModel.start + yRangeModel.extent)

    /**
     * Pre and post renderer additions only repaint, while the two progressive additions also mark
     * the view dirty through setDirty.
     */
    protected fun addPreRenderer(renderer: TreeMapRenderer<N, Row, Column>) {
        preRenderers.add(renderer)
        repaint()
    }

    protected fun addPreProgressiveRenderer(renderer: TreeMapRenderer<N, Row, Column>) {
        preProgressiveRenderers.add(renderer)
        setDirty()
    }

    protected fun addProgressiveRenderer(renderer: TreeMapRenderer<N, Row, Column>) {
        progressiveRenderers.add(renderer)
        setDirty()
    }

    protected fun addPostRenderer(renderer: TreeMapRenderer<N, Row, Column>) {
        postRenderers.add(renderer)
        repaint()
    }

    override fun worldToScreen(node: N?): Shape? {
        // A null node never reaches the model and yields null; a node whose model shape is null is
        // not cached and is looked up again on each call.
        var shape = if (node != null) _shapes?.get(node) else null
        if (this.model != null && shape == null && node != null) {
            shape = this.model!!.getShape(node)
            if (shape != null) {
                shape = worldToScreen(shape)
                _shapes!!.put(node, shape)
            }
        }
        return shape
    }

    /**
     * Rectangles go through worldToScreenPrecise, which maps each edge with its axis transform; a
     * TextShape transforms itself; any other shape is mapped by an affine transform built from the
     * two axis transforms.
     */
    override fun worldToScreen(shape: Shape): Shape {
        var shape: Shape = shape
        if (shape is Rectangle2D) {
            shape = worldToScreenPrecise(shape)
        } else {
            if (shape is TextShape) {
                val at: AffineTransform = ScreenTransformHelper.worldToScreen(screenTransform.getX(), screenTransform.getY())
                shape = shape.createTransformedShape(at)
            } else {
                val at: AffineTransform = ScreenTransformHelper.worldToScreen(screenTransform.getX(), screenTransform.getY())
                shape = at.createTransformedShape(shape)!!
            }
        }
        return shape
    }

    override fun getRenderedShape(node: N): Shape {
        val screenShape = worldToScreen(node)
        // Without a screen shape for the node, a zero-size rectangle at the origin is returned, so
        // callers always get a non-null shape.
        return if (screenShape != null) model!!.settings.rendering!!.getRenderedShape(this, model!!, node, screenShape) else Rectangle(0, 0, 0, 0)
    }

    /**
     * Full world extent, taken from the minimum and maximum of both range models rather than the
     * visible window.
     */
    override val world: Rectangle2D
        get() = Rectangle2D.Double.frameFromDiagonal(xRangeModel.minimum, yRangeModel.minimum, xRangeModel.maximum, yRangeModel.maximum)

    override fun screenToWorldX(x: Int): Double {
        return xCoordinateAxis.screenToWorld(x)
    }

    override fun screenToWorldY(y: Int): Double {
        return yCoordinateAxis.screenToWorld(y)
    }

    override fun worldToScreenX(x: Double): Int {
        return xCoordinateAxis.worldToScreen(x)
    }

    override fun worldToScreenY(y: Double): Int {
        return yCoordinateAxis.worldToScreen(y)
    }

    private val xCoordinateAxis: OneDScreenTransform
        get() = screenTransform.getX()

    private val yCoordinateAxis: OneDScreenTransform
        get() = screenTransform.getY()

    /**
     * The animation flag is ignored here; the ranges are set directly, for example x1 = 10 and x2
     * = 60 give an x start of 10 and an extent of 50.
     */
    override fun zoom(animation: Boolean, x1: Double, x2: Double, y1: Double, y2: Double) {
        xRangeModel.setValue(x1, x2 - x1)
        yRangeModel.setValue(y1, y2 - y1)
    }

    /**
     * Returns only a descendant of the current root, never the root itself, and returns null when
     * the hit node is hidden by the filter or the search.
     */
    override fun getNode(p: Point?): N? {
        if (model != null && p != null) {
            val currentRoot = model!!.currentRoot
            if (currentRoot != null) {
                val rootShape = getRenderedShape(currentRoot)
                if (contains(p, rootShape)) {
                    val node = visit(model!!, currentRoot, p)
                    if (node != null && node !== currentRoot && !model!!.filter.isFiltered(node) && !model!!.search.isFiltered(node)) {
                        return node
                    }
                }
            }
        }
        return null
    }

    /**
     * Walks the unfiltered children of node and descends into one whose rendered shape contains p,
     * as long as the depth setting shows the child's level; depth counts levels from the current
     * root, so children of the current root are at depth 1. When the layout algorithm does not
     * keep children inside their parent, children whose shape misses p are also searched and a
     * deeper hit is accepted. If no child yields a hit, node itself is returned, which is why
     * callers compare the result with the node they passed by identity.
     */
    private fun visit(model: TreeMapModel<N, Row, Column>, node: N, p: Point): N {
        for (child in model.getChildren(node)) {
            if (!model.filter.isFiltered(child)) {
                val shape = getRenderedShape(child)
                val depth: Int = model.getLevel(node) - model.getLevel(model.currentRoot!!)
                val algorithm: Algorithm = model.settings.getColumnSettings(model.getGroupByColumn(node)).algorithm
                if (model.settings.depth!!.display(depth + 1) && algorithm.isCompatible(model.getShape(node))) {
                    if (shape == null && !model.hasNoChildren(node)) {
                        val visited: N = visit(model, child, p)
                        if (visited !== child) {
                            return visited
                        }
                    } else if (contains(p, shape)) {
                        return visit(model, child, p)
                    } else if (!algorithm.isChildContained()) {
                        if (contains(p, shape)) {
                            return child
                        }
                        val visited: N = visit(model, child, p)
                        if (visited !== child) {
                            return visited
                        }
                    }
                }
            }
        }
        return node
    }

    /**
     * Text shapes are hit-tested by their bounding box rather than by their exact outline.
     */
    override fun contains(p: Point, shape: Shape): Boolean {
        return if (shape is TextShape) shape.bounds2D.contains(p) else shape.contains(p)
    }

    /**
     * Collects the leaves whose rendered shape intersects rect, adding the current root itself
     * when it has no children; unlike getNode, filtered nodes are not skipped. It requires a
     * current root and returns null when there is no model or rectangle.
     */
    override fun getNodes(rect: Rectangle?): List<N>? {
        if (model != null && rect != null) {
            val nodes: MutableList<N?> = ArrayList()
            val currentRoot: N = model!!.currentRoot!!
            val rootShape: Shape = getRenderedShape(currentRoot)
            if (rootShape.intersects(rect)) {
                if (model!!.hasNoChildren(currentRoot)) {
                    nodes.add(currentRoot)
                }
                visit(model!!, currentRoot, rect, nodes)
            }
            return nodes as List<N>
        }
        return null
    }

    /**
     * Recurses into every intersecting child, including parents, but adds only leaves; children of
     * a node that misses rect are never visited. The returned node is not used by getNodes.
     */
    private fun visit(model: TreeMapModel<N, Row, Column>, node: N, rect: Rectangle, nodes: MutableList<N?>): N {
        for (child in model.getChildren(node)) {
            val shape = getRenderedShape(child)
            if (shape.intersects(rect)) {
                if (model.hasNoChildren(child)) {
                    nodes.add(child)
                }
                visit(model, child, rect, nodes)
            }
        }
        return node
    }

    override fun worldToScreenRectangle(rectangle: Rectangle2D): Rectangle {
        // Each edge is rounded on its own and the size is taken from the rounded edges, so
        // neighbouring rectangles share edges: if minX maps to 10.4 and maxX to 20.6, x1 is 10, x2
        // is 21 and the width is 11.
        val x1: Int = Math.rint(screenTransform.getX().worldToScreenPrecise(rectangle.minX)).toInt()
        val x2: Int = Math.rint(screenTransform.getX().worldToScreenPrecise(rectangle.maxX)).toInt()
        val y1: Int = Math.rint(screenTransform.getY().worldToScreenPrecise(rectangle.minY)).toInt()
        val y2: Int = Math.rint(screenTransform.getY().worldToScreenPrecise(rectangle.maxY)).toInt()
        val width: Int = x2 - x1
        val height: Int = y2 - y1
        // A negative width or height collapses to a zero-size rectangle at (x1, y1).
        return if (width >= 0 && height >= 0) Rectangle(x1, y1, width, height) else Rectangle(x1, y1, 0, 0)
    }

    override fun worldToScreenPrecise(rectangle: Rectangle2D): Rectangle2D {
        val x1: Double = screenTransform.getX().worldToScreenPrecise(rectangle.minX)
        val x2: Double = screenTransform.getX().worldToScreenPrecise(rectangle.maxX)
        val y1: Double = screenTransform.getY().worldToScreenPrecise(rectangle.minY)
        val y2: Double = screenTransform.getY().worldToScreenPrecise(rectangle.maxY)
        val width: Double = x2 - x1
        val height: Double = y2 - y1
        // Same edge mapping as worldToScreenRectangle but without rounding, so fractional screen
        // positions are kept.
        return if (width >= 0 && height >= 0) Rectangle2D.Double(x1, y1, width, height) else Rectangle2D.Double(x1, y1, 0.0, 0.0)
    }

    override val zoomFactor: Float get() {
        // Per axis this is the full extent divided by the visible extent; with an x range of 1000
        // showing 250 and a y range of 800 showing 400, the factors are 4 and 2 and the result is
        // 2.
        val zoomFactorX: Float = (xRangeModel.maximumExtent / xRangeModel.extent).toFloat()
        val zoomFactorY: Float = (yRangeModel.maximumExtent / yRangeModel.extent).toFloat()
        return Math.min(zoomFactorX, zoomFactorY)
    }

    /**
     * Paints the view: the pre renderers, the grey pre-progressive ones only while a progressive
     * model is still at work, the progressive and the post renderers, then each shown tool tip at
     * its popup's place.
     */
    fun render(g: TGraphics) {
        val progress = model?.workerFuture
        // The pre-progressive renderers are painted only while progressive rendering is enabled
        // and the model reports itself dirty.
        val renderers = if (progressive != Progressive.Disabled && model?.isDirty == true) listOf(preRenderers, preProgressiveRenderers, progressiveRenderers, postRenderers) else listOf(preRenderers, progressiveRenderers, postRenderers)
        // Each renderer receives the model's worker future as its progress argument.
        renderers.forEach { list -> list.forEach { it.paint(g, this, progress) } }
        for (tip in listOfNotNull(toolTip, selectionToolTip)) {
            // A tip without a popup location is skipped; save and restore keep one tip's
            // translation from reaching the next tip.
            val p = tip.getPopupLocation() ?: continue
            g.save()
            g.translate(p.ix.toDouble(), p.iy.toDouble())
            tip.paintBackground(g)
            tip.paintText(g)
            g.restore()
        }
        // Cleared only after every renderer and tip has been painted.
        isDirty = false
    }

    override fun repaint() {
        // An immediate repaint, with a delay of 0 ms.
        repaint(0)
    }

    /**
     * Repaints an area after a certain delay.
     * @param delay     delay in ms
     */
    protected abstract fun repaint(delay: Long)

    protected abstract fun updateSize()

    /**
     * Clears probing, then scans the nodes breadth-first from the current root for ones whose
     * rendered shape contains (x, y). A leaf hit resets the ranges to the whole world and makes
     * the model root current again; otherwise the second containing parent in scan order becomes
     * the current root, also at full zoom. When nothing matches, nothing changes.
     */
    override fun drill(x: Int, y: Int) {
        val node: N = model!!.currentRoot!!
        model!!.probing.clearSelection()
        val location = Point(x, y)
        val v: MutableList<N> = ArrayList()
        for (treeMapNode in model!!.breadthFirstIterator(node)) {
            if (contains(location, getRenderedShape(treeMapNode))) {
                if (model!!.hasNoChildren(treeMapNode)) {
                    val r = world
                    zoom(false, r.minX, r.maxX, r.minY, r.maxY)
                    model!!.currentRoot = model!!.root
                    break
                } else {
                    v.add(treeMapNode)
                    if (v.size > 1) {
                        val r = world
                        zoom(false, r.minX, r.maxX, r.minY, r.maxY)
                        model!!.currentRoot = v[1]
                        break
                    }
                }
            }
        }
    }

    override fun drillDown() {
        // Climbs from the probed node to the ancestor whose parent is the current root; that
        // ancestor becomes the new root only if it has children, and a null probed node changes
        // nothing.
        var n: N = model!!.probing.getSelected()
        if (n != null) {
            do {
                if (model!!.getParent(n) === model!!.currentRoot) {
                    break
                }
                n = model!!.getParent(n) as N
            } while (n != null)
        }

        if (n != null && !model!!.hasNoChildren(n)) {
            // Resets the ranges to the whole world before changing the root, so the new root is
            // shown unzoomed.
            zoom(false, xRangeModel.minimum, xRangeModel.maximum, yRangeModel.minimum, yRangeModel.maximum)
            model!!.currentRoot = n
        }
    }

    override fun drillUp() {
        // Does nothing to the root when the current root is already the model root; otherwise it
        // moves one level up at full zoom.
        model!!.probing.clearSelection()
        val n: N = model!!.currentRoot!!
        if (!model!!.isRoot(n)) {
            zoom(false, xRangeModel.minimum, xRangeModel.maximum, yRangeModel.minimum, yRangeModel.maximum)
            model!!.currentRoot = model!!.getParent(model!!.currentRoot!!)!!
        }
    }

    override fun zoomIn() {
        // Finds the child of the current root that holds the probed node, climbing parents as
        // drillDown does, and zooms only when that child has children.
        var n: N = model!!.probing.getSelected()
        if (n != null) {
            do {
                if (model!!.getParent(n) === model!!.currentRoot) {
                    break
                }
                n = model!!.getParent(n) as N
            } while (n != null)
        }

        if (n != null && !model!!.hasNoChildren(n)) {
            val r: Rectangle2D = model!!.getBounds(n)
            val world = this.world
            var xExtent: Double = r.width
            var yExtent: Double = r.height
            val xRangeRatio: Double = xExtent / world.width
            val yRangeRatio: Double = yExtent / world.height
            // The larger ratio keeps the world's aspect and still fits the node: in a 1000 by 500
            // world, node bounds of 200 by 50 give ratios 0.2 and 0.1, so the window becomes 200
            // by 100.
            val rangeRatio = Math.max(xRangeRatio, yRangeRatio)
            xExtent = rangeRatio * world.width
            yExtent = rangeRatio * world.height
            var x1: Double = r.x
            var x2: Double = x1 + xExtent
            // The y window is flipped against world.maxY: with maxY 500, r.y 100 and a y extent of
            // 100, y1 is 300 and y2 is 400.
            var y1: Double = world.maxY - (r.y + yExtent)
            var y2: Double = world.maxY - r.y
            // These checks slide the window back inside the world while keeping its size.
            if (x1 < world.minX) {
                x1 = world.minX
                x2 = x1 + xExtent
            }
            if (x2 > world.maxX) {
                x1 = world.maxX - xExtent
                x2 = world.maxX
            }
            if (y1 < world.minY) {
                y1 = world.minY
                y2 = y1 + yExtent
            }
            if (y2 > world.maxY) {
                y1 = world.maxY - yExtent
                y2 = world.maxY
            }
            zoom(true, x1, x2, y1, y2)
        }
    }

    override fun zoomOut() {
        // Zooms out to the whole world without changing the current root.
        val r = world
        zoom(true, r.minX, r.maxX, r.minY, r.maxY)
    }
}
