/*
 * Holds the per-node state of a treemap: size, level, color, layout shape and a link to the
 * parent, plus cushion shading derived from the shape. Subclasses supply the children, the row and
 * the node name, and the model supplies settings, cell values and numeric ranges. The shape and
 * color setters throw away the cached Cushion and the softly held cushion image, so getCushion,
 * getCushionImage and cushionColor rebuild them on next use. A node's cushion is built on its
 * parent's cushion unless the parent is the root, so cushions are computed top-down through
 * getParent.
 */
package com.zalrora

import java.lang.ref.SoftReference

import org.mkui.color.MkColor
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage

/**
 * [TreeMapNode] implementation.
 */
abstract class AbstractTreeMapNode<Row : Any?, Column : Any?> protected constructor(
    protected val model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>
) : MutableTreeMapNode<Column> {

    /**
     * The size of the node.
     */
    override var size = 1.0

    private var _shape: Shape? = null

    private var _cushion: Cushion? = null

    /**
     * The image is held through a SoftReference, so the garbage collector may clear it when memory
     * is short; getCushionImage then builds it again.
     */
    private var _cushionImageReference: SoftReference<CPImage>? = null

    private var _parent: AbstractTreeMapNode<Row, Column>? = null

    /**
     * The level of the node in the treemap.
     */
    override var level = 0

    /**
     * The color of the node.
     * <br></br>By default, the color is the light gray of the model's color factory.
     */
    override var color: MkColor? = model.colorFactory.lightGray
        /**
         * The cached image is painted with this color, so it is flushed and dropped along with the
         * cushion.
         */
        set (c) {
            field = c
            _cushion = null
            _cushionImageReference?.get()?.flush()
            _cushionImageReference = null
        }

    abstract fun getChildCount(): Int

    fun getParent(): AbstractTreeMapNode<Row, Column>? = _parent

    fun isRoot(): Boolean = _parent == null

    abstract fun getChildren(): Iterable<AbstractTreeMapNode<Row, Column>>?

    abstract fun getChildrenOfTypeParent(): Iterable<AbstractTreeMapNode<Row, Column>>?

    abstract fun getRow(): Row?

    fun getPath(): Array<AbstractTreeMapNode<*, *>> {
        // A root node's path holds only itself.
        val parent = getParent() ?: return arrayOf(this)

        // There are parent.level + 2 slots: one for each ancestor from level 0 to parent.level,
        // plus this node. For example, a parent at level 2 gives 4 slots.
        val path = arrayOfNulls<AbstractTreeMapNode<*, *>>(parent.level + 2)
        var i = path.size - 1
        var entry: AbstractTreeMapNode<*, *> = this
        // The array is filled from the end backwards, so the root ends up at index 0.
        path[i--] = entry
        while (true) {
            entry = entry.getParent() ?: break
            path[i--] = entry
        }

        // The cast assumes every slot was filled, which holds when each node's level is one more
        // than its parent's.
        @Suppress("UNCHECKED_CAST")
        return path as Array<AbstractTreeMapNode<*, *>>
    }

    abstract fun add(newChild: AbstractTreeMapNode<Row, Column>)

    abstract fun findChild(name: Any?): AbstractTreeMapNode<Row, Column>?

    abstract fun getNodeName(): Any?

    fun setParent(parent: AbstractTreeMapNode<Row, Column>) {
        _parent = parent
        // The level is copied from the parent when the link is made, so a later change to the
        // parent's level does not reach this node.
        level = parent.level + 1
    }

    override var shape: Shape?
        get() = _shape
        set (shape) {
            // Assigning a non-null shape equal to the current one keeps the caches. Any other
            // assignment, including null, resets them.
            if (_shape != null && _shape == shape) {
                return
            }

            this._shape = shape

            _cushion = null
            _cushionImageReference?.get()?.flush()
            _cushionImageReference = null
        }

    /**
     * Reads return the plain shape, and writes are ignored.
     */
    override var nestedShape: Shape?
        get() = shape
        set(value) {}

    fun getLabelName(): String? {
        val settings = model.settings
        val backgroundColumn = settings.backgroundColumn
        // For a node without children, a configured background column wins, and the label is the
        // model's value in that column.
        if (backgroundColumn != null && hasNoChildren()) {
            return model.getValueAt(this, backgroundColumn)?.toString()
        }
        val labelsColumns = settings.labelsColumns
        // If there is no background column, a leaf uses the first labels column when it is
        // non-null. Every other case falls back to the node name.
        return if (labelsColumns.isNotEmpty()) {
            val column = labelsColumns[0]
            if ((column != null) && hasNoChildren()) {
                model.getValueAt(this, column)?.toString()
            } else {
                getNodeName()?.toString()
            }
        } else {
            getNodeName()?.toString()
        }
    }

    /**
     * The value is mapped linearly onto the column's min to max range. For example, min 10, max 30
     * and value 20 give 0.5. If any of the three is null, the result is null.
     */
    protected fun worldToNormalized(value: Number?, columnIndex: Column?): Number? {
        val min = model.getNumericMin(columnIndex)
        val max = model.getNumericMax(columnIndex)
        val newValue: Number?
        if (min != null && max != null && value != null) {
            val range = (max.toDouble() - min.toDouble())
            newValue = (value.toDouble() - min.toDouble()) / range
        } else {
            newValue = null
        }
        return newValue
    }

    /**
     * This is the inverse of worldToNormalized. For example, 0.5 with min 10 and max 30 gives 20.
     */
    protected fun normalizedToWorld(value: Number?, columnIndex: Column?): Number? {
        val min = model.getNumericMin(columnIndex)
        val max = model.getNumericMax(columnIndex)

        val newValue: Number?
        if (min != null && max != null && value != null) {
            val range = max.toDouble() - min.toDouble()
            newValue = value.toDouble() * range + min.toDouble()
        } else {
            newValue = null
        }
        return newValue
    }

    override val bounds: Rectangle2D?
        get() = shape?.bounds2D

    protected val self: AbstractTreeMapNode<Row, Column>
        get() = this

    override fun toString(): String {
        return getLabelName()!!
    }

    fun getCushion(): Cushion? {
        // A non-null cached cushion is returned at once.
        if (_cushion != null) {
            return _cushion
        }

        var cushion: Cushion? = null
        val parent = getParent()
        // For the root, or for a node without a shape, no cushion is made and null is returned.
        if (parent != null && shape != null) {
            // A shape that is not a Rectangle is reduced to its bounding box, with each coordinate
            // truncated to Int.
            val bounds: Rectangle = shape as? Rectangle ?: shape!!.bounds2D.let { box ->
                Rectangle(
                        box.x.toInt(),
                        box.y.toInt(),
                        box.width.toInt(),
                        box.height.toInt())
            }

            val left = bounds.ix
            val right = bounds.ix + bounds.iwidth
            val top = bounds.iy
            val bottom = bounds.iy + bounds.iheight
            // Children of the root get a base cushion. Deeper nodes build on the parent's cushion,
            // which recursively computes the cushions of all ancestors below the root.
            if (parent.getParent() == null) {
                cushion = Cushion(model, left, right, bounds.iwidth, top,
                        bottom, bounds.iheight)
            } else {
                cushion = Cushion(parent.getCushion(), model, left, right,
                        bounds.iwidth, top, bottom, bounds.iheight)
            }
        }
        // A null result leaves _cushion null, so the next call tries again.
        return cushion.also { _cushion = it }
    }

    /**
     * Returns the cushion raster image for this node.
     */
    fun getCushionImage(): CPImage? {
        // The image is built on first use, or after the soft reference has been cleared. It is
        // null when the node has no shape.
        val image: CPImage?
        if (_cushionImageReference == null) {
            image = createCushionImage()
            image?.let {
                _cushionImageReference = SoftReference(it)
            }
        } else {
            var existingImage = _cushionImageReference!!.get()
            if (existingImage == null) {
                existingImage = createCushionImage() ?: return null
                _cushionImageReference = SoftReference(existingImage)
            }
            image = existingImage
        }

        return image
    }

    private fun createCushionImage(): CPImage? {
        if (shape == null) {
            return null
        }

        val bounds: Rectangle = shape as? Rectangle ?: shape!!.bounds2D.let { box ->
            Rectangle(
                    box.x.toInt(),
                    box.y.toInt(),
                    box.width.toInt(),
                    box.height.toInt())
        }

        // Both sides are at least 1, so a zero-sized shape still gives a 1x1 image.
        val width = bounds.iwidth.coerceAtLeast(1)
        val height = bounds.iheight.coerceAtLeast(1)
        val image = CPImage(width, height)
        // The cushion fills the pixels with this node's color over the bounding box.
        getCushion()!!.fillRaster(model, color, bounds.ix, bounds.iy, width, height, image)

        return image
    }

    /**
     * This is a single shading color that the cushion computes over the same box that
     * createCushionImage uses. It is null without a shape.
     */
    val cushionColor: MkColor?
        get() {
            shape ?: return null

            val bounds: Rectangle = shape as? Rectangle ?: shape!!.bounds2D.let { box ->
                Rectangle(
                        box.x.toInt(),
                        box.y.toInt(),
                        box.width.toInt(),
                        box.height.toInt())
            }

            val width = bounds.iwidth.coerceAtLeast(1)
            val height = bounds.iheight.coerceAtLeast(1)
            return getCushion()!!.computeColor(model, color, bounds.ix, bounds.iy, width, height)
        }
}
