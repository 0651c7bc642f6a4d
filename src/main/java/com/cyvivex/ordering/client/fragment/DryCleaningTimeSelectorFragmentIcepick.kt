/*
 * Saves and restores the fragment's two @State picks as serializable Bundle entries, keyed by
 * field name under the helper's class-name prefix. restore returns early on a null bundle and
 * leaves the current values. Both methods call super, so state from parent classes chains through.
 */
package com.cyvivex.ordering.client.fragment

import android.os.Bundle

import com.cyvivex.ordering.common.model.DryCleanerInterval

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `DryCleaningTimeSelectorFragment$$Icepick`<T : DryCleaningTimeSelectorFragment> : Injector.Object<T>() {

	override fun restore(target: T, savedState: Bundle?) {
		if (savedState == null) {
			return
		}
		target.selectedCollectionInterval = helper.getSerializable(savedState, "selectedCollectionInterval") as DryCleanerInterval?
		target.selectedDeliveryInterval = helper.getSerializable(savedState, "selectedDeliveryInterval") as DryCleanerInterval?
		super.restore(target, savedState)
	}

	override fun save(target: T, state: Bundle) {
		super.save(target, state)
		helper.putSerializable(state, "selectedCollectionInterval", target.selectedCollectionInterval)
		helper.putSerializable(state, "selectedDeliveryInterval", target.selectedDeliveryInterval)
	}

	companion object {

		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()

		private val helper = Injector.Helper("com.cyvivex.ordering.client.fragment.DryCleaningTimeSelectorFragment\$\$Icepick.", BUNDLERS)
	}
}
