/*
 * Runs a hidden window on its own daemon thread and routes its messages to MessageCallback objects
 * keyed by message id. The create method blocks until the window exists, so handle is set when it
 * returns. The window procedure calls the callback for a message with its lParam and returns 0;
 * messages without a callback go to DefWindowProc. When GetMessage ends the loop, the WM_QUIT
 * callback runs, and pumping starts again only if reset was called in the meantime.
 */
package com.melmerex.tray.win.jna

import com.melmerex.tray.win.jna.lib.User32.Companion.user32
import com.melmerex.tray.win.jna.structs.MessageCallback
import com.sun.jna.Callback
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.LPARAM
import com.sun.jna.platform.win32.WinDef.LRESULT
import com.sun.jna.platform.win32.WinDef.WPARAM
import com.sun.jna.platform.win32.WinUser.MSG
import com.sun.jna.platform.win32.WinUser.WM_QUIT
import com.sun.jna.platform.win32.WinUser.WNDCLASSEX
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

class MessageWindow {
    var handle: HWND? = null
        private set

    /**
     * Remembers each callback's message id so that registerCallback can put the callback back
     * under that id; a second addCallback for the same callback replaces its id.
     */
    private val addedMessages = ConcurrentHashMap<MessageCallback, Int>()
    private val callbacks = ConcurrentHashMap<Int, MessageCallback>()
    private var pumping = false

    private val windowProc = WindowProc { hwnd, message, wParam, lParam ->
        val callback = callbacks[message] ?: return@WindowProc user32.DefWindowProc(hwnd, message, wParam, lParam)
        callback.onMessage(lParam)
        LRESULT(0)
    }

    fun create() {
        val created = CountDownLatch(1)
        thread(isDaemon = true) {
            val windowClass = WNDCLASSEX()
            windowClass.lpfnWndProc = windowProc
            // Appending the thread id gives each window its own class name.
            windowClass.lpszClassName = "MessageWindow" + Thread.currentThread().id
            user32.RegisterClassEx(windowClass)
            handle = user32.CreateWindowEx(0, windowClass.lpszClassName, "", 0, 0, 0, 0, 0, null, null, null, null)
            created.countDown()

            val msg = MSG()
            do {
                // This is cleared before every pass, so one reset call buys exactly one more pass.
                pumping = false
                while (user32.GetMessage(msg, null, 0, 0) > 0) {
                    user32.DispatchMessage(msg)
                }
                // WM_QUIT ended the loop; reset() makes it pump again.
                callbacks[WM_QUIT]?.onMessage(msg.lParam)
            } while (pumping)
        }
        created.await()
    }

    fun addCallback(message: Int, callback: MessageCallback) {
        addedMessages[callback] = message
        registerCallback(callback)
    }

    fun registerCallback(callback: MessageCallback) {
        // getValue throws for a callback that was never passed to addCallback.
        callbacks[addedMessages.getValue(callback)] = callback
    }

    fun reset() {
        pumping = true
    }

    fun interface WindowProc : Callback {
        fun callback(hwnd: HWND, message: Int, wParam: WPARAM, lParam: LPARAM): LRESULT
    }

    companion object {
        fun taskbarCreatedMessageId(): Int = user32.RegisterWindowMessage("TaskbarCreated")
    }
}
