/*
 * Turns a service interface and a base URL into a working Retrofit implementation. Every service
 * it makes shares the same client, converter factory and call adapter factory, which are given
 * once through the constructor.
 */
package cm.aptoide.pt.ws;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class WebServiceFactory {

  private final OkHttpClient okHttpClient;
  private final Converter.Factory converterFactory;
  private final CallAdapter.Factory callAdapterFactory;

  public WebServiceFactory(OkHttpClient okHttpClient, Converter.Factory converterFactory,
      CallAdapter.Factory callAdapterFactory) {
    this.okHttpClient = okHttpClient;
    this.converterFactory = converterFactory;
    this.callAdapterFactory = callAdapterFactory;
  }

  public <T> T createWebService(Class<T> serviceClass, String baseUrl) {
    // A new Retrofit instance is built on every call. Retrofit throws IllegalArgumentException
    // here when the URL is malformed or its path does not end in a slash. No request is sent until
    // a returned Observable is subscribed.
    return new Retrofit.Builder().baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(callAdapterFactory)
        .build()
        .create(serviceClass);
  }
}
