/*
 * Names the remote config keys used by the client and pairs each of the five with a default value.
 */
package com.cyvivex.ordering.client.spi

object RemoteConfig {

    const val REMOTE_CONFIG_3D_SECURE_ENABLED = "three_d_secure_enabled"

    const val REMOTE_CONFIG_AFFILIATE_PROGRAM_ENABLED = "affiliate_program_enabled"

    const val REMOTE_CONFIG_MARKETING_CONTENT_DOCUMENT_PATH = "marketing_content_document_path"

    const val REMOTE_CONFIG_GROUP_CAROUSEL_DOCUMENT_PATH = "group_carousel_document_path"

    const val REMOTE_CONFIG_CURATED_SHOPS_DOCUMENT_PATH = "curated_shops_info_document_path"

    @JvmField
    val DEFAULTS = mapOf(
            RemoteConfig.REMOTE_CONFIG_3D_SECURE_ENABLED to false
            , RemoteConfig.REMOTE_CONFIG_AFFILIATE_PROGRAM_ENABLED to false
            , RemoteConfig.REMOTE_CONFIG_MARKETING_CONTENT_DOCUMENT_PATH to ""
            , RemoteConfig.REMOTE_CONFIG_GROUP_CAROUSEL_DOCUMENT_PATH to ""
            , RemoteConfig.REMOTE_CONFIG_CURATED_SHOPS_DOCUMENT_PATH to ""
    )
}
