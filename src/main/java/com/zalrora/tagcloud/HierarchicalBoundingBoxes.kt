package com.zalrora.tagcloud

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Boxes covering a shape, for fast overlap tests: the shape's bounds, split into quarters that
 * still touch the shape, down to [levels] splits. A box whose four quarters all touch the shape
 * is kept whole. Each box is grown by [growth] about its centre, which keeps a gap between words.
 * [setTranslation] moves all boxes at once.
 */
class HierarchicalBoundingBoxes(shape: Shape, private val levels: Int, private val growth: Double) {
    private class Box(val x: Double, val y: Double, val w: Double, val h: Double, val children: List<Box>)

    private val root: Box
    private var tx = 0.0
    private var ty = 0.0

    init {
        val b = shape.bounds2D
        root = build(shape, b.x, b.y, b.width, b.height, 0)
    }

    private fun build(shape: Shape, x: Double, y: Double, w: Double, h: Double, level: Int): Box {
        var children = emptyList<Box>()
        if (level < levels) {
            // Only the quarters that touch the shape are kept for splitting.
            val quarters = listOf(0.0 to 0.0, 0.5 to 0.0, 0.0 to 0.5, 0.5 to 0.5)
                .filter { (fx, fy) -> shape.intersects(Rectangle2D.Double(x + fx * w, y + fy * h, w / 2, h / 2)) }
            // If all four quarters touch, a split saves nothing, so the box stays whole with no
            // children.
            if (quarters.size < 4) {
                children = quarters.map { (fx, fy) -> build(shape, x + fx * w, y + fy * h, w / 2, h / 2, level + 1) }
            }
        }
        // Growth 1.2 on a 10-wide box adds 1 on each side: 12 wide around the same centre.
        val gw = w * (growth - 1) / 2
        val gh = h * (growth - 1) / 2
        return Box(x - gw, y - gh, w + 2 * gw, h + 2 * gh, children)
    }

    /**
     * Replaces the previous translation rather than adding to it.
     */
    fun setTranslation(x: Double, y: Double) {
        tx = x
        ty = y
    }

    fun intersects(other: HierarchicalBoundingBoxes): Boolean = intersects(root, other, other.root)

    private fun intersects(a: Box, other: HierarchicalBoundingBoxes, b: Box): Boolean {
        // Boxes are stored untranslated; each side's translation is added here at every level.
        val ax = a.x + tx
        val ay = a.y + ty
        val bx = b.x + other.tx
        val by = b.y + other.ty
        // Boxes that only touch at an edge do not count as overlapping.
        if (ax >= bx + b.w || bx >= ax + a.w || ay >= by + b.h || by >= ay + a.h) return false
        return when {
            // Two overlapping boxes with no children count as a hit.
            a.children.isEmpty() && b.children.isEmpty() -> true
            // open the larger box first
            b.children.isEmpty() || (a.children.isNotEmpty() && a.w * a.h >= b.w * b.h) -> a.children.any { intersects(it, other, b) }
            else -> b.children.any { intersects(a, other, it) }
        }
    }

    override fun toString(): String = "HierarchicalBoundingBoxes[x=${root.x + tx}, y=${root.y + ty}, w=${root.w}, h=${root.h}]"
}
