/*
 * Callbacks for authentication and logout events. Every method has a default, so implementers
 * override only those they need.
 */
package com.cyvivex.ordering.common.util

import com.cyvivex.core.enums.AuthenticationMode

interface OrderingAuthenticationListener {
    fun isAuthenticated(): Boolean = false
    fun onAuthenticationFailure(requestId: Int){}
    fun onAuthenticationSuccess(requestId: Int, mode: AuthenticationMode){}
    fun onLogout(requestCode: Int){}
    fun onLogoutStarted(requestCode: Int){}
}
