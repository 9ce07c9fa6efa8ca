package com.zalrora

import com.macrofocus.common.command.Future
import com.zalrora.crossplatform.TGraphics

/**
 * One step of painting a treemap view, run by the view's renderer lists in order.
 */
interface TreeMapRenderer<N, Row, Column> {
    /**
     * Paints onto [g]; [progress] is the model's running work, if any.
     */
    fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?)
}
