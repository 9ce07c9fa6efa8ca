// Stand-in for the maker's com.macrofocus.common.selection library: a small working replacement written from this project's callers.
package com.macrofocus.common.selection

/** Told when the set of selected elements changes. */
fun interface SelectionListener<T> {
    fun selectionChanged(event: SelectionEvent<T>)
}

/** The selection that changed. */
class SelectionEvent<T>(val selection: MutableSelection<T>)

/** A set of selected elements; iterating gives the selected elements in the order they were selected. */
interface MutableSelection<T> : Iterable<T> {
    /** True when at least one element is selected. */
    val isActive: Boolean
    val selectedCount: Int
    val selectedSet: Set<T>
    fun isSelected(element: T): Boolean
    fun clearSelection()
    /** Selects only this element. */
    fun setSelectedElement(element: T)
    /** Selects only these elements. */
    fun setSelectedElements(vararg elements: T)
    /** Selects only these elements. */
    fun setSelectedIterable(elements: Iterable<T>)
    /** Adds the element to the selection or removes it. */
    fun setSelectedState(element: T, selected: Boolean)
    /** Adds the elements to the selection or removes them. */
    fun setSelectedIterableState(elements: Iterable<T>, selected: Boolean)
    fun addSelectionListener(listener: SelectionListener<T>)
    fun removeSelectionListener(listener: SelectionListener<T>)
}

/** Selection held in a set; each call that changes the set tells the listeners once. */
open class SimpleSelection<T> : MutableSelection<T> {
    private val selected = LinkedHashSet<T>()
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<SelectionListener<T>>()

    override val isActive: Boolean get() = selected.isNotEmpty()
    override val selectedCount: Int get() = selected.size
    override val selectedSet: Set<T> get() = LinkedHashSet(selected)
    override fun iterator(): Iterator<T> = selectedSet.iterator()
    override fun isSelected(element: T): Boolean = element in selected

    override fun clearSelection() = setSelectedIterable(emptyList())
    override fun setSelectedElement(element: T) = setSelectedIterable(listOf(element))
    override fun setSelectedElements(vararg elements: T) = setSelectedIterable(elements.asList())

    override fun setSelectedIterable(elements: Iterable<T>) {
        val next = elements.toCollection(LinkedHashSet())
        if (next != selected) {
            selected.clear()
            selected.addAll(next)
            fireSelectionChanged()
        }
    }

    override fun setSelectedState(element: T, selected: Boolean) = setSelectedIterableState(listOf(element), selected)

    override fun setSelectedIterableState(elements: Iterable<T>, selected: Boolean) {
        val changed = if (selected) this.selected.addAll(elements) else this.selected.removeAll(elements.toSet())
        if (changed) fireSelectionChanged()
    }

    override fun addSelectionListener(listener: SelectionListener<T>) {
        listeners.add(listener)
    }

    override fun removeSelectionListener(listener: SelectionListener<T>) {
        listeners.remove(listener)
    }

    protected fun fireSelectionChanged() {
        val event = SelectionEvent(this)
        for (l in listeners) l.selectionChanged(event)
    }
}

/** Told when the single selected element changes. */
fun interface SingleSelectionListener<T> {
    fun selectionChanged(event: SingleSelectionEvent<T>)
}

/** The single selection that changed, with the element now selected. */
class SingleSelectionEvent<T>(private val model: MutableSingleSelection<T>, val currentSelection: T?) {
    fun getModel(): MutableSingleSelection<T> = model
}

/** At most one selected element; getSelected() gives null when none is. */
interface MutableSingleSelection<T> {
    val isActive: Boolean
    fun getSelected(): T
    /** Selects the element; null clears the selection. */
    fun setSelectedElement(element: T?)
    fun clearSelection()
    fun addSingleSelectionListener(listener: SingleSelectionListener<T>)
    fun removeSingleSelectionListener(listener: SingleSelectionListener<T>)
}

/** Base that keeps the listeners of a single selection and tells them of changes. */
abstract class AbstractSingleSelection<T> : MutableSingleSelection<T> {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<SingleSelectionListener<T>>()

    override val isActive: Boolean get() = getSelected() != null
    override fun clearSelection() = setSelectedElement(null)

    override fun addSingleSelectionListener(listener: SingleSelectionListener<T>) {
        listeners.add(listener)
    }

    override fun removeSingleSelectionListener(listener: SingleSelectionListener<T>) {
        listeners.remove(listener)
    }

    protected fun fireSelectionChanged(current: T?) {
        val event = SingleSelectionEvent(this, current)
        for (l in listeners) l.selectionChanged(event)
    }
}

/** Single selection holding its own element. */
open class SimpleSingleSelection<T> : AbstractSingleSelection<T>() {
    private var selected: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getSelected(): T = selected as T

    override fun setSelectedElement(element: T?) {
        if (selected != element) {
            selected = element
            fireSelectionChanged(element)
        }
    }
}

/** Single selection that reads and writes a property's value: a change on either side shows on the other. */
class PropertySingleSelection<T>(private val property: com.macrofocus.common.properties.MutableProperty<T>) :
    AbstractSingleSelection<T>() {

    init {
        property.addPropertyListener { event -> fireSelectionChanged(event.newValue) }
    }

    override fun getSelected(): T = property.getValue()

    @Suppress("UNCHECKED_CAST")
    override fun setSelectedElement(element: T?) = property.setValue(element as T)
}
