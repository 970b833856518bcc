package com.melmerex.tray.win

/**
 * No-op click action for TrayIconFactory; ignores both coordinates.
 */
object NoOpLeftClickAction: (Int, Int) -> Unit {
	override fun invoke(p1: Int, p2: Int) {}
}
