/*
 * Builds the Etherscan service for a network by choosing only its base URL and leaving the client,
 * converter and adapter to the WebServiceFactory.
 */
package cm.aptoide.pt.ws;

import cm.aptoide.pt.ws.etherscan.EtherscanApi;

public class ApiFactory {

  private final WebServiceFactory webServiceFactory;

  public ApiFactory(WebServiceFactory webServiceFactory) {
    this.webServiceFactory = webServiceFactory;
  }

  /**
   * The system property etherscan.url, when set, takes the place of the network's endpoint.
   */
  public EtherscanApi createEtherscanApi(Network network) {
    // Java evaluates the default argument first, so the network's endpoint is looked up even when
    // the property is set.
    return webServiceFactory.createWebService(EtherscanApi.class,
        System.getProperty("etherscan.url", Api.Etherscan.getEndpoint(network)));
  }
}
