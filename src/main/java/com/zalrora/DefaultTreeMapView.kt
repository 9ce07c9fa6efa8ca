/*
 * A tree map view that draws onto a lazily built TreeMapCanvas and keeps its scroll ranges in step
 * with the canvas size. The init block registers two things on the canvas. One is a size listener
 * that first writes the canvas size into the model settings and then recomputes the x and y ranges
 * and the screen transform. The other is a drawing layer that hands every paint to render. Repaint
 * requests only restart a timer, and the timer's trigger repaints the canvas. Mouse, key and
 * context menu listeners are passed straight through to the canvas.
 */
package com.zalrora

import com.macrofocus.common.crossplatform.CPHelper
import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.timer.CPTimer
import com.macrofocus.common.timer.CPTimerListener
import com.macrofocus.license.LicenseModel
import com.zalrora.crossplatform.Headless
import com.zalrora.crossplatform.TGraphics
import com.zalrora.crossplatform.TGraphicsDrawing
import com.zalrora.crossplatform.TreeMapCanvas
import org.mkui.canvas.CPCanvas
import org.mkui.canvas.CanvasListener
import org.mkui.canvas.ContextMenuListener
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.color.MkColor
import org.mkui.geom.Point
import org.mkui.graphics.CPImage
import kotlin.math.max

class DefaultTreeMapView<N: Any, Row: Any, Column: Any> : AbstractTreeMapView<N, Row, Column>(Headless()) {

    /**
     * Built on first use, which is the init block below.
     */
    override val component: TreeMapCanvas<N, Row, Column> by lazy { TreeMapCanvas(this) }

    inner class NativeComponent(val view: DefaultTreeMapView<N, Row, Column>) {

        private val canvas = CPCanvas()

        private fun draw() {

        }

        fun getWidth(): Double {
            return canvas.width
        }

        fun getHeight(): Double {
            return canvas.height
        }

        fun redraw() {
            draw()
        }

    }

    // Coalesces repaint requests into a single canvas refresh
    protected val timer: CPTimer by lazy {
        // The 40 passed here is the timer delay; since repaint always restarts this same timer,
        // requests arriving closer together than that delay end in one component.repaint call.
        CPHelper.getInstance().createTimer("TreeMapViewUpdater", 40, false, object : CPTimerListener {
            override fun timerTriggered() {
                component.repaint()
            }
        })
    }

    override var model: TreeMapModel<N, Row, Column>?
        get() = super.model
        set(model) {
            // Both shared labelings get a new Headless each time a model is assigned, and this
            // happens before the base class receives the model.
            LabelingFactory.SURROUND.headless = Headless()
            LabelingFactory.COLORED_SURROUND.headless = Headless()

            super.model = model
        }

    /**
     * The size listener must call updateModelDimension before updateSize, because updateSize reads
     * model.settings.dimension and would otherwise work from the previous size.
     */
    init {
        component.addCanvasListener(object : CanvasListener {
            override fun sizeChange(width: Int, height: Int) {
                this@DefaultTreeMapView.updateModelDimension()
                this@DefaultTreeMapView.updateSize()
            }

        })
        component.addLayer(object : TGraphicsDrawing {
            override fun draw(g: TGraphics) {
                this@DefaultTreeMapView.render(g)
            }
        })
        updateModelDimension()
        updateSize()
    }

    /**
     * The delay argument is not used; every call just restarts the timer.
     */
    override fun repaint(delay: Long) {
        timer.restart()
    }

    private fun startDragging() {

    }

    private fun stopDragging() {

    }

    /**
     * The scrollable range is the larger of the model dimension and the canvas size, and the
     * visible extent is the canvas size. For example, a model of 800x600 on a 500x400 canvas gives
     * an x range of 0..800 with extent 500 and a y range of 0..600 with extent 400. Negative sizes
     * are clamped to zero.
     */
    override fun updateSize() {

        val modelSize = model?.settings?.dimension ?: Dimension(0, 0)
        val viewSize = Dimension(component.width.toInt(), component.height.toInt())

        val width = max(0.0, max(modelSize.width, viewSize.width))
        val height = max(0.0, max(modelSize.height, viewSize.height))
        val viewWidth = max(0, viewSize.iwidth)
        val viewHeight = max(0, viewSize.iheight)

        this.xRangeModel.setMinMax(0.0, width)
        this.yRangeModel.setMinMax(0.0, height)
        this.xRangeModel.maximumExtent = viewWidth.toDouble()
        this.yRangeModel.maximumExtent = viewHeight.toDouble()

        this.xRangeModel.setValue(0.0, this.xRangeModel.maximumExtent)
        // x starts at 0 while y starts at height minus extent, which is 600 - 400 = 200 in the
        // example above, so the view opens at the far end of the y range.
        this.yRangeModel.setValue(height - this.yRangeModel.maximumExtent, this.yRangeModel.maximumExtent)
        this.screenTransform.setScreenSize(viewWidth, viewHeight)
    }

    override fun setLicenseModel(licenseModel: LicenseModel?) {
    }

    override var progressive: Progressive
        get() = super.progressive
        set(value) {}

    /**
     * Does nothing without a model or when isUpdateModelDimension is false. Otherwise it copies
     * the canvas size into the model only when the dimension is not fixed. dimensionFixed must be
     * non-null here, or the !! throws.
     */
    override fun updateModelDimension() {

        model?.let { model ->

            if (isUpdateModelDimension) {

                if (!model.settings.dimensionFixed!!) {
                    model.settings.dimension = Dimension(component.width.toInt(), component.height.toInt())
                }

            }

        }


    }

    override fun getImage(): CPImage? = null

    override fun getToolTipImage(node: N): CPImage? = null

    /**
     * Points the shared tooltip at the given node just long enough to read its preferred location,
     * then puts the previous node back. toolTip must be non-null.
     */
    override fun getToolTipPreferredLocation(node: N): Point? {
        val oldNode = toolTip!!.node
        toolTip!!.node = node
        val p = toolTip!!.preferredLocation
        toolTip!!.node = oldNode
        return p
    }

    override fun waitUntilReady() {
        model?.waitUntilReady()
    }

    override fun getBackground(): MkColor? = null

    override var size: Dimension
        get() = Dimension(component.width.toInt(), component.height.toInt())
        set(dimension) {}


    override fun addMouseListener(l: MouseListener) {
        component.addMouseListener(l)
    }

    override fun addMouseMotionListener(l: MouseMotionListener) {
        component.addMouseMotionListener(l)
    }

    override fun addMouseWheelListener(l: MouseWheelListener) {
        component.addMouseWheelListener(l)
    }

    override fun addKeyListener(l: KeyListener) {
        component.addKeyListener(l)
    }

    override fun addContextMenuListener(l: ContextMenuListener) {
        component.addContextMenuListener(l)
    }

}
