package com.zalrora

import androidx.compose.runtime.internal.StabilityInferred
import com.macrofocus.common.properties.AbstractSingleSelectionCoordinator
import com.macrofocus.common.selection.MutableSingleSelection

/**
 * Coordinates probing between a source and a target row set which are out of sync.
 */
@StabilityInferred(parameters = 0)
class TreeMapProbingCoordinator<Row, N>(probing: MutableSingleSelection<Row?>,
                                        private val model: TreeMapModel<N, Row, *>,
                                        val getRow: (N) -> Row) : AbstractSingleSelectionCoordinator<Row, N>(probing, model.probing) {

    /**
     * The base clears the model's probing itself when the outer probe is cleared, so the !! never
     * sees a null row.
     */
    override fun a2b(row: Row?): N {
        return model.getNode(row!!)
    }

    /**
     * The base clears the outer probing itself when the model's probe is cleared, so no null node
     * reaches the !!.
     */
    override fun b2a(node: N?): Row {
        return getRow(node!!)
    }

}
