/*
 * Lets the user type a base URL and choose one of three build types. Each choice stores both
 * values in SharedPrefs and then restarts MainActivity as a fresh task. onCreate must bind
 * urlInput before any of the qa, rc or rp handlers runs.
 */
package com.welnotro.delivery.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.welnotro.delivery.MainApplication
import com.welnotro.delivery.R
import com.welnotro.delivery.constants.AppConstants
import com.welnotro.delivery.constants.SharedPrefs

class ManualUrlActivity : AppCompatActivity() {
    private var urlInput: EditText? = null
    /**
     * Saves the build type and URL, then launches MainActivity from the application context.
     */
    fun saveAndLaunch(url: String, buildType: String) {
        SharedPrefs.putString(AppConstants.buildTypeKey, buildType)
        SharedPrefs.putString(AppConstants.baseUrlKey, url)
        var intent = Intent(MainApplication.instance, MainActivity::class.java)
            .apply {
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // CLEAR_TASK removes the existing task, so MainActivity becomes its only activity.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        MainApplication.instance.startActivity(intent)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_url)
        urlInput = findViewById<EditText>(R.id.editText)
    }

    fun qa(view: View) {
        // The !! throws if this runs before onCreate has set urlInput.
        saveAndLaunch(urlInput!!.text.toString(), "qa")
    }

    fun rc(view: View) {
        saveAndLaunch(urlInput!!.text.toString(), "rc")
    }

    fun rp(view: View) {
        // The stored build type is "releaseprod", not the handler name.
        saveAndLaunch(urlInput!!.text.toString(), "releaseprod")
    }
}
