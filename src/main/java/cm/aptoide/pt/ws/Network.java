/*
 * Selects which network's endpoint Api.getEndpoint returns.
 */
package cm.aptoide.pt.ws;

public enum Network {
  MAINNET, ROPSTEN
}
