package com.zalrora.tagcloud

import com.macrofocus.common.properties.MutableProperty
import com.zalrora.Algorithm
import org.jetbrains.skia.Font

/**
 * Settings for a tag cloud algorithm: a tag limit, a subdivision count read and written through a
 * getter and setter, and mutable font, orientation and spiral properties whose names are kept as
 * constants.
 */
interface TagCloudAlgorithm : Algorithm {

  var maxTags: Int

  fun getnSubdivisions(): Int

  fun setnSubdivisions(nSubdivisions: Int)

  val font: MutableProperty<Font?>
  val orientationMode: MutableProperty<OrientationMode>
  val spiral: MutableProperty<Spiral>

  enum class OrientationMode {
    AllHorizontal, HorizontalAndVertical
  }

  enum class Spiral {
    Archimedean, Rectangular
  }

  companion object {

    const val PROPERTY_FONT = "font"
    const val PROPERTY_ORIENTATIONMODE = "orientationMode"
    const val PROPERTY_SPIRAL = "spiral"
  }
}
