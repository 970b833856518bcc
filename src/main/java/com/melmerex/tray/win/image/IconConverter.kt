/*
 * Turns a BufferedImage into a native 32-bit icon handle, wrapped so the caller can later destroy
 * it with close.
 */
package com.melmerex.tray.win.image

import com.melmerex.tray.win.jna.lib.User32
import com.melmerex.tray.win.jna.structs.HICONWrap
import java.awt.image.BufferedImage

object IconConverter {
    fun toIconHandle(image: BufferedImage): HICONWrap {
        val colourBits = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        // The AND mask is all zero, with each row padded to 16 bits: a 16-pixel-wide image takes 2
        // bytes per row, 32 bytes in all.
        val maskBits = ByteArray((image.width + 15) / 16 * 2 * image.height)
        return HICONWrap(User32.user32.CreateIcon(null, image.width, image.height, 1, 32, maskBits, colourBits))
    }
}
