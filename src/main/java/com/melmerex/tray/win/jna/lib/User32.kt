/*
 * Declares the user32 functions this code calls through JNA, loaded once into the shared user32
 * instance. With the default Win32 options each name maps to its wide-character variant by
 * default, so String arguments cross as UTF-16.
 */
package com.melmerex.tray.win.jna.lib

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinDef.HICON
import com.sun.jna.platform.win32.WinDef.HINSTANCE
import com.sun.jna.platform.win32.WinDef.HMENU
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.LPARAM
import com.sun.jna.platform.win32.WinDef.LRESULT
import com.sun.jna.platform.win32.WinDef.POINT
import com.sun.jna.platform.win32.WinDef.WPARAM
import com.sun.jna.platform.win32.WinUser.HMONITOR
import com.sun.jna.platform.win32.WinUser.MSG
import com.sun.jna.platform.win32.WinUser.WNDCLASSEX
import com.sun.jna.win32.W32APIOptions

interface User32 : Library {
    fun GetCursorPos(lpPoint: POINT): Boolean
    fun MonitorFromPoint(pt: POINT.ByValue, dwFlags: Int): HMONITOR
    /**
     * Planes and bit count are Byte here; IconConverter passes 1 and 32, with one ARGB int per
     * pixel in lpbXORbits.
     */
    fun CreateIcon(hInstance: HINSTANCE?, nWidth: Int, nHeight: Int, cPlanes: Byte, cBitsPixel: Byte, lpbANDbits: ByteArray, lpbXORbits: IntArray): HICON
    fun DestroyIcon(hIcon: HICON): Boolean
    fun RegisterWindowMessage(lpString: String): Int
    /**
     * Returns the class atom, and 0 if registration fails.
     */
    fun RegisterClassEx(lpwcx: WNDCLASSEX): Short
    fun CreateWindowEx(dwExStyle: Int, lpClassName: String, lpWindowName: String, dwStyle: Int, x: Int, y: Int, nWidth: Int, nHeight: Int, hWndParent: HWND?, hMenu: HMENU?, hInstance: HINSTANCE?, lpParam: Pointer?): HWND
    /**
     * Returns 0 for the quit message and -1 on error; MessageWindow keeps pumping only while the
     * result is above 0.
     */
    fun GetMessage(lpMsg: MSG, hWnd: HWND?, wMsgFilterMin: Int, wMsgFilterMax: Int): Int
    fun DispatchMessage(lpMsg: MSG): LRESULT
    fun DefWindowProc(hWnd: HWND, uMsg: Int, wParam: WPARAM, lParam: LPARAM): LRESULT

    companion object {
        /**
         * This instance is loaded when the companion is first used and is then shared by every
         * caller.
         */
        val user32: User32 = Native.load("user32", User32::class.java, W32APIOptions.DEFAULT_OPTIONS)
    }
}
