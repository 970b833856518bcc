/*
 * On WM_QUIT, registers the icon's taskbar-created, reinstall and mouse listeners on its message
 * window again, in that order, then resets the window.
 */
package com.melmerex.tray.win.icon

import com.melmerex.tray.win.jna.structs.MessageCallback
import com.sun.jna.platform.win32.WinDef.LPARAM

class ReinstallListener(private val tray: TrayIcon) : MessageCallback() {
    override fun onMessage(lparam: LPARAM?) {
        tray.messageWindow.registerCallback(tray.taskbarCreatedListener)
        tray.messageWindow.registerCallback(this)
        tray.messageWindow.registerCallback(tray.mouseListener)
        tray.messageWindow.reset()
    }
}
