// Stand-in for the maker's com.macrofocus.common.filter library: a small working replacement written from this project's callers.
package com.macrofocus.common.filter

import com.macrofocus.common.properties.AbstractCoordinator

/** Told when the set of filtered-out elements changes. */
fun interface FilterListener<T> {
    fun filterChanged(event: FilterEvent<T>)
}

/** The filter that changed. */
class FilterEvent<T>(val filter: MutableFilter<T>)

/** A set of elements that are filtered out. */
interface MutableFilter<T> {
    /** True when at least one element is filtered out. */
    val isActive: Boolean
    val filteredSet: Set<T>
    fun isFiltered(element: T): Boolean
    /** Filters out or lets through one element. */
    fun setFiltered(element: T, filtered: Boolean)
    /** Filters out exactly these elements. */
    fun setFilteredIterable(elements: Iterable<T>)
    fun addFilterListener(listener: FilterListener<T>)
    fun removeFilterListener(listener: FilterListener<T>)
}

/** Filter held in a set; each call that changes the set tells the listeners once. */
open class SimpleFilter<T> : MutableFilter<T> {
    private val filtered = LinkedHashSet<T>()
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<FilterListener<T>>()

    override val isActive: Boolean get() = filtered.isNotEmpty()
    override val filteredSet: Set<T> get() = LinkedHashSet(filtered)
    override fun isFiltered(element: T): Boolean = element in filtered

    override fun setFiltered(element: T, filtered: Boolean) {
        if (if (filtered) this.filtered.add(element) else this.filtered.remove(element)) fireFilterChanged()
    }

    override fun setFilteredIterable(elements: Iterable<T>) {
        val next = elements.toCollection(LinkedHashSet())
        if (next != filtered) {
            filtered.clear()
            filtered.addAll(next)
            fireFilterChanged()
        }
    }

    override fun addFilterListener(listener: FilterListener<T>) {
        listeners.add(listener)
    }

    override fun removeFilterListener(listener: FilterListener<T>) {
        listeners.remove(listener)
    }

    protected fun fireFilterChanged() {
        val event = FilterEvent(this)
        for (l in listeners) l.filterChanged(event)
    }
}

/**
 * Keeps two filters in step through a2b and b2a: a change on either side is mapped onto the other,
 * and the change that this makes there is not sent back.
 */
abstract class AbstractFilterCoordinator<A, B>(private val a: MutableFilter<A>, private val b: MutableFilter<B>) :
    AbstractCoordinator() {

    init {
        a.addFilterListener { sync { b.setFilteredIterable(a.filteredSet.map { a2b(it) }) } }
        b.addFilterListener { sync { a.setFilteredIterable(b.filteredSet.map { b2a(it) }) } }
    }

    abstract fun a2b(a: A): B
    abstract fun b2a(b: B): A
}
