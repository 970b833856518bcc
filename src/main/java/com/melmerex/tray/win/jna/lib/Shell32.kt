/*
 * Loads shell32 with the default Win32 options and exposes Shell_NotifyIcon, which adds, changes
 * or removes a notification-area icon described by a NOTIFYICONDATA.
 */
package com.melmerex.tray.win.jna.lib

import com.melmerex.tray.win.jna.structs.NOTIFYICONDATA
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.win32.W32APIOptions

interface Shell32 : Library {
    fun Shell_NotifyIcon(dwMessage: Int, lpData: NOTIFYICONDATA): Boolean

    companion object : Shell32 by Native.load("shell32", Shell32::class.java, W32APIOptions.DEFAULT_OPTIONS)
}
