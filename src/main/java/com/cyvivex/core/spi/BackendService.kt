package com.cyvivex.core.spi

interface BackendService {
    /** Mandatory service */
    val servicePrefix: String
    /** Optional service */
    val oldServicePrefix: String
        get() = servicePrefix

    /**
     * Indicates if your api uses the OpenApi standard.
     */
    val isOpenApi: Boolean
        get() = false
}
