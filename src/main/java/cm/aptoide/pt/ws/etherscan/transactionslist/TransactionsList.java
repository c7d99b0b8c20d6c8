/*
 * Only the body's result array is kept; the status and message fields are dropped.
 */
package cm.aptoide.pt.ws.etherscan.transactionslist;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TransactionsList {

  @JsonProperty("result") public List<Transaction> transaction;
}
