package com.zalrora.tagcloud

import org.jetbrains.skia.Font

/**
 * {@code TextShapeFactory} creates {@code TextShape}s.
 */
interface TextShapeFactory {
  /**
   * Text and font may both be null; each call returns a new shape.
   */
  fun createTextShape(text: String?, font: Font?): TextShape
}
