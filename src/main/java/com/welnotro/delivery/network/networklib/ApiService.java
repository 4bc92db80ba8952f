/*
 * Declares the backend endpoints as Retrofit methods, each returning a Call for the JSON type Gson
 * decodes the response into. The HTTP verb comes from each annotation, not from ApiExecutor's
 * request mode, so closeOrders and updateUserStatus send PUT even though they are built on
 * ApiExecutor's body-carrying path. The apis enum lists the keys ApiExecutor switches on to pick
 * one of these methods.
 */
package com.welnotro.delivery.network.networklib;

import com.welnotro.delivery.config.Config;
import com.welnotro.delivery.model.AccessToken;
import com.welnotro.delivery.model.AccessTokenResponse;
import com.welnotro.delivery.model.OrderResponse;
import com.welnotro.delivery.model.OrderStatusChange;
import com.welnotro.delivery.model.ProcessedOrder;
import com.welnotro.delivery.model.SendOtp;
import com.welnotro.delivery.model.SendOtpResponse;
import com.welnotro.delivery.model.StatusChange;
import com.welnotro.delivery.model.SuccessResponseBoolean;
import com.welnotro.delivery.model.UserResponse;
import com.welnotro.delivery.model.UserState;
import com.welnotro.delivery.model.UserTrackerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ApiService {
    @POST("api/v3/delivery/add_order_to_list")
    Call<SuccessResponseBoolean> addOrderToList(@Body ProcessedOrder processedOrder);

    @POST("api/v3/delivery/add_order_to_bucket")
    Call<SuccessResponseBoolean> addOrdersToBucket(@Body OrderStatusChange orderStatusChange);

    /**
     * The PUT annotation is what sets the verb; the POST-named builder in ApiExecutor only picks
     * this method.
     */
    @PUT("api/v3/delivery/close-orders")
    Call<SuccessResponseBoolean> closeOrders(@Body OrderStatusChange orderStatusChange);

    @GET("api/config-client-file/com.welnotro.delivery/delivery_app")
    Call<Config> fetchConfig();

    @GET("api/v3/consumer/current-user")
    Call<UserResponse> fetchCurrentUser();

    /**
     * No path is fixed here; the caller supplies the whole URL.
     */
    @GET
    Call<OrderResponse> fetchOrders(@Url String url);

    @GET
    Call<UserTrackerResponse> fetchUserTracker(@Url String url);

    /**
     * Declared as Object, so Gson yields generic maps and lists rather than a typed model.
     */
    @POST("api/order/status_change")
    Call<Object> changeOrderStatus(@Body StatusChange statusChange);

    @POST("api/v3/oauth/otp/send")
    Call<SendOtpResponse> sendOtp(@Body SendOtp sendOtp);

    @POST("api/oauth/access_token")
    Call<AccessTokenResponse> requestAccessToken(@Body AccessToken accessToken);

    @PUT("api/v3/delivery/update-delivery-user-status")
    Call<Object> updateUserStatus(@Body UserState userStatus);

    /**
     * The keys are matched to methods only by the switches in ApiExecutor, not by name. A key
     * missing from a switch takes that switch's default.
     */
    public enum apis {
        GET_USER_STATUS,
        UPDATE_DELIVERY_USER_STATUS,
        ADD_ORDER_TO_LIST,
        ADD_ORDERS_TO_BUCKET,
        USER_ORDER_LIST,
        STATUS_CHANGE,
        CLOSE_ORDERS,
        SEND_OTP,
        ACCESS_TOKEN,
        CONFIG,
        CURRENT_USER;
    }
}
