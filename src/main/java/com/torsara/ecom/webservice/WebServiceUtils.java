package com.torsara.ecom.webservice;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceUtils {

    /**
     * The base URL is the setting "torsara.url_data" (a system property), URL_DATA by default.
     * Each call builds a new Retrofit instance, so callers should keep the returned service.
     */
    public static WebService getWebserviceManager() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("torsara.url_data", WebService.URL_DATA))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(WebService.class);
    }
}
