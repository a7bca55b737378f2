package federatedflow

import app.customtab.CustomTabStatus
import federated.FederatedCallback

/**
 * Shows the federated sign-in page in a custom tab, once customTabStatus reports the device
 * CAPABLE of one.
 */
interface FederatedFlowPresenter {
    fun customTabStatus(): CustomTabStatus
    fun present(callback: FederatedCallback)
}
