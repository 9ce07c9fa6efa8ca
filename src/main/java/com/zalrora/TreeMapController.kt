package com.zalrora

/**
 * Turns the input on a [TreeMapView] into probing, selection, drilling, zooming and panning.
 */
interface TreeMapController<N, Row, Column> {
    /**
     * Sets the view whose input this controller handles, or `null` for none.
     */
    fun setView(view: TreeMapView<N, Row, Column>?)

    /**
     * Turns zooming on or off for the input of the view given to setView.
     */
    fun setZoomingEnabled(zoomingEnabled: Boolean)

    fun isZoomingEnabled(): Boolean
}
