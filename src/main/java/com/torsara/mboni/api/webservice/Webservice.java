package com.torsara.mboni.api.webservice;

import com.torsara.mboni.api.utils.CodeMBoniResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Webservice {
    String BASE_URL = "https://api.geocode.example/data/";

    /**
     * The base follows WebServiceUtils.BASE_URL, which already ends in "/", so this string has "//"
     * before the path. Callers append query parameters after the "?".
     */
    String BASE_URL_STATIC_MAP_IMG = WebServiceUtils.BASE_URL + "/getLocationStaticMapImg?";

    /**
     * The form field names are case-sensitive as written.
     */
    @FormUrlEncoded
    @POST("getCodeInfo")
    Call<CodeMBoniResult> getCodeInfo(@Field("apikey") String apiKey, @Field("UniqueCode") String uniqueCode);

}
