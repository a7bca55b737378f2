/*
 * Binds the ratings prompt buttons: confirm passes the view model's store rating URL to the intent
 * callback and then dismisses, while dismiss only closes. A dismissal is recorded once, when the
 * controller is built.
 */
package com.quarator.sounds.ui.viewcontroller.ratingsprompt

import com.quarator.sounds.ui.view.ratingsprompt.RatingsPromptView
import ratings.RatingsPromptViewModel

class RatingsPromptDialogViewController(viewModel: RatingsPromptViewModel,
                                        view: RatingsPromptView,
                                        intentCallback: (String) -> Unit,
                                        dismissCallback: () -> Unit) {
    init {
        view.setOnConfirm {
            intentCallback(viewModel.getStoreRatingUrl())
            dismissCallback()
        }
        view.setOnDismiss {
            dismissCallback()
        }
        viewModel.recordDismissal()
    }

}
