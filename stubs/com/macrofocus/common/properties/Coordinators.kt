// Stand-in for the maker's com.macrofocus.common.properties library: a small working replacement written from this project's callers.
package com.macrofocus.common.properties

import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection

/** Runs an update unless one is already running, so that a synced change is not sent back. */
abstract class AbstractCoordinator {
    private var updating = false

    protected fun sync(update: () -> Unit) {
        if (!updating) {
            updating = true
            try {
                update()
            } finally {
                updating = false
            }
        }
    }
}

/**
 * Keeps two selections in step through a2b and b2a: a change on either side is mapped onto the
 * other, and the change that this makes there is not sent back.
 */
abstract class AbstractSelectionCoordinator<A, B>(private val a: MutableSelection<A>, private val b: MutableSelection<B>) :
    AbstractCoordinator() {

    init {
        a.addSelectionListener { sync { b.setSelectedIterable(a.map { a2b(it) }) } }
        b.addSelectionListener { sync { a.setSelectedIterable(b.map { b2a(it) }) } }
    }

    abstract fun a2b(a: A): B
    abstract fun b2a(b: B): A
}

/**
 * Keeps two single selections in step through a2b and b2a: a change on either side is mapped onto
 * the other without being sent back, and clearing either side clears the other without mapping.
 */
abstract class AbstractSingleSelectionCoordinator<A, B>(
    private val a: MutableSingleSelection<A?>,
    private val b: MutableSingleSelection<B>
) : AbstractCoordinator() {

    init {
        a.addSingleSelectionListener { e ->
            sync { val s = e.currentSelection; if (s == null) b.clearSelection() else b.setSelectedElement(a2b(s)) }
        }
        b.addSingleSelectionListener { e ->
            sync { val s = e.currentSelection; if (s == null) a.clearSelection() else a.setSelectedElement(b2a(s)) }
        }
    }

    /** Called with a selected element only, never with null. */
    abstract fun a2b(a: A?): B?
    /** Called with a selected element only, never with null. */
    abstract fun b2a(b: B?): A?
}
