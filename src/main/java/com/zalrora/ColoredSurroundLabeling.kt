/*
 * Surround labeling that uses each node's own model color as the label background. The text color
 * is the group-by column's header foreground, adjusted for contrast against that background.
 */
package com.zalrora

import org.mkui.color.MkColor

class ColoredSurroundLabeling : SurroundLabeling() {
    override fun <N, Row, Column> getForegroundColor(
        node: N, model: TreeMapModel<N, Row, Column>
    ): MkColor? {
        val column = model.getGroupByColumn(node)
        var color = model.settings.getColumnSettings(column).headerForeground
        val bgColor = getBackgroundColor(node, model)
        // When the model gives the node no color, the header foreground is returned unadjusted.
        // Otherwise both the contrast enhancement and the header foreground must be non-null.
        if (bgColor != null) {
            color = model.settings.getColumnSettings(model.getGroupByColumn(node))
                .labelingContrastEnhancement!!.adjustLabelColor(color!!, bgColor)
        }
        return color
    }

    override fun <N, Row, Column> getEffectColor(
        node: N, model: TreeMapModel<N, Row, Column>
    ): MkColor? {
        return model.settings.getColumnSettings(model.getGroupByColumn(node)).headerEffectColor
    }

    override fun <N, Row, Column> getBackgroundColor(
        node: N, model: TreeMapModel<N, Row, Column>
    ): MkColor? {
        return model.getColor(node)
    }

    override fun toString(): String {
        return "Surround (Colored)"
    }
}
