/*
 * Puts one icon in the Windows notification area and keeps it there. Construction creates a
 * message window and routes the taskbar-created message, WM_QUIT and the tray callback message to
 * three listeners, but no icon appears until show. show adds the icon with NIM_ADD, the image
 * setter swaps the picture with NIM_MODIFY, and hide releases the cached handles and then deletes
 * the icon. If one of these calls overlaps another, the busy flag makes it return without acting
 * instead of waiting.
 */
package com.melmerex.tray.win.icon

import com.melmerex.tray.win.image.IconConverter
import com.melmerex.tray.win.jna.MessageWindow
import com.melmerex.tray.win.jna.lib.Shell32
import com.melmerex.tray.win.jna.structs.HICONWrap
import com.melmerex.tray.win.jna.structs.NOTIFYICONDATA
import com.sun.jna.platform.win32.Kernel32Util
import java.awt.image.BufferedImage
import java.util.concurrent.atomic.AtomicBoolean

private const val NIM_ADD = 0
private const val NIM_MODIFY = 1
private const val NIM_DELETE = 2

private const val WM_QUIT = 18

// WM_USER + 1, the message the shell sends for tray icon mouse events
private const val TRAY_CALLBACK_MESSAGE = 1025

class TrayIcon(image: BufferedImage, private val tooltip: String, val rawCoordinates: Boolean) {
    /**
     * Keyed by the image object. It grows with each new image shown and is emptied only by hide.
     */
    private val imageCache : MutableMap<BufferedImage, HICONWrap> = HashMap(10)
    
    var image: BufferedImage = image
    	set(value) {
            field = value
            
            // When the icon is hidden or busy, only the field changes. A later show adds the new
            // image, but a visible icon that was busy keeps its old picture.
            if(visible && !busy.getAndSet(true)) {
                val hicon = getIconHandle(value)
                // Only hWnd and the icon are filled in, so the tooltip and callback set by NIM_ADD
                // stay.
                val iconData = NOTIFYICONDATA()
                iconData.hWnd = messageWindow.handle
                iconData.setIcon(hicon)

                if(!Shell32.Shell_NotifyIcon(NIM_MODIFY, iconData)){
                    System.err.println("Error setting image for tray icon: " + Kernel32Util.getLastErrorMessage())
                }
                busy.set(false)
            }
        }
    
    var leftClickAction : (Int, Int) -> Unit = NoOpLeftClickAction
    var rightClickAction : (Int, Int) -> Unit = NoOpRightClickAction

    private val busy = AtomicBoolean(false)
    internal var visible = false
    
    internal val messageWindow = MessageWindow()
    
    internal val taskbarCreatedListener = TaskbarCreatedListener(this)
    private val reinstallListener = ReinstallListener(this)
    internal val mouseListener = MouseClickListener(this)
    
    init {
        messageWindow.create()

        val taskbarCreatedMessage = MessageWindow.taskbarCreatedMessageId()

        messageWindow.addCallback(taskbarCreatedMessage, taskbarCreatedListener)
        messageWindow.addCallback(WM_QUIT, reinstallListener)
        messageWindow.addCallback(TRAY_CALLBACK_MESSAGE, mouseListener)
    }
    
    fun setLeftClickListener(action: (Int, Int) -> Unit) {
        leftClickAction = action
    }

    fun setRightClickListener(action: (Int, Int) -> Unit) {
        rightClickAction = action
    }
    
    fun show() {
        // A failed add leaves visible false, so calling show again retries. TaskbarCreatedListener
        // relies on this after it clears visible.
        if (!visible && !busy.getAndSet(true)) {
            val hicon = getIconHandle(image)
            val iconData = NOTIFYICONDATA()
            iconData.hWnd = messageWindow.handle
            iconData.setIcon(hicon)
            iconData.setTooltip(tooltip)
            iconData.setCallback(TRAY_CALLBACK_MESSAGE)
            
            if (Shell32.Shell_NotifyIcon(NIM_ADD, iconData)){
                visible = true
            } else{
                System.err.println("Error adding tray icon : " + Kernel32Util.getLastErrorMessage())
            }

            busy.set(false)
        }
    }
    
    fun hide() {
        if (visible && !busy.getAndSet(true)) {
            // The handles are closed even if the delete below fails, and the next show converts
            // the images again.
            for(handle in imageCache.values) {
                handle.close()
            }
            imageCache.clear()

            val iconData = NOTIFYICONDATA()
            iconData.hWnd = messageWindow.handle
            // A null window handle counts as nothing to delete, so visible is cleared without a
            // shell call.
            if (iconData.hWnd == null || Shell32.Shell_NotifyIcon(NIM_DELETE, iconData)){
                visible = false
            } else{
                System.err.println("Error hiding tray: " + Kernel32Util.getLastErrorMessage())
            }

            busy.set(false)
        }
    }

    private fun getIconHandle(image: BufferedImage): HICONWrap {
        val cached = imageCache[image]
        if (cached != null) {
            return cached
        } else {
            val new = IconConverter.toIconHandle(image)
            imageCache[image] = new
            return new
        }
    }
}
