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
                                        val getRow: (N) -> Row) : AbstractSingleSelectionCoordinator<Row, N>(probing, model.getProbing()) {

    /**
     * The !! throws if the outer probing passes a null row. This is where a cleared probe can
     * fail.
     */
    override fun a2b(row: Row?): N {
        return model.getNode(row!!)
    }

    /**
     * The !! throws if the model's probing passes a null node to be mapped back to a row.
     */
    override fun b2a(u: N?): Row {
        return getRow(u!!)
    }

}
