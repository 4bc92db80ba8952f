package com.welnotro.delivery.constants

/**
 * Preference keys: the entries for the app's own settings, the companion for the session and
 * environment that the network layer reads.
 */
enum class AppConstants(val key: String) {
    DELIVERY_USER_ID("delivery_user_id"),
    QR_SCAN_ENABLED("qr_scan_enabled");

    companion object {
        val prefsFileName = "delivery_prefs"
        val buildTypeKey = "build_type"
        val baseUrlKey = "base_url"
        val userIdKey = "user_id"
        val tokenKey = "auth_token"
    }
}
