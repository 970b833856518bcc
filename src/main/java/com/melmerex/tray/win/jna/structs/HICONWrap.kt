/*
 * Owns a native icon handle; close destroys it, and after that the handle must not be used again.
 */
package com.melmerex.tray.win.jna.structs

import com.melmerex.tray.win.jna.lib.User32
import com.sun.jna.platform.win32.WinDef.HICON

class HICONWrap(val handle: HICON) {
    fun close() {
        User32.user32.DestroyIcon(handle)
    }
}
