/*
 * Maps each Network to the Etherscan base URL used for requests on that network.
 */
package cm.aptoide.pt.ws;

import java.util.HashMap;
import java.util.Map;

public enum Api {

  Etherscan("https://api.etherscan.io/", "https://ropsten.etherscan.io/");

  private final Map<Network, String> networkApiMap;

  Api(String mainNet, String ropsten) {
    networkApiMap = new HashMap<>();
    networkApiMap.put(Network.MAINNET, mainNet);
    networkApiMap.put(Network.ROPSTEN, ropsten);
  }

  /**
   * Both current Network constants are put in the constructor.
   */
  public String getEndpoint(Network network) {
    return networkApiMap.get(network);
  }
}
