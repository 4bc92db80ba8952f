/*
 * Runs one API call chosen by an ApiService.apis key, and turns the result into callbacks. The
 * request mode picks how the Call is built. Any mode other than GET builds a body-carrying call.
 * The call is queued with Retrofit and its outcome is sorted: a 2xx body goes to the
 * ResultCallback, while a 401 logs the user out and clears the cached HTTP client. Any other
 * failure reaches the ApiErrorListener with a code and a message. Server errors are parsed from
 * JSON into ApiErrorResponse when possible. Network failures are mapped to fixed codes and
 * messages.
 */
package com.welnotro.delivery.network.networklib;

import android.content.Context;

import com.google.gson.Gson;
import com.welnotro.delivery.model.AccessToken;
import com.welnotro.delivery.model.OrderStatusChange;
import com.welnotro.delivery.model.ProcessedOrder;
import com.welnotro.delivery.model.SendOtp;
import com.welnotro.delivery.model.StatusChange;
import com.welnotro.delivery.model.UserState;
import com.welnotro.delivery.network.ApiErrorListener;
import com.welnotro.delivery.network.ApiErrorResponse;
import com.welnotro.delivery.network.ResultCallback;
import com.welnotro.delivery.util.AppUtils;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ApiExecutor {

    /**
     * Only GET is compared against. Any other value, not just POST, takes the body-carrying path.
     */
    public interface RequestMode {
        int GET = 0;
        int POST = 1;
    }

    /**
     * For GET, url is the URL and body is unused; otherwise body is the body and url is ignored.
     * A 401 reaches neither listener: the user is logged out and the HTTP client is reset.
     */
    public static <T> void execute(ApiService.apis Api, Object url, Object body, int requestMode, final Context appContext, final ResultCallback<T> callback, final ApiErrorListener errorListener) {
        // The builders return raw Calls, so T must match the return type that ApiService declares
        // for the chosen key, or the callback receives a body of another type.
        Call<T> request;
        if (requestMode == RequestMode.GET) {
            request = buildGetCall(appContext, url, Api);
        } else {
            // For non-GET requests the body object is the second parameter
            request = buildPostCall(appContext, body, url, Api);
        }
        // The call runs in the background. Both callbacks are delivered on the main thread through
        // the callback executor set up in RetrofitClient.
        request.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NotNull Call<T> apiResponseCall, @NotNull Response<T> response) {
                if (response.isSuccessful()) {
                    // Any 2xx code counts as success. The body is passed as-is, so it may be null
                    // when the server sends no content.
                    callback.onResult(response.body());
                } else if (response.code() == ApiErrorListener.CODE_UNAUTHORIZED) {
                    if (appContext != null) {
                        AppUtils.logout(appContext);
                    }
                    try {
                        // This clears the cached Retrofit and OkHttp client. Errors are printed so
                        // they do not escape the callback.
                        RetrofitClient.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    try {
                        // A missing error body, malformed JSON, or an empty body all end in the
                        // catch. For example, Gson returns null for an empty string, so
                        // error.getMessage throws and the generic message is sent with the real
                        // status code.
                        ApiErrorResponse error = gson.fromJson(response.errorBody().string(), ApiErrorResponse.class);
                        errorListener.onError(response.code(), error.getMessage(), error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorListener.onError(response.code(), "cant parse the error from server", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                try {
                    if (t instanceof HttpException) {
                        // If response() or anything else in this branch throws, the outer catch
                        // reports CODE_UNSPECIFIED_6.
                        ResponseBody errorBody = ((HttpException) t).response().errorBody();
                        int errorCode = ((HttpException) t).code();
                        if (errorBody != null) {
                            if (errorCode == ApiErrorListener.CODE_UNAUTHORIZED) {
                                if (appContext != null) {
                                    AppUtils.logout(appContext);
                                }
                                try {
                                    RetrofitClient.reset();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Gson gson = new Gson();
                                try {
                                    // Only IOException is caught here. A null parse result throws
                                    // NullPointerException, which falls to the outer catch and
                                    // loses errorCode in favour of CODE_UNSPECIFIED_6.
                                    ApiErrorResponse error = gson.fromJson(errorBody.string(), ApiErrorResponse.class);
                                    errorListener.onError(errorCode, error.getMessage(), error);
                                } catch (IOException e) {
                                    errorListener.onError(errorCode, "cant parse the error from server", null);
                                }
                            }
                        } else {
                            errorListener.onError(ApiErrorListener.CODE_UNSPECIFIED_6, "just out of sight", null);
                        }
                    } else if (t instanceof SocketTimeoutException) {
                        errorListener.onError(ApiErrorListener.CODE_REQUEST_TIMEOUT, "We are facing some connectivity issues", null);
                    } else if (t instanceof IOException) {
                        errorListener.onError(ApiErrorListener.CODE_NONE, "We are facing some connectivity issues", null);
                    } else {
                        errorListener.onError(ApiErrorListener.CODE_UNSPECIFIED_6, "just out of sight", null);
                    }
                } catch (Exception e) {
                    // The outer catch covers failures while sorting the error, so the listener
                    // still gets a call.
                    errorListener.onError(ApiErrorListener.CODE_UNSPECIFIED_6, "just out of sight", null);
                }
            }
        });
    }

    /**
     * Each key is paired with the service method whose body type it casts to. The wrong body type
     * for a key throws ClassCastException here, before anything is queued. url is not used, and
     * any other key falls back to the user status update.
     */
    public static Call buildPostCall(Context context, Object body, Object url, ApiService.apis Api) {
        switch (Api) {
            case UPDATE_DELIVERY_USER_STATUS:
                return RetrofitClient.createApiService(context).updateUserStatus((UserState) body);
            case ADD_ORDER_TO_LIST:
                return RetrofitClient.createApiService(context).addOrderToList((ProcessedOrder) body);
            case ADD_ORDERS_TO_BUCKET:
                return RetrofitClient.createApiService(context).addOrdersToBucket((OrderStatusChange) body);
            case STATUS_CHANGE:
                return RetrofitClient.createApiService(context).changeOrderStatus((StatusChange) body);
            case CLOSE_ORDERS:
                return RetrofitClient.createApiService(context).closeOrders((OrderStatusChange) body);
            case SEND_OTP:
                return RetrofitClient.createApiService(context).sendOtp((SendOtp) body);
            case ACCESS_TOKEN:
                return RetrofitClient.createApiService(context).requestAccessToken((AccessToken) body);
            default:
                return RetrofitClient.createApiService(context).updateUserStatus((UserState) body);
        }
    }

    /**
     * Unlisted keys fall back to fetchUserTracker. CONFIG and CURRENT_USER ignore the url.
     */
    public static Call buildGetCall(Context context, Object url, ApiService.apis Api) {
        switch (Api) {
            case GET_USER_STATUS:
                // The string goes through @Url, so it can be a full address or a path resolved
                // against the base URL.
                return RetrofitClient.createApiService(context).fetchUserTracker((String) url);
            case USER_ORDER_LIST:
                return RetrofitClient.createApiService(context).fetchOrders((String) url);
            case CONFIG:
                return RetrofitClient.createApiService(context).fetchConfig();
            case CURRENT_USER:
                return RetrofitClient.createApiService(context).fetchCurrentUser();
            default:
                return RetrofitClient.createApiService(context).fetchUserTracker((String) url);
        }
    }
}
