/*
 * Mirrors the leading fields of the shell's notify-icon structure in native order. Each setter
 * fills one field and sets the flag bit that tells Shell_NotifyIcon to read that field.
 */
package com.melmerex.tray.win.jna.structs

import com.sun.jna.Structure
import com.sun.jna.platform.win32.WinDef.HICON
import com.sun.jna.platform.win32.WinDef.HWND

private const val NIF_MESSAGE = 1
private const val NIF_ICON = 2
private const val NIF_TIP = 4

@Structure.FieldOrder("cbSize", "hWnd", "uID", "uFlags", "uCallbackMessage", "hIcon", "szTip")
class NOTIFYICONDATA : Structure() {
    @JvmField var cbSize = 0
    @JvmField var hWnd: HWND? = null
    @JvmField var uID = 0
    @JvmField var uFlags = 0
    @JvmField var uCallbackMessage = 0
    @JvmField var hIcon: HICON? = null
    @JvmField var szTip = CharArray(64)

    init {
        // size() counts only the listed fields, so the structure reports this shorter layout as
        // its size.
        cbSize = size()
    }

    fun setIcon(icon: HICONWrap) {
        hIcon = icon.handle
        uFlags = uFlags or NIF_ICON
    }

    fun setTooltip(tooltip: String) {
        // Taking 63 characters leaves the last slot of a fresh 64-char buffer at zero, which ends
        // the string.
        tooltip.take(63).toCharArray().copyInto(szTip)
        uFlags = uFlags or NIF_TIP
    }

    fun setCallback(message: Int) {
        uCallbackMessage = message
        uFlags = uFlags or NIF_MESSAGE
    }
}
