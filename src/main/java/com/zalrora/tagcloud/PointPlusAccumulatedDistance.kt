/*
 * Keeps its own Point2d copy of the point together with a distance.
 */
package com.zalrora.tagcloud

class PointPlusAccumulatedDistance(pointOnPath: Point2d, val accumulatedDistance: Double) {
    val pointOnPath: Point2d = Point2d(pointOnPath)
}
