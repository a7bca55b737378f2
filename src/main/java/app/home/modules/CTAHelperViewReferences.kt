/*
 * Pairs a cell's tappable root view with its play button image, taken from either a schedule
 * holder or a download item holder, so the binders can treat both holder kinds alike.
 */
package app.home.modules

import android.view.View
import android.widget.ImageView

data class CTAHelperViewReferences(
    val entireCellCTA: View?,
    val cellButtonCTA: ImageView?
) {
    companion object {
        fun fromHolder(holder: ScheduleViewHolder): CTAHelperViewReferences {
            return CTAHelperViewReferences(
                entireCellCTA = holder.containerView,
                cellButtonCTA = holder.cellButton
            )
        }

        fun fromLegacyHolder(holder: DownloadItemViewHolder): CTAHelperViewReferences {
            return CTAHelperViewReferences(
                entireCellCTA = holder.itemRoot,
                cellButtonCTA = holder.wrapper.playButton
            )
        }
    }
}
