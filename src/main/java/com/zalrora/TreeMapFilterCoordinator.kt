/*
 * Keeps an outer row filter and the model's node filter in step, supplying the base class with
 * row-to-node translation via model.getNode and node-to-row translation via the caller's getRow
 * function.
 */
package com.zalrora

import androidx.compose.runtime.internal.StabilityInferred
import com.macrofocus.common.filter.AbstractFilterCoordinator
import com.macrofocus.common.filter.MutableFilter

@StabilityInferred(parameters = 0)
class TreeMapFilterCoordinator<Row, N>(filter: MutableFilter<Row>,
                                       private val model: TreeMapModel<N, Row, *>,
                                       val getRow: (N) -> Row) : AbstractFilterCoordinator<Row, N>(filter, model.filter) {

    override fun a2b(row: Row): N {
        return model.getNode(row)
    }

    override fun b2a(node: N): Row {
        return getRow(node)
    }

}
