/*
 * Forwards each slide progress value unchanged to TabsViewController.onBottomSheetSlide; the class
 * is private to this file.
 */
package app.sounds.ui

import app.containerpage.TabsViewController

private class SeekProgressListener(
    private val controller: TabsViewController
) : (Float) -> Unit {

    override fun invoke(progress: Float) {
        controller.onBottomSheetSlide(progress)
    }

}
