/*
 * A handler that MessageWindow runs with the lParam of a message, which may be null.
 */
package com.melmerex.tray.win.jna.structs

import com.sun.jna.platform.win32.WinDef.LPARAM

abstract class MessageCallback {
    abstract fun onMessage(lparam: LPARAM?)
}
