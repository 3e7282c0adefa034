package com.torsara.mboni.api.webservice;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceUtils {
  /**
   * The setting "mboni.base_url" (a system property), Webservice.BASE_URL by default.
   * Webservice.BASE_URL_STATIC_MAP_IMG follows it.
   */
  static final String BASE_URL = System.getProperty("mboni.base_url", Webservice.BASE_URL);

  /**
   * A new Retrofit instance is built on every call.
   */
  public static Webservice getWebserviceManager() {
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    return retrofit.create(Webservice.class);
  }
}
