/*
 * Marker fragment component adding nothing beyond FragmentComponent's defaults.
 */
package com.cyvivex.ordering.client.presentation.home

interface LocationIndependentComponent : FragmentComponent
