package com.zalrora.crossplatform

/**
 * One drawing on a [TreeMapCanvas], painted through a [TGraphics] each time the canvas paints.
 */
fun interface TGraphicsDrawing {
    /**
     * Called on every paint of the canvas, so it must draw everything each time.
     */
    fun draw(g: TGraphics)
}
