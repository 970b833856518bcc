/*
 * Builds a TrayIcon, installs both click actions and shows it before passing it to configure, so
 * changes made there apply to an icon that is already added.
 */
package com.melmerex.tray.win

import com.melmerex.tray.win.icon.TrayIcon
import java.awt.image.BufferedImage

object TrayIconFactory {
	@JvmStatic
	fun create(image: BufferedImage, tooltip: String, rawCoordinates: Boolean, leftClickAction: (Int, Int) -> Unit, rightClickAction: (Int, Int) -> Unit, configure: (TrayIcon) -> Unit, flags: Int): TrayIcon {
		val icon = TrayIcon(image, tooltip, rawCoordinates)

		icon.leftClickAction = leftClickAction
		icon.rightClickAction = rightClickAction
		icon.show()

		configure(icon)

		return icon
	}
}
