// Stand-in for the maker's org.mkui.component library: a small working replacement written from this project's callers.
package org.mkui.component

import javax.swing.JComponent

/**
 * A component of the user interface, shown on screen by its Swing [nativeComponent].
 */
interface CPComponent {
    val nativeComponent: JComponent
}
