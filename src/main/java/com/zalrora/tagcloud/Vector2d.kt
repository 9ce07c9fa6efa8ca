/*
 * A 2D vector on Tuple2d; the dot of (1,2) and (3,4) is 11.
 */
package com.zalrora.tagcloud

class Vector2d(x: Double, y: Double) : Tuple2d(x, y) {

  constructor() : this(0.0, 0.0)

  fun dot(other: Vector2d): Double {
    return x * other.x + y * other.y
  }
}
