/*
 * Fragment counterpart of the activity factory: creates only viewModelClass, through the supplied
 * lambda.
 */
package com.cyvivex.core.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryFromFragment(
    private val viewModelClass: Class<out ViewModel>,
    private val fragment: Fragment,
    private val createViewModel: () -> ViewModel
): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return when {
            // The match is exact, so asking for any other class, even a related one, throws
            // IllegalArgumentException.
            modelClass != viewModelClass -> throw IllegalArgumentException("Unexpected argument: $modelClass")
            else -> createViewModel() as T
        }
    }
}
