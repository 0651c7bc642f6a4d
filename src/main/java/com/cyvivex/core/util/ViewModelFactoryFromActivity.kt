/*
 * ViewModel factory that builds only the one configured class, by calling the given lambda.
 */
package com.cyvivex.core.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryFromActivity(
    private val viewModelClass: Class<out ViewModel>,
    private val activity: AppCompatActivity,
    private val createViewModel: () -> ViewModel
): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return when {
            // The class must match exactly, so a subclass or superclass of viewModelClass throws
            // here too.
            modelClass != viewModelClass -> throw IllegalArgumentException("Unexpected argument: $modelClass")
            else -> createViewModel() as T
        }
    }
}
