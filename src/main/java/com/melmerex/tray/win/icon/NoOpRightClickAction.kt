/*
 * Default right-click action of TrayIcon; it ignores both coordinates.
 */
package com.melmerex.tray.win.icon

object NoOpRightClickAction: (Int, Int) -> Unit {
    override fun invoke(p1: Int, p2: Int) {}
}
