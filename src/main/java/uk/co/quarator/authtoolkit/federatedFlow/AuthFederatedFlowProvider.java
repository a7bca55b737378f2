/*
 * Keeps a single FederatedFlowPresenter for FederatedFlowProvider callers. getPresenter returns
 * whatever was last set, and returns null before the first call to the setter.
 */
package uk.co.quarator.authtoolkit.federatedFlow;

import federatedflow.FederatedFlowPresenter;

public class AuthFederatedFlowProvider implements FederatedFlowProvider {

    private FederatedFlowPresenter federatedFlowPresenter;

    @Override
    public  FederatedFlowPresenter getPresenter() {
        return federatedFlowPresenter;
    }

    @Override
    public void setFederatedFlowPresenter(FederatedFlowPresenter federatedFlowPresenter) {
        this.federatedFlowPresenter = federatedFlowPresenter;
    }
}
