package com.torsara.mboni.api.webservice;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceUtils {
  /**
   * Same value as Webservice.BASE_URL, so the two must change together.
   */
  private static final String BASE_URL = "https://api.geocode.example/data/";

  /**
   * A new Retrofit instance is built on every call.
   */
  public static Webservice getWebserviceManager() {
    Converter.Factory gsonConverterFactory = GsonConverterFactory.create();

    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(gsonConverterFactory)
        .build();
    return retrofit.create(Webservice.class);
  }
}
