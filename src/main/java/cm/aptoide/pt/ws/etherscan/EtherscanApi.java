/*
 * Declares the two Etherscan calls. The module and action are fixed in each relative path, the
 * address or hash is added as a query parameter, and both resolve under the base URL.
 */
package cm.aptoide.pt.ws.etherscan;

import cm.aptoide.pt.ws.etherscan.transactionslist.TransactionsList;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface EtherscanApi {

  @GET("api?module=account&action=txlist")
  Observable<TransactionsList> getTransactionsList(@Query("address") String address);

  @GET("api?module=proxy&action=eth_getTransactionByHash")
  Observable<TransactionByHashResponse> getTransactionByHash(@Query("txhash") String hash);
}
