// Stand-in for the maker's org.mkui.component library: a small working replacement written from this project's callers.
package org.mkui.component.menu

import com.macrofocus.common.command.AbstractUICommand
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import org.mkui.component.CPComponent

/**
 * A context menu of commands, shown as a Swing popup menu.
 */
class CPPopupMenu {
    private val commands = ArrayList<AbstractUICommand>()

    fun add(command: AbstractUICommand) {
        commands.add(command)
    }

    /** Shows one item per command, in the order added, at [x], [y] on [component]; a chosen item runs its command. */
    fun show(component: CPComponent, x: Int, y: Int) {
        val menu = JPopupMenu()
        for (command in commands) {
            menu.add(JMenuItem(command.name)).addActionListener { command.execute(it.source) }
        }
        menu.show(component.nativeComponent, x, y)
    }
}
