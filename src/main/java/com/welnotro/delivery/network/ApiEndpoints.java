package com.welnotro.delivery.network;

import com.welnotro.delivery.constants.AppConstants;
import com.welnotro.delivery.constants.BuildTypes;
import com.welnotro.delivery.constants.SharedPrefs;

public class ApiEndpoints {
    public static String baseUrl;
    /**
     * Relative paths meant to follow baseUrl. Each base URL below ends with a slash, so none of
     * the paths starts with one.
     */
    public static final String USER_ORDER_LIST_PATH     =   "api/v3/delivery/user-order-list";
    public static final String DELIVERY_USER_STATE_PATH =   "api/v3/delivery/get-delivery-user-state";
    public static final String UPDATE_USER_STATUS_PATH  =   "api/v3/delivery/update-delivery-user-status";
    public static final String ADD_ORDER_TO_LIST_PATH   =   "api/v3/delivery/add_order_to_list";
    public static final String ADD_ORDER_TO_BUCKET_PATH =   "api/v3/delivery/add_order_to_bucket";
    public static final String ORDER_STATUS_CHANGE_PATH =   "api/order/status_change";
    public static final String CLOSE_ORDERS_PATH        =   "api/v3/delivery/close-orders";
    public static final String SEND_OTP_PATH            =   "api/v3/oauth/otp/send";
    public static final String ACCESS_TOKEN_PATH        =   "api/oauth/access_token";
    public static final String CURRENT_USER_PATH        =   "api/v3/consumer/current-user";

    public static final String CONFIG_FILE_PATH         =   "api/config-client-file/com.welnotro.delivery/delivery_app";
    public static String buildType;
    public static String clientId;
    public static String clientSecret;
    static {
        // Either the stored build type string or the BuildTypes enum can select an environment.
        // Neither has to match the other.
        buildType = SharedPrefs.getStringOr(AppConstants.Companion.getBuildTypeKey(), "");
        BuildTypes.HBBuildTypesValues buildTypeValue = BuildTypes.Companion.getBuildType();
        // Release is tested first, so it wins whenever it matches, even if the stored string names
        // another environment.
        if (buildTypeValue == BuildTypes.HBBuildTypesValues.RELEASE || buildTypeValue == BuildTypes.HBBuildTypesValues.RELEASEPROD ||  buildType.equalsIgnoreCase("releaseProd") ) {
            baseUrl = "https://prod.partner-api.example/";
            clientId = "YOUR_CLIENT_ID";
            clientSecret = "YOUR_CLIENT_SECRET";

        } else if (buildTypeValue == BuildTypes.HBBuildTypesValues.RC || buildType.equalsIgnoreCase("rc") ) {
            baseUrl = "https://rc.partner-api.example/";
            clientId = "YOUR_CLIENT_ID";
            clientSecret = "YOUR_CLIENT_SECRET";

        } else if (buildTypeValue == BuildTypes.HBBuildTypesValues.QA || buildType.equalsIgnoreCase("qa") ) {
            baseUrl = "https://qa.partner-api.example/";
            clientId = "YOUR_CLIENT_ID";
            clientSecret = "YOUR_CLIENT_SECRET";

        } else {
            baseUrl = "https://qa.partner-api.example/";
            clientId = "YOUR_CLIENT_ID";
            clientSecret = "YOUR_CLIENT_SECRET";
        }

        // a stored base URL overrides the build type's default
        if(!SharedPrefs.getStringOr(AppConstants.Companion.getBaseUrlKey(),"").trim().equalsIgnoreCase("")){
            baseUrl = SharedPrefs.getStringOr(AppConstants.Companion.getBaseUrlKey(), "");
        }
    }
}
