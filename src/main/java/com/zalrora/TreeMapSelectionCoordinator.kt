package com.zalrora

import androidx.compose.runtime.internal.StabilityInferred
import com.macrofocus.common.properties.AbstractSelectionCoordinator
import com.macrofocus.common.selection.MutableSelection

/**
 * Coordinates selection between a source and a target row set which are out of sync.
 */
@StabilityInferred(parameters = 0)
class TreeMapSelectionCoordinator<Row, N>(selection: MutableSelection<Row>,
                                          private val model: TreeMapModel<N, Row, *>,
                                          val getRow: (N) -> Row) : AbstractSelectionCoordinator<Row, N>(selection, model.selection) {

    /**
     * Maps a selected row to its tree map node through the model lookup.
     */
    override fun a2b(row: Row): N {
        return model.getNode(row)
    }

    /**
     * Maps a selected node back to a row through the getRow function given to the constructor.
     */
    override fun b2a(node: N): Row {
        return getRow(node)
    }

}
