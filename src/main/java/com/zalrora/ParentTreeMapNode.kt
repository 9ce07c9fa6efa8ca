/*
 * A node that groups other nodes. add() makes this node the child's parent and appends the child
 * to the list that the child getters read. Inner children are also indexed by name for
 * findChild(). Its size total is whatever setSumSize last stored, not a sum taken here, and it has
 * no row.
 */
package com.zalrora

/**
 * Inner node: one distinct value of [groupByColumn] under its parent (or the root), holding the
 * nodes grouped below it by [childrenGroupByColumn].
 */
class ParentTreeMapNode<Row, Column>(
    private val name: Any,
    model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>,
    private val groupByColumn: Column?,
    private val childrenGroupByColumn: Column?
) : AbstractTreeMapNode<Row, Column>(model) {
    private val children = ArrayList<AbstractTreeMapNode<Row, Column>>()
    /**
     * Holds only inner children, because add() skips leaves. A second inner child with an equal
     * name replaces the first here, though both stay in children.
     */
    private val byName = HashMap<Any?, AbstractTreeMapNode<Row, Column>>()
    private var sumSize = 0.0

    override fun getSumSize(): Double = sumSize

    override fun setSumSize(value: Double) {
        sumSize = value
    }

    override fun getRow(): Row? = null

    override fun getChildCount(): Int = children.size

    override fun getGroupByColumn(): Column? = groupByColumn

    override fun getChildrenGroupByColumn(): Column? = childrenGroupByColumn

    override fun getChildren(): Iterable<AbstractTreeMapNode<Row, Column>> = children

    override fun getChildrenOfTypeParent(): Iterable<AbstractTreeMapNode<Row, Column>> = children.filter { !it.isLeaf() }

    override fun add(newChild: AbstractTreeMapNode<Row, Column>) {
        newChild.setParent(this)
        children.add(newChild)
        if (!newChild.isLeaf()) byName[newChild.getNodeName()] = newChild
    }

    override fun findChild(name: Any?): AbstractTreeMapNode<Row, Column>? = byName[name]

    override fun getNodeName(): Any = name

    override fun hasNoChildren(): Boolean = children.isEmpty()

    override fun isLeaf(): Boolean = false
}
