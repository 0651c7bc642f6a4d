/*
 * Requests login and logout, each keyed by a request code; implementations report authentication,
 * which defaults to false.
 */
package com.cyvivex.core.util

interface AuthenticationHelper {

    fun requestLogin(requestCode: Int)

    fun forceLogin(requestCode: Int)

    fun requestLogout(requestCode: Int)

    fun isAuthenticated(): Boolean = false

    companion object {
        const val REQUEST_CODE_UNAUTHORIZED_LOGIN = 39001
    }
}
