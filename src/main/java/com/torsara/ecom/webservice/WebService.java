/*
 * Declares the shop's HTTP endpoints for Retrofit, which turns each method into a request against
 * the base URL and parses the JSON body with Gson into the declared type. Calls other than
 * sendToken, getMainCat, getSubCat and doCommand send the client_token that sendToken returns in
 * WSConnectResponse. Each returned Call runs only when the caller executes or enqueues it.
 */
package com.torsara.ecom.webservice;

import com.torsara.ecom.model.CommandConfirmationResponseModel;
import com.torsara.ecom.model.CommandResponse;
import com.torsara.ecom.model.HistoriqueModel;
import com.torsara.ecom.model.LogOut;
import com.torsara.ecom.model.MainCatModel;
import com.torsara.ecom.model.ProduitModel;
import com.torsara.ecom.model.SousCategorieModel;
import com.torsara.ecom.model.UserResponseModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebService {
    /**
     * Default base URL, used by WebServiceUtils.getWebserviceManager unless the torsara.url_data
     * system property is set; Retrofit needs the trailing slash so the relative paths below
     * resolve under it.
     */
    String URL_DATA = "https://shop.example/";

    @GET("myapi/mainCat")
    Call<ArrayList<MainCatModel>> getMainCat(@Query("appkey") String appKey);

    @GET("myapi/subCat")
    Call<List<SousCategorieModel>> getSubCat(@Query("appkey") String appKey,
                                             @Query("code") int cat_code,
                                             @Query("w") int w,
                                             @Query("h") int h,
                                             @Query("wb") int wb,
                                             @Query("hb") int hb
    );


    /**
     * Unlike the others, this path has no myapi/ prefix, so it resolves directly under the base
     * URL.
     */
    @GET("search")
    Call<List<ProduitModel>> getSearchResult(@Query("client_token") String client_token, @Query("q") String q, @Query("w") int w, @Query("h") int h, @Query("wb") int wb, @Query("hb") int hb);


    /**
     * The whole order goes as one JSON string in the form field data, so the caller builds that
     * JSON itself.
     */
    @FormUrlEncoded
    @POST("myapi/commande")
    Call<CommandResponse> doCommand(@Field("data") String json);

    @FormUrlEncoded
    @POST("myaccountkit/doLogin")
    Call<WSConnectResponse> sendToken(@Field("code") String token,@Field("appkey") String appkey, @Field("firebase_token") String firebase_token);

    @GET("myapi/historCommande")
    Call<List<HistoriqueModel>> historique(@Query("client_token") String client_token, @Query("w") int w, @Query("h") int h);

    @FormUrlEncoded
    @POST("myapi/finishCommande")
    Call<CommandConfirmationResponseModel> finishCommand(@Field("client_token") String client_token, @Field("commande_id") String commande_id);

    @GET("myaccountkit/logout")
    Call<LogOut> logOut(@Query("client_token") String clienttoken);

    @GET("myaccountkit/verifyClientToken")
    Call<UserResponseModel> getUserData(@Query("client_token") String client_token);

    @FormUrlEncoded
    @POST("myaccountkit/updateName")
    Call<WSConnectResponse> sendUsername(@Field("client_token") String client_token, @Field("firstname") String firstname, @Field("surname") String surname);


}
