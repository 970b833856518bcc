/*
 * Shows a filled 16x16 tray icon whose left and right actions print the click point and release a
 * semaphore. It then drives one click of each kind through the click function of the loaded user32
 * library and waits on the semaphore after each one.
 */
package com.melmerex.tray.win

import com.sun.jna.NativeLibrary
import java.awt.image.BufferedImage
import java.util.concurrent.Semaphore
import kotlin.system.exitProcess

fun main() {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)
    image.createGraphics().fillRect(0, 0, 16, 16)
    val clicked = Semaphore(0)
    val icon = TrayIconFactory.create(image, "Example", false,
        { x, y -> println("left click at $x, $y"); clicked.release() },
        { x, y -> println("right click at $x, $y"); clicked.release() }, {}, 0)

    // On the stand-in, a left and a right click, as the user would.
    for (mouseMessage in listOf(514, 517)) {
        NativeLibrary.getInstance("user32").getFunction("click").invokeVoid(arrayOf(1000, 500, mouseMessage))
        clicked.acquire()
    }
    // Replaces the image, then removes the icon before the process exits.
    icon.image = BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)
    icon.hide()
    exitProcess(0)
}
