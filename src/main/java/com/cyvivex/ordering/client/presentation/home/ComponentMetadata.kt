/*
 * Optional signal carried with component data; only full refresh exists.
 */
package com.cyvivex.ordering.client.presentation.home

sealed class ComponentMetadata {
    object FullRefresh : ComponentMetadata()
}
