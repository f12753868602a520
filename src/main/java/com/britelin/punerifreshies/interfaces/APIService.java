/*
 * Retrofit declaration of the server endpoints, each relative to the base URL: a product list GET,
 * a form-encoded login, a multipart customer update and a JSON order post.
 */
package com.britelin.punerifreshies.interfaces;

import com.britelin.punerifreshies.model.LoginResponse;
import com.britelin.punerifreshies.model.RegistrationResponse;
import com.britelin.punerifreshies.model.homepage.ProductResponse;
import com.britelin.punerifreshies.model.order.OrderRequest;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIService {

    @GET("products")
    Call<ProductResponse> getProducts();

    /**
     * Sends both values as form-url-encoded fields with these names.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("customer_mobile") String customer_mobile, @Field("customer_password") String customer_password);

    /**
     * Each argument becomes a part named as annotated; callers must pass values in this parameter
     * order, since all are RequestBody and the compiler cannot catch a swap.
     */
    @Multipart
    @POST("update_customer")
    Call<LoginResponse> updateCustomer(@Part("reg_id") RequestBody reg_id, @Part("customer_name") RequestBody customer_name,
                                       @Part("customer_email") RequestBody customer_email, @Part("flat_no") RequestBody flat_no,
                                       @Part("pin_code") RequestBody pin_code, @Part("area") RequestBody area,
                                       @Part("profile_image") RequestBody profile_image, @Part("city") RequestBody city,
                                       @Part("landmark") RequestBody landmark, @Part("address_state") RequestBody address_state,
                                       @Part("customer_society_name") RequestBody customer_society_name);

    /**
     * The request object is written as the JSON body by the client's converter, which is Gson in
     * the callers shown.
     */
    @POST("send_order")
    Call<RegistrationResponse> sendOrder(@Body OrderRequest orderRequest);
}
