/*
 * Represents one tag-cloud word as a text outline built once at font size 40, centred, scaled by
 * the word's relative size and, for vertical words, turned a quarter turn. Placement only moves a
 * location point and the matching bounding-box hierarchy, which is what overlap tests compare. The
 * layout shape is that fixed outline translated to the current location.
 */
package com.zalrora.tagcloud

import kotlin.math.PI
import org.jetbrains.skia.Font
import org.mkui.font.deriveFontSize
import org.mkui.geom.AffineTransform
import org.mkui.geom.Shape

/**
 * The class used to represent each word in the cloud.
 */
class DefaultWord<N>(textShapeFactory: TextShapeFactory, val text: String, val size: Double, override val treeMapNode: N, orientation: Orientation, nSubdivisions: Int, font: Font) : Word<N> {
    private val location = Point2d()

    private val normedAndCenteredShape: TextShape

    private val hierarchicalBoundingBoxes: HierarchicalBoundingBoxes

    init {

        // The outline is built at size 40 whatever size the given font has; the final size comes
        // from the scale by the relative size below.
        val font = font.deriveFontSize(40.0)
        val textShape = textShapeFactory.createTextShape(text, font)

        // Center normalized shape
        val renderSizeBounds = textShape.bounds2D
        // Shifts left by half the width and down by half the height, for example by −50 and +15
        // for bounds of 100 by 30; this centres outlines whose left edge is at x = 0 and whose
        // baseline is at y = 0.
        var normedAndCenteredShape = textShape.createTransformedShape(
                AffineTransform.getTranslateInstance(-renderSizeBounds.width / 2.0f, renderSizeBounds.height / 2.0f)) as TextShape

        // Scale word to size
        normedAndCenteredShape = normedAndCenteredShape.createTransformedShape(
                AffineTransform.getScaleInstance(size, size)) as TextShape

        // Rotates about the origin after scaling, so the centred outline stays centred.
        if (orientation == Orientation.Vertical) {
            normedAndCenteredShape = normedAndCenteredShape.createTransformedShape(AffineTransform.getRotateInstance(PI / 2.0)) as TextShape
        }

        this.normedAndCenteredShape = normedAndCenteredShape
        // The box hierarchy is built once from the untranslated outline with factor 1.25; later
        // moves only translate it.
        this.hierarchicalBoundingBoxes = HierarchicalBoundingBoxes(this.normedAndCenteredShape, nSubdivisions, 1.25)
    }

    /**
     * Compares only the box hierarchies, not the exact outlines; the other word must be a
     * DefaultWord, or the cast throws.
     */
    override fun intersects(otherWord: Word<N>?): Boolean {
        return hierarchicalBoundingBoxes.intersects((otherWord as DefaultWord<N>).hierarchicalBoundingBoxes)
    }

    /**
     * Used by [java.util.Collections.sort] in order to sort words by size.
     *
     */
    override fun compareTo(other: Word<N>?): Int {
        // Orders by relative size in ascending order, and equal sizes compare as 0; the other word
        // must be a DefaultWord.
        return size.compareTo((other as DefaultWord<N>).size)
    }


    /**
     * Location and box translation must change together, so that overlap tests match the shape
     * returned for layout.
     */
    fun setLocation(xPos: Double, yPos: Double) {
        location.set(xPos, yPos)
        hierarchicalBoundingBoxes.setTranslation(xPos, yPos)
    }

    /**
     * Returns a new translated copy on each call, leaving the stored outline unchanged.
     */
    override fun getShapeForLayout(): TextShape {
        return this.normedAndCenteredShape.createTransformedShape(AffineTransform.getTranslateInstance(location.x, location.y)) as TextShape
    }

    override fun setLocation(position: Point2d?) {
        setLocation(position!!.x, position.y)
    }

    override fun toString(): String {
        return "Word{" +
                "text='" + text + '\'' +
                ", size=" + size +
                ", child=" + treeMapNode +
                ", location=" + location +
                ", normedAndCenteredShape=" + normedAndCenteredShape +
                ", hierarchicalBoundingBoxes=" + hierarchicalBoundingBoxes +
                '}'
    }
}
