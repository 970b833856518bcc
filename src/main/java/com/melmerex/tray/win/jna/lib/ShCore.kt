/*
 * Binds GetDpiForMonitor from shcore and turns a screen point into the ratio of 96 to the
 * effective DPI of the monitor nearest that point.
 */
package com.melmerex.tray.win.jna.lib

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.platform.win32.WinDef.POINT
import com.sun.jna.platform.win32.WinNT.HRESULT
import com.sun.jna.platform.win32.WinUser.HMONITOR
import com.sun.jna.ptr.IntByReference
import com.sun.jna.win32.W32APIOptions

private const val MONITOR_DEFAULTTONEAREST = 2
private const val MDT_EFFECTIVE_DPI = 0

interface ShCore : Library {
    fun GetDpiForMonitor(hmonitor: HMONITOR, dpiType: Int, dpiX: IntByReference, dpiY: IntByReference): HRESULT

    companion object : ShCore by Native.load("shcore", ShCore::class.java, W32APIOptions.DEFAULT_OPTIONS) {
        fun getDpiScaleForMouseClick(x: Int, y: Int): Double {
            // The nearest-monitor flag still returns a monitor for a point that lies off every
            // screen.
            val monitor = User32.user32.MonitorFromPoint(POINT.ByValue(x, y), MONITOR_DEFAULTTONEAREST)
            val dpi = IntByReference()
            GetDpiForMonitor(monitor, MDT_EFFECTIVE_DPI, dpi, IntByReference())
            // At 120 DPI this is 96 / 120 = 0.8, and at 96 DPI it is 1.0.
            return 96.0 / dpi.value
        }
    }
}
