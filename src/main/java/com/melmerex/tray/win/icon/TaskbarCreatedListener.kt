package com.melmerex.tray.win.icon

import com.melmerex.tray.win.jna.structs.MessageCallback
import com.sun.jna.platform.win32.WinDef.LPARAM

class TaskbarCreatedListener(private val tray: TrayIcon) : MessageCallback() {
    override fun onMessage(lparam: LPARAM?) {
        // A new taskbar holds no icons, so the icon is added again.
        tray.visible = false
        tray.show()
    }
}
