/*
 * Snapshot of a component's recycler items plus optional refresh metadata.
 */
package com.cyvivex.ordering.client.presentation.home

data class ComponentData @JvmOverloads constructor(val items: List<ComponentRecyclerItem<*>>, val metadata: ComponentMetadata? = null)
