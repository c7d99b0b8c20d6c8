/*
 * One entry of txlist's result array, holding only the hash and receipt status. The converter
 * skips all other fields.
 */
package cm.aptoide.pt.ws.etherscan.transactionslist;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Transaction {

  public String hash;
  /**
   * 1 succeeded, 0 failed, null for transactions from before receipts carried a status.
   */
  @JsonProperty("txreceipt_status") public Integer txreceiptStatus;
}
