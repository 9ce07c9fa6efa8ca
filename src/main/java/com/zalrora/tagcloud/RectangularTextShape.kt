/*
 * Represents a piece of text in a font by its axis-aligned rectangle, which is either measured
 * through IHeadless or given directly. Intersection, bounds and path iteration all pass straight
 * to that rectangle. contains checks the edges itself, counting only the left and top edges as
 * inside. Transforming builds a new shape from the transformed rectangle and a rescaled font. To
 * get that rectangle, transformBounds maps the two corners directly when isOrthogonal holds, and
 * otherwise takes the bounds of the transformed outline.
 */
package com.zalrora.tagcloud

import org.jetbrains.skia.Font
import org.mkui.font.deriveFontSize
import org.mkui.font.getFontSize
import org.mkui.geom.AffineTransform
import org.mkui.geom.PathIterator
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.IHeadless
import kotlin.math.hypot

/**
 * {@code RectangularTextShape} is a basic text shape.
 */
class RectangularTextShape : TextShape {
  override val text: String
  override var font: Font
  private val shape: Rectangle2D

  constructor(headless: IHeadless, font: Font, text: String) {
    // Copies the measured string bounds into a new rectangle that this shape keeps.
    val r = headless.getStringBounds(null, font, text)
    shape = Rectangle2D.Double(r.x, r.y, r.width, r.height)
    this.font = font
    this.text = text
  }

  constructor(font: Font, text: String, shape: Rectangle2D) {
    this.font = font
    this.text = text
    this.shape = shape
  }

  override val isTextOutline = false

  override val bounds2D: Rectangle2D
    get() = shape.bounds2D

  override fun intersects(r: Rectangle2D): Boolean {
    return shape.intersects(r)
  }

  override fun contains(point: Point2D): Boolean {
    val x = point.x
    val y = point.y
    val x0 = shape.x
    val y0 = shape.y
    // Left and top edges count as inside, right and bottom do not: with x 0 and width 10, x=10 is
    // outside.
    return x >= x0 && y >= y0 && x < x0 + shape.width && y < y0 + shape.height
  }

  override fun getPathIterator(): PathIterator {
    return shape.getPathIterator()
  }

  fun getPathIterator(at: AffineTransform?): PathIterator {
    return shape.getPathIterator(at)
  }

  fun getFlattenPathIterator(flatness: Double): PathIterator {
    return shape.getFlattenPathIterator(flatness)
  }

  /**
   * Synchronized because the call reads this shape's font while building the transformed copy.
   */
  @Synchronized
  override fun createTransformedShape(at: AffineTransform?): Shape {
    // The copy's font is rescaled by the length of the transformed vertical unit, so a scaleY of 2
    // turns a 12-point font into 24 and a quarter turn keeps 12; this shape's own font stays.
    val scaledFont = font.deriveFontSize(hypot(at!!.shearX, at.scaleY) * font.getFontSize())
    return RectangularTextShape(scaledFont, text, transformBounds(shape, at))
  }


  companion object {
    fun transformBounds(rect: Rectangle2D, at: AffineTransform): Rectangle2D {
      val dstRect: Rectangle2D
      // Rotated or sheared transforms need the bounds of the transformed outline, which can be
      // larger than the source rectangle.
      if (!isOrthogonal(at)) {
        dstRect = at.createTransformedShape(rect)!!.bounds2D
      } else {
        if (rect is Rectangle2D.Double) {
          val coords = DoubleArray(4)
          coords[0] = rect.x
          coords[1] = rect.y
          coords[2] = rect.x + rect.width
          coords[3] = rect.y + rect.height
          // Maps both corners in place: with scale 2 and translate 5, corners (1,1) and (3,2)
          // become (7,7) and (11,9), giving width 4 and height 2.
          at.transform(coords, 0, coords, 0, 2)
          dstRect = Rectangle2D.Double(
              coords[0], coords[1],
              coords[2] - coords[0],
              coords[3] - coords[1]
          )
        } else {
          val coords = DoubleArray(4)
          coords[0] = rect.x
          coords[1] = rect.y
          coords[2] = coords[0] + rect.width
          coords[3] = coords[1] + rect.height
          at.transform(coords, 0, coords, 0, 2)
          dstRect = Rectangle2D.Double(
              coords[0], coords[1],
              coords[2] - coords[0],
              coords[3] - coords[1]
          )
        }
      }
      return dstRect
    }

    // True when the transform has no rotation or general component.
    fun isOrthogonal(at: AffineTransform): Boolean {
      val t = at.type
      return (t and 0x38) == 0
    }
  }
}
