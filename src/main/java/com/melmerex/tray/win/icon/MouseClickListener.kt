/*
 * Turns tray callback messages into click actions. The lparam carries the mouse event, and on a
 * left or right button release the cursor position is read and passed to the icon's matching
 * action. Unless rawCoordinates is set, both coordinates are first multiplied by the scale that
 * ShCore returns for that point.
 */
package com.melmerex.tray.win.icon

import com.melmerex.tray.win.jna.lib.ShCore
import com.melmerex.tray.win.jna.lib.User32
import com.melmerex.tray.win.jna.structs.MessageCallback
import com.sun.jna.platform.win32.WinDef.LPARAM
import com.sun.jna.platform.win32.WinDef.POINT

private const val WM_LBUTTONUP = 514
private const val WM_RBUTTONUP = 517

class MouseClickListener(private val icon: TrayIcon) : MessageCallback() {
    /**
     * A single point is reused, and every GetCursorPos call overwrites it.
     */
    private val point = POINT()

    override fun onMessage(lparam: LPARAM?) {
        // A null lparam or any other event matches no branch and is ignored. If GetCursorPos
        // fails, no action runs.
        when (lparam?.toInt()) {
            WM_LBUTTONUP -> {
                if (User32.user32.GetCursorPos(point)) {
                    if (icon.rawCoordinates) {
                        icon.leftClickAction(point.x, point.y)
                    } else {
                        // toInt truncates the result: with a scale of 1.25, an x of 801 gives
                        // 1001.
                        val scale = ShCore.getDpiScaleForMouseClick(point.x, point.y)
                        icon.leftClickAction((point.x * scale).toInt(), (point.y * scale).toInt())
                    }
                }
            }
            WM_RBUTTONUP -> {
                if (User32.user32.GetCursorPos(point)) {
                    if (icon.rawCoordinates) {
                        icon.rightClickAction(point.x, point.y)
                    } else {
                        val scale = ShCore.getDpiScaleForMouseClick(point.x, point.y)
                        icon.rightClickAction((point.x * scale).toInt(), (point.y * scale).toInt())
                    }
                }
            }
        }
    }
}
