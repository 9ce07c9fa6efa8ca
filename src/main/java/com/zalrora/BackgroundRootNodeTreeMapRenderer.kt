/*
 * Clears the whole view to a background color before anything else is drawn. This happens only
 * when the model has a current root and that root already has a rendered shape.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.geom.Shape

class BackgroundRootNodeTreeMapRenderer<N, Row, Column>() :
    TreeMapRenderer<N, Row, Column> {
    override fun paint(
        g: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?
    ) {
        val model: TreeMapModel<N, Row, Column>? = view.model

        if (model != null && model.currentRoot != null) {
            val rootShape: Shape? = view.getRenderedShape(model.currentRoot!!)

            if (rootShape != null) {
                var background: MkColor? = model.settings.background

                // Fallback order: the model settings' background, then the view's own background,
                // then light grey (239, 239, 239).
                if (background == null) {
                    background = view.getBackground()
                    if (background == null) {
                        background = colorOf(239, 239, 239)
                    }
                }

                g.setFill(background)
                val size: Dimension = view.size

                // The fill covers the full view size, not just the root shape's bounds.
                g.fillRect(0.0, 0.0, size.width, size.height)
            }
        }
    }
}
