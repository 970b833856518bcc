package com.melmerex.tray.win.icon

import com.melmerex.tray.win.jna.structs.MessageCallback
import com.sun.jna.platform.win32.WinDef.LPARAM

class TaskbarCreatedListener(private val tray: TrayIcon) : MessageCallback() {
    override fun onMessage(lparam: LPARAM?) {
        // Does nothing if the icon is already marked visible or busy.
        tray.show()
    }
}
