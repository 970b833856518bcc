/*
 * Checks TrayIcon against the loaded user32 library, which exposes click, trayIcon and
 * taskbarCreated as well as PostMessageW. tray returns the colour and quoted tooltip shown for the
 * icon's window, or null when nothing is shown. click sends a mouse message at x, always with y
 * 500. Clicks are collected in a queue that is polled with a 5-second timeout.
 */
package com.melmerex.tray.win

import com.melmerex.tray.win.icon.TrayIcon
import com.sun.jna.NativeLibrary
import java.awt.image.BufferedImage
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TrayIconTest {
    private val stub = NativeLibrary.getInstance("user32")
    private val clicks = LinkedBlockingQueue<String>()

    /**
     * Only pixel (0,0) gets the colour; it is given as a Long because 0xff0000ff is above Int's
     * maximum, and toInt keeps its bits.
     */
    private fun image(argb: Long) = BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, argb.toInt()) }

    private fun tray(icon: TrayIcon) = stub.getFunction("trayIcon").invokeString(arrayOf(icon.messageWindow.handle), false)

    private fun click(x: Int, mouseMessage: Int) = stub.getFunction("click").invokeVoid(arrayOf(x, 500, mouseMessage))

    @Test
    fun createShowsIconAndRunsGivenActionsWithScaledCoordinates() {
        val icon = TrayIconFactory.create(image(0xff0000ff), "Tip", false, { x, y -> clicks.add("left $x $y") }, { x, y -> clicks.add("right $x $y") }, {}, 0)
        assertEquals("ff0000ff \"Tip\"", tray(icon))
        // This message adds nothing to the queue, so the next poll sees the result of the 514
        // click.
        click(2000, 512)
        click(1000, 514)
        // 1000,500 arriving as 800,400 matches a scale of 0.8.
        assertEquals("left 800 400", clicks.poll(5, SECONDS))
        click(1001, 517)
        assertEquals("right 800 400", clicks.poll(5, SECONDS))
    }

    @Test
    fun imageGoesToShownIconOnlyAndHideRemovesIt() {
        val blue = image(0xff0000ff)
        val icon = TrayIcon(blue, "Tip", true)
        icon.show()
        icon.image = image(0xff00ff00)
        assertEquals("ff00ff00 \"Tip\"", tray(icon))
        icon.hide()
        // A second hide must not fail, and an image set while the icon is hidden shows up only
        // after show.
        icon.hide()
        icon.image = blue
        assertEquals(null, tray(icon))
        icon.show()
        assertEquals("ff0000ff \"Tip\"", tray(icon))
    }

    @Test
    fun taskbarCreatedShowsIconAndClicksRunAfterQuit() {
        val icon = TrayIcon(image(0xff0000ff), "Tip", true)
        icon.setRightClickListener { x, y -> clicks.add("right $x $y") }
        icon.show()
        // Posts message 18 to the window, then checks that a later right click still reaches the
        // listener.
        stub.getFunction("PostMessageW").invokeInt(arrayOf(icon.messageWindow.handle, 18, 0L, 0L))
        click(1000, 517)
        assertEquals("right 1000 500", clicks.poll(5, SECONDS))
        stub.getFunction("taskbarCreated").invokeVoid(arrayOf())
        // Polls for up to 500 × 10 ms for the icon to be shown again.
        for (i in 1..500) if (tray(icon) == null) Thread.sleep(10)
        assertEquals("ff0000ff \"Tip\"", tray(icon))
    }
}
