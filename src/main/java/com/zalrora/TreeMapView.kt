package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.license.LicenseModel
import com.zalrora.crossplatform.Headless
import org.mkui.canvas.ContextMenuListener
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.color.MkColor
import org.mkui.component.CPComponent
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.mkui.rubberband.RubberBand
import org.mkui.transform.TwoDScreenTransform

/**
 * A tree map visual component.
 */
interface TreeMapView<N, Row, Column> {
    /**
     * Returns the canvas on which the tree map is drawn.
     *
     * @return the canvas
     */
    val component: CPComponent

    /**
     * Headless counterpart of this view, used for rendering without the interactive canvas.
     */
    val headless: Headless

    /**
     * Maps a shape given in world coordinates onto the current screen transform.
     */
    fun worldToScreen(shape: Shape): Shape
    /**
     * Tests the point against the shape, for hit testing.
     */
    fun contains(p: Point, shape: Shape): Boolean

    /**
     * Interval models of the visible world range along each axis. Changing them pans or zooms the
     * view.
     */
    val xRangeModel: MutableBoundedInterval
    val yRangeModel: MutableBoundedInterval

    /**
     * Requests a redraw. Setting isDirty marks the tree map as needing to be redrawn.
     */
    fun repaint()

    /**
     * @return `true` if in selection mode
     */
    /**
     * Sets selection mode.
     *
     * @param selectionMode `true` for selection mode, or `false` for probing mode
     */
    var isSelectionMode: Boolean

    /**
     * Transform between world coordinates and screen pixels. The screenToWorld and worldToScreen
     * conversions below work through it.
     */
    val screenTransform: TwoDScreenTransform

    /**
     * Accepts null.
     */
    fun setLicenseModel(licenseModel: LicenseModel?)

    /**
     * @return whether or not to display the timing information
     */
    /**
     * Sets whether or not to display the timing information.
     *
     * @param show `true` to display the timing information
     */
    var isShowTiming: Boolean

    /**
     * @return progressive value
     * @see Progressive
     */ /**
     * Sets the progressive value.
     *
     * @param progressive the progressive value
     * @see Progressive
     */
    var progressive: Progressive

    /**
     * @return whether or not to update the model dimension when resizing the view
     */
    /**
     * Sets whether or not to update the model dimension when resizing the view.
     * If turned to `false` then the resulting treemap has the size of the tight bounds of the tree.
     * If turned to `true` then the resulting treemap has the size of the view.
     *
     * @param updateModelDimension `true` to update the model dimension
     */
    var isUpdateModelDimension: Boolean

    /**
     * Update the model dimension.
     */
    fun updateModelDimension()

    /**
     * Returns the current model.
     *
     * @return the model
     */
    var model: TreeMapModel<N, Row, Column>?

    fun worldToScreen(node: N?): Shape?

    fun getRenderedShape(node: N): Shape?

    /**
     * Translate x coordinate from the screen coordinate system to the world coordinate system.
     *
     * @param x screen
     * @return world
     */
    fun screenToWorldX(x: Int): Double

    /**
     * Translate y coordinate from the screen coordinate system to the world coordinate system.
     *
     * @param y screen
     * @return world
     */
    fun screenToWorldY(y: Int): Double

    /**
     * Translate x coordinate from the world coordinate system to the screen coordinate system.
     *
     * @param x world
     * @return screen
     */
    fun worldToScreenX(x: Double): Int

    /**
     * Translate y coordinate from the world coordinate system to the screen coordinate system.
     *
     * @param y world
     * @return screen
     */
    fun worldToScreenY(y: Double): Int

    /**
     * Returns the viewport of the current view.
     *
     * @return the rectangle
     */
    val viewport: Rectangle2D

    /**
     * Full extent of the tree map in world coordinates, as opposed to the viewport, which is only
     * the visible part of it.
     */
    val world: Rectangle2D

    /**
     * Zooms to the world rectangle spanning x1 to x2 and y1 to y2. The arguments are ordered x1,
     * x2, y1, y2, not x, y, width, height.
     */
    fun zoom(animation: Boolean, x1: Double, x2: Double, y1: Double, y2: Double)

    /**
     * Returns the node under the screen point, or null if there is none. The point may itself be
     * null.
     */
    fun getNode(p: Point?): N?

    fun getNodes(rect: Rectangle?): List<N>?

    /**
     * Returns the rubber band.
     *
     * @return the rubber band
     */
    val rubberBand: RubberBand

    /**
     * Returns the zoom factor.
     *
     * @return the zoom factor. 0.9f is 90%
     */
    val zoomFactor: Float

    /**
     * A list of renderers to be called for every tree map rendering BEFORE rendering the treemap
     *
     * @return the collection
     */
    val preRenderers: Iterable<TreeMapRenderer<N, Row, Column>>

    /**
     * A list of renderers to be called for every progressive tree map rendering BEFORE rendering the treemap
     *
     * @return the collection
     */
    val preProgressiveRenderers: Iterable<TreeMapRenderer<N, Row, Column>>

    /**
     * A list of renderers to be called for every progressive tree map rendering
     *
     * @return the collection
     */
    val progressiveRenderers: Iterable<TreeMapRenderer<N, Row, Column>>

    /**
     * A list of renderers to be called for every tree map rendering AFTER rendering the treemap.
     *
     * @return the collection
     */
    val postRenderers: Iterable<TreeMapRenderer<N, Row, Column>>

    /**
     * @return `true` if the treemap needs to be redrawn
     * @see .repaint
     */
    /**
     * If `true` then mark the model dirty. This will force the tree map to be redrawn.
     *
     * @param dirty the dirty flag
     */
    var isDirty: Boolean

    /**
     * A custom label renderer used when drawing node labels.
     *
     * @return the label renderer
     */
    /**
     * Sets a custom label renderer used when drawing node labels.
     *
     * @param labelRenderer the label renderer
     */
    var labelRenderer: TreeMapLabelRenderer<N, Row, Column>?

    /**
     * Returns a custom header renderer.
     *
     * @return the header renderer
     */
    /**
     * Sets a custom header renderer.
     *
     * @param headerRenderer the header renderers
     */
    var headerRenderer: TreeMapHeaderRenderer<N, Row, Column>?

    /**
     * A custom tooltip renderer.
     *
     * @return the tooltip renderer
     */
    /**
     * Sets a custom tooltip renderer.
     *
     * @param tooltipRenderer the tooltip renderer
     */
    var tooltipRenderer: TreeMapTooltipRenderer<N, Row, Column>?

    fun worldToScreenRectangle(rectangle: Rectangle2D): Rectangle

    /**
     * Unlike worldToScreenRectangle, which returns an integer Rectangle, this keeps fractional
     * coordinates.
     */
    fun worldToScreenPrecise(rectangle: Rectangle2D): Rectangle2D

    /**
     * Returns the probing tool tip, or null when no tip is set.
     */
    var toolTip: TreeMapToolTip<N, Row, Column>?

    /**
     * Selection counterpart of getToolTip, and may also return null.
     */
    var selectionToolTip: TreeMapToolTip<N, Row, Column>?

    /**
     * Returns image that will be rendered if the component is drawn onto a device.
     *
     * @return the offscreen image
     */
    fun getImage(): CPImage?

    /**
     * Returns an image of the tool tip.
     *
     * @return the image of the active tool tip or `null` if no tip is active
     */
    fun getToolTipImage(node: N): CPImage?

    fun getToolTipPreferredLocation(node: N): Point?

    /**
     * Waits until there are no more background task running.
     */
    fun waitUntilReady()

    /**
     * Current background color of the view, which may be null.
     */
    fun getBackground(): MkColor?

    /**
     * Sets the size of the view. See isUpdateModelDimension for whether a resize also changes the
     * model dimension.
     */
    var size: Dimension

    /**
     * Input listener registration. Only add methods are declared here, so there is no way to
     * remove a listener through this interface.
     */
    fun addMouseListener(l: MouseListener)

    fun addMouseMotionListener(l: MouseMotionListener)

    fun addMouseWheelListener(l: MouseWheelListener)

    fun addKeyListener(l: KeyListener)

    fun addContextMenuListener(l: ContextMenuListener)

    /**
     * Drills at a screen position given in pixels, which is different from drillDown, which acts
     * on the probed or selected node.
     */
    fun drill(x: Int, y: Int)

    /**
     * Drills down on the probed or selected node.
     */
    fun drillDown()

    /**
     * Drills up from the root node.
     */
    fun drillUp()

    /**
     * Zooms in.
     */
    fun zoomIn()

    /**
     * Zooms out.
     */
    fun zoomOut()

    /**
     * Property name used to identify changes of the progressive setting.
     */
    companion object {
        const val PROPERTY_PROGRESSIVE = "progressive"
    }
}
