/*
 * Contract for setting and later reading back one FederatedFlowPresenter.
 */
package uk.co.quarator.authtoolkit.federatedFlow;

import federatedflow.FederatedFlowPresenter;

public interface FederatedFlowProvider {
  void setFederatedFlowPresenter(FederatedFlowPresenter federatedFlowPresenter);

  FederatedFlowPresenter getPresenter();
}
