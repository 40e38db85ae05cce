/*
 * Posts the username and password to the login endpoint. On success it stores the login flag,
 * token and username in the private ClodflixAuth preferences, starts MainActivity and finishes the
 * login screen; otherwise it shows an error and resets the button.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import app.network.RetrofitProvider
import eu.welvofen.clodflix.LoginActivity
import eu.welvofen.clodflix.MainActivity
import eu.welvofen.clodflix.model.AuthResponse

/** Logs in with username and password, stores the session and opens the main screen. */
class LoginTask(
    private val username: String,
    private val password: String,
    private val activity: LoginActivity
) {
    suspend fun run() {
        try {
            val requestBody = linkedMapOf("username" to username, "password" to password)
            val result = RetrofitProvider.getApiService().login(requestBody)
            val authResponse = result.body() as AuthResponse?
            val loggedIn = result.isSuccessful && authResponse != null && authResponse.success

            // The login counts only when the HTTP call succeeded and the body reports success, so
            // a successful response whose body reports no success is treated as wrong credentials.
            if (loggedIn) {
                val prefs = activity.getSharedPreferences("ClodflixAuth", Context.MODE_PRIVATE).edit()
                prefs.putBoolean("is_logged_in", true)
                prefs.putString("token", authResponse?.token)
                prefs.putString("username", username)
                prefs.putString("email", "") // no email in the login flow
                // commit writes synchronously, so the session is stored before MainActivity is
                // started.
                prefs.commit()

                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            } else {
                activity.showError("Username o password errati")
                activity.resetButton()
            }
        } catch (e: Exception) {
            // Network and parsing failures land here and show the exception message, or a fixed
            // fallback when the message is null.
            Log.e("LoginActivity", "Login error: " + e.message, e)
            activity.showError("Errore: " + (e.message ?: "connessione fallita"))
            activity.resetButton()
        }
    }
}
