/*
 * Supplies the three parts that WebServiceFactory puts into every Retrofit service: an OkHttp
 * client with default settings, a Jackson converter that reads JSON bodies into the response
 * classes, and an RxJava adapter so that service methods can return Observable.
 */
package cm.aptoide.pt.dependencies.module;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitModule {

  public OkHttpClient provideOkHttpClient() {
    // Each call makes a new client with its own connection pool, so callers who want one shared
    // client must call this once and keep the result.
    return new OkHttpClient();
  }

  /**
   * Etherscan sends many fields the response classes do not hold, so unknown ones are skipped.
   */
  public Converter.Factory provideConverterFactory() {
    return JacksonConverterFactory.create(
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
  }

  public CallAdapter.Factory provideRxJavaCallAdapterFactory() {
    return RxJavaCallAdapterFactory.create();
  }
}
