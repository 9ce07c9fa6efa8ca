/*
 * A childless tree map node that wraps a single row. All child queries answer with empty lists,
 * null or zero, while adding a child throws UnsupportedOperationException and setting the summed
 * size throws IllegalStateException. Two leaves are equal only when they have the same class, the
 * same model instance and equal rows; the hash uses only the row, which stays consistent with
 * that.
 */
package com.zalrora

class LeafTreeMapNode<Row: Any, Column: Any>(private val row: Row, model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>) : AbstractTreeMapNode<Row, Column>(model), Comparable<AbstractTreeMapNode<Row, Column>> {

    /**
     * A leaf's summed size is its own size, which is why it cannot be set separately.
     */
    override fun getSumSize(): Double {
        return super.size
    }

    override fun setSumSize(value: Double) {
        throw IllegalStateException()
    }

    override fun getRow(): Row? {
        return row
    }

    override fun getChildCount(): Int {
        return 0
    }

    override fun getGroupByColumn(): Column? {
        return null
    }

    override fun getChildrenGroupByColumn(): Column? {
        return null
    }

    override fun getChildren(): Iterable<AbstractTreeMapNode<Row, Column>> {
        return emptyList()
    }

    override fun getChildrenOfTypeParent(): Iterable<AbstractTreeMapNode<Row, Column>> {
        return emptyList()
    }

    override fun add(newChild: AbstractTreeMapNode<Row, Column>) {
        throw UnsupportedOperationException()
    }

    override fun findChild(name: Any?): AbstractTreeMapNode<Row, Column>? {
        return null
    }

    override fun hasNoChildren(): Boolean {
        return true
    }

    override fun isLeaf(): Boolean {
        return true
    }

    override fun getNodeName(): Row {
        return row
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as LeafTreeMapNode<Row, Column>

        if (model !== other.model) {
            return false
        }

        return row == other.row
    }

    override fun hashCode(): Int {
        return row?.hashCode() ?: 0
    }

    override fun compareTo(other: AbstractTreeMapNode<Row, Column>): Int {
        // The row must be Comparable, and the other node must have a non-null row, or this throws.
        return (row as Comparable<Any>).compareTo(other.getRow()!!)
    }

}
