/*
 * Prints two ether totals for one fixed address: one over its listed transactions whose receipt
 * status is not 1, and one over those whose status is exactly 1. getContractCallsByStatus runs an
 * Rx pipeline that fetches the list, keeps entries passing a StatusCondition, and looks up each
 * kept hash concurrently on the shared pool. It then blocks until every lookup has been collected.
 * mapAccounts folds each result list into one of two static maps keyed by sender, and main sums
 * each map's values before shutting the pool down.
 */
package cm.aptoide.pt;

import cm.aptoide.pt.dependencies.module.RetrofitModule;
import cm.aptoide.pt.ws.ApiFactory;
import cm.aptoide.pt.ws.Network;
import cm.aptoide.pt.ws.WebServiceFactory;
import cm.aptoide.pt.ws.etherscan.EtherscanApi;
import cm.aptoide.pt.ws.etherscan.TransactionByHashResponse;
import cm.aptoide.pt.ws.etherscan.transactionslist.Transaction;
import cm.aptoide.pt.ws.etherscan.transactionslist.TransactionsList;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches an address's transaction list from Etherscan, looks up by hash each transaction whose
 * receipt status satisfies a condition, and totals the sent values in ether per sender address.
 */
public class Trinkes {
  // Wei per ether
  private static final BigInteger ETH_CONS = new BigInteger("1000000000000000000");

  /**
   * Both the list fetch and every per-hash lookup subscribe on this pool, so lookups run
   * concurrently and their results arrive in completion order. Its threads are daemons, so they
   * do not keep the program alive once main ends, by an error too.
   */
  private static final ExecutorService executorService = Executors.newFixedThreadPool(1000, runnable -> {
    Thread thread = new Thread(runnable);
    thread.setDaemon(true);
    return thread;
  });

  /**
   * The two fetches run one after the other because each getContractCallsByStatus call blocks
   * until its pipeline completes, and mapAccounts must wait for the finished lists.
   */
  public static void main(String[] args) {
    RetrofitModule retrofitModule = new RetrofitModule();

    ApiFactory apiFactory =
        new ApiFactory(new WebServiceFactory(retrofitModule.provideOkHttpClient(),
            retrofitModule.provideConverterFactory(),
            retrofitModule.provideRxJavaCallAdapterFactory()));

    EtherscanApi etherscanApi = apiFactory.createEtherscanApi(Network.MAINNET);

    final String devAddress = "0x1111111111111111111111111111111111111111";

    List<TransactionByHashResponse> failedTransactions =
        getContractCallsByStatus(etherscanApi, devAddress, new StatusCondition() {
          @Override public boolean satisfied(Integer status) {
            // The null check comes first because comparing a null Integer with 1 would unbox it
            // and throw, so entries without a receipt status land in neither list.
            return status == null ? false : status != 1;
          }
        });

    List<TransactionByHashResponse> successTransactions =
        getContractCallsByStatus(etherscanApi, devAddress, new StatusCondition() {
          @Override public boolean satisfied(Integer status) {
            return status == null ? false : status == 1;
          }
        });

    mapAccounts(failedTransactions, failedTransactionsAdresses);
    mapAccounts(successTransactions, successTransactionsAdresses);

    BigDecimal total = BigDecimal.ZERO;

    // Every transaction is added under exactly one sender key, so summing the per-sender values
    // gives the same total as summing the transactions directly.
    for (BigDecimal bigDecimal : failedTransactionsAdresses.values()) {

      total = total.add(bigDecimal);
    }

    System.out.println("Total: Failed: " + total);

    total = BigDecimal.ZERO;

    for (BigDecimal bigDecimal : successTransactionsAdresses.values()) {

      total = total.add(bigDecimal);
    }

    System.out.println("Total: Success: " + total);

    executorService.shutdown();
  }

  /**
   * Lowers each failed per-sender total by that sender's success total, clamped at zero: failed 5
   * and success 3 gives 2, while failed 3 and success 5 gives 0. Senders without a success entry
   * keep their value, and put during entrySet iteration is allowed here because no key is added.
   */
  private static void clearFailed() {

    for (Map.Entry<String, BigDecimal> stringBigDecimalEntry : failedTransactionsAdresses.entrySet()) {

      String address = stringBigDecimalEntry.getKey();
      BigDecimal value = stringBigDecimalEntry.getValue();

      if(successTransactionsAdresses.containsKey(address)){

        BigDecimal successValue = successTransactionsAdresses.get(address);
        BigDecimal newValue = value.subtract(successValue);

        newValue = newValue.signum() >= 0 ? newValue : BigDecimal.ZERO;

        failedTransactionsAdresses.put(address, newValue);
      }
    }
  }

  /**
   * Adds each transaction's ether value to the total for its from address, starting a new entry
   * with the first value seen for a sender.
   */
  private static void mapAccounts(List<TransactionByHashResponse> transactions,
      Map<String, BigDecimal> totalsByAddress) {

    for (TransactionByHashResponse transaction : transactions) {

      String from = transaction.result.from;
      // The value is a 0x-prefixed hex count of wei, so the prefix is dropped before parsing in
      // base 16 and the result divided by wei per ether; 0xde0b6b3a7640000 is 10^18 wei and
      // becomes 1.
      BigDecimal value = new BigDecimal(
          new BigInteger(transaction.result.value.substring(2), 16)).divide(
          new BigDecimal(ETH_CONS));
      synchronized (Trinkes.class) {
        if (!totalsByAddress.containsKey(from)) {

          totalsByAddress.put(from, value);
        } else {

          BigDecimal newValue = totalsByAddress.get(from).add(value);

          totalsByAddress.put(from, newValue);
        }
      }
    }
  }

  private static Map<String, BigDecimal> failedTransactionsAdresses = new HashMap<>();
  private static Map<String, BigDecimal> successTransactionsAdresses = new HashMap<>();

  /**
   * Each call fetches the whole list again. Filtering uses the status on the list entry, while the
   * returned objects come from the per-hash lookups.
   */
  private static List<TransactionByHashResponse> getContractCallsByStatus(final EtherscanApi etherscanApi,
      String devAddress, StatusCondition statusCondition) {

    return etherscanApi.getTransactionsList(devAddress)
        .doOnNext(
            transactionsList -> System.out.println("Adding " + responseCounter.incrementAndGet()))
        .map(transactionsList -> transactionsList.transaction)
        .flatMapIterable(
            transactions -> transactions)
        .filter(transaction -> statusCondition.satisfied(transaction.txreceiptStatus))
        .subscribeOn(Schedulers.from(executorService))
        .flatMap(new Func1<Transaction, Observable<TransactionByHashResponse>>() {
          // flatMap merges the lookups without ordering, so the collected list follows completion
          // order, and a failed lookup ends the stream with an error that first() rethrows to the
          // caller.
          @Override public Observable<TransactionByHashResponse> call(
              Transaction transaction) {
            return etherscanApi.getTransactionByHash(transaction.hash)
                .subscribeOn(Schedulers.from(executorService))
                .doOnNext(new Action1<TransactionByHashResponse>() {
                  @Override
                  public void call(TransactionByHashResponse transactionByHashResponse) {
                    System.out.println("Adding " + responseCounter.incrementAndGet() + "\t "
                        + transactionByHashResponse.result.value);
                  }
                });
          }
        })
        .doOnNext(new Action1<TransactionByHashResponse>() {
          @Override
          public void call(TransactionByHashResponse transactionByHashResponse) {
            // This conversion only feeds the console output and runningTotal; the returned list
            // keeps the raw responses.
            String input = transactionByHashResponse.result.input;
            BigDecimal value =
                new BigDecimal(new BigInteger(transactionByHashResponse.result.value.substring(2), 16))
                    .divide(new BigDecimal(ETH_CONS));

            runningTotal = runningTotal.add(value);
            System.out.println(value + "\t" + input);
          }
        })
        .doOnCompleted(new Action0() {
          @Override
          public void call() {
            System.out.println("saasassa" + runningTotal);
          }
        })
        .toList()
        .toBlocking()
        .first();
  }

  /**
   * Added to by each pipeline and printed when it completes; it is not reset between the two
   * calls.
   */
  static BigDecimal runningTotal = BigDecimal.ZERO;

  interface StatusCondition {
    boolean satisfied(Integer status);
  }

  /**
   * Counts list emissions and per-hash results across both calls, so the printed numbers keep
   * rising from one call to the next.
   */
  private static AtomicInteger responseCounter = new AtomicInteger();
}
