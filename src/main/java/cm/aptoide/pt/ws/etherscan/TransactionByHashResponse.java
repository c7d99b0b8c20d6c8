/*
 * Reads the proxy call's body; result is null when no transaction has the hash.
 */
package cm.aptoide.pt.ws.etherscan;

public class TransactionByHashResponse {

  public Result result;

  public static class Result {
    public String from;
    /**
     * Hex wei, "0x…".
     */
    public String value;
    public String input;
  }
}
