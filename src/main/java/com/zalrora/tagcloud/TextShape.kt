package com.zalrora.tagcloud

import org.jetbrains.skia.Font
import org.mkui.geom.AffineTransform
import org.mkui.geom.Shape

/**
 * {@code TextShape} extends the {@link
 * Shape} interface by adding a symbol representation.
 */
interface TextShape : Shape {

  /**
   * Text may be null here, while the rectangular shape always has text.
   */
  val text: String?

  val font: Font
  /**
   * Returns true if the text should be drawn as an outline, false if the text should be
   * drawn as an fill.
   */
  val isTextOutline: Boolean

  /**
   * Returns a new text shape that is created through a translation, scaling and rotation of this [TextShape].
   */
  fun createTransformedShape(at: AffineTransform?): Shape

}
