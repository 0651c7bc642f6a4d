/*
 * Lets the user pick a dry-cleaning collection interval and a return interval, then hands both
 * back to the calling activity. At view creation it reads the shop, the time window and any
 * earlier picks from the arguments, expands each window into fixed-length slots grouped by start
 * date, and renders hints and button titles. Each time button opens OrderLaterFragment for a
 * result with the matching slot map. onActivityResult stores the pick, drops the other pick when
 * the two are closer than the minimum gap, and calls refreshErrorMessage to redraw titles and
 * enable states. The apply button returns both picks together with the time window.
 */
package com.cyvivex.ordering.client.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.cyvivex.core.activity.GenericActivity
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.fragment.BottomNavFragment
import com.cyvivex.core.util.CustomTypefaceSpan
import com.cyvivex.core.view.CardActionButton
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.common.model.DistributionTimeSelections
import com.cyvivex.ordering.common.model.DryCleanerInterval
import com.cyvivex.ordering.common.model.Shop
import com.cyvivex.ordering.common.model.TimeWindow

import icepick.State

import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap

class DryCleaningTimeSelectorFragment : BaseFragment(), View.OnClickListener, BottomNavFragment {

	/**
	 * View references set in onCreateContentView and cleared in onDestroyView, so they are null
	 * whenever no view exists.
	 */
	var collection: CardActionButton? = null
	var delivery: CardActionButton? = null
	var betaBtn: View? = null
	private var applyButton: View? = null

	var shop: Shop? = null
	var timeWindow: TimeWindow? = null
	/**
	 * Minimum gap in minutes between collection start and delivery start, taken from the time
	 * window and 0 when it is absent; multiplied by minuteMillis wherever it is compared with
	 * millisecond times.
	 */
	var deliveryMinInterval: Int = 0

	/**
	 * Current picks, kept across recreation by the Icepick injector and overwritten by the
	 * arguments' TIME_SELECTIONS on each view creation when that entry is present.
	 */
	@JvmField
	@State
	var selectedCollectionInterval: DryCleanerInterval? = null

	@JvmField
	@State
	var selectedDeliveryInterval: DryCleanerInterval? = null

	private val dayMillis: Long = 1000 * 60 * 60 * 24

	private val minuteMillis: Long = 1000 * 60

	/**
	 * Two distinct codes let onActivityResult tell which button's picker returned.
	 */
	private val collectionRequestCode = 23545

	private val deliveryRequestCode = collectionRequestCode + 1

	/**
	 * Slots per window, keyed by window start date in insertion order; filled by restoreArguments
	 * and passed to the pickers.
	 */
	val collectionIntervals = LinkedHashMap<Date, List<DryCleanerInterval>>()
	val deliveryIntervals = LinkedHashMap<Date, List<DryCleanerInterval>>()

	override fun onCreateContentView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val view = inflater.inflate(R.layout.fe_fragment_drycleaning_time_selector, container, false)

		collection = view.findViewById<CardActionButton>(R.id.fe_choose_collection_time)?.apply {
			setOnClickListener(this@DryCleaningTimeSelectorFragment)
		}
		delivery = view.findViewById<CardActionButton>(R.id.fe_choose_delivery_time)?.apply {
			setOnClickListener(this@DryCleaningTimeSelectorFragment)
		}
		applyButton = view.findViewById<View>(R.id.fe_selector_apply_button)?.apply {
			setOnClickListener(this@DryCleaningTimeSelectorFragment)
		}

		betaBtn = view.findViewById<View>(R.id.fe_beta_label)?.apply {
			setOnClickListener(this@DryCleaningTimeSelectorFragment)
		}

		arguments?.apply {
			shop = getParcelable("com.cyvivex.ordering.client.SHOP")
			timeWindow = getParcelable(TIME_WINDOW_PARAM)

			deliveryMinInterval = timeWindow?.minInterval ?: 0

			val times: DistributionTimeSelections? = getParcelable(TIME_SELECTIONS)

			times?.let {
				selectedCollectionInterval = it.collectionInterval
				selectedDeliveryInterval = it.deliveryInterval
			}
		}
		// Must run after the block above, since it needs timeWindow and shop read from the
		// arguments.
		restoreArguments()

		bindHints(view)
		refreshErrorMessage()

		return view
	}

	/**
	 * Fills the two slot maps from every window of timeWindow, choosing the map by each window's
	 * type. Throws if timeWindow is null or a start or end string fails to parse, because
	 * parseDate then returns null. A window with the same start date as an earlier one of its type
	 * replaces that map entry.
	 */
	private fun restoreArguments() {
		for (timeSelectionWindow in timeWindow!!.selectionWindow) {
			for (timeWindow in timeSelectionWindow) {
				val startDate = parseDate(timeWindow.start)!!
				val isCollection = timeWindow.type == TimeWindow.TimeSelectionType.collection

				val map = if (isCollection) collectionIntervals else deliveryIntervals

				val generatedIntervals = generateIntervals(startDate,
						parseDate(timeWindow.end)!!,
						timeWindow.interval,
						shop?.timeZone)
				map[startDate] = generatedIntervals
			}
		}
	}

	/**
	 * Builds the slot map offered to the delivery picker: a sorted deep copy of deliveryIntervals
	 * with each interval replaced by its clone(), keeping only dates that Util.isSameDay matches
	 * with the cutoff or that fall after it. The cutoff is date plus the minimum gap. For example,
	 * a 10:00 collection with a 1,440-minute gap gives a cutoff of 10:00 the next day, so a window
	 * keyed at 11:00 that day is kept, while one keyed at 08:00 stays only if Util.isSameDay
	 * accepts it.
	 */
	private fun copyDeliveryIntervalsUntil(date: Date): TreeMap<Date, List<DryCleanerInterval>> {
		val result: MutableMap<Date, List<DryCleanerInterval>> = HashMap()
		deliveryIntervals.forEach { (s, l) ->
			result[Date(s.time)] = l
		}
		val copy = HashMap<Date, MutableList<DryCleanerInterval>>()
		for ((date1, value1) in result) {
			val cloned = ArrayList(value1)
			for (i in cloned.indices) {
				cloned[i] = (cloned[i]).clone()
			}
			copy[date1] = cloned
		}
		val treeMap = TreeMap(copy)
		// The local holds the cutoff instant: the given date shifted forward by the minimum gap.
		val selectedCollectionInterval = Date(date.time + deliveryMinInterval * minuteMillis)
		val treeMap1 = TreeMap<Date, MutableList<DryCleanerInterval>>()
		for ((key, value1) in treeMap) {
			if (Util.isSameDay(key, selectedCollectionInterval) || key.after(selectedCollectionInterval)) {
				treeMap1[key] = value1
			}
		}
		return TreeMap(treeMap1)
	}

	/**
	 * Splits firstDate to lastDate into back-to-back slots of intervalInMinute minutes, each
	 * carrying timeZone. A slot is added only if it ends at or before lastDate, so a trailing
	 * piece shorter than one interval is dropped. With 60, 09:00 to 11:00 gives 09:00-10:00 and
	 * 10:00-11:00, while 09:00 to 10:30 gives only 09:00-10:00.
	 */
	private fun generateIntervals(
		firstDate: Date,
		lastDate: Date,
		intervalInMinute: Int,
		timeZone: TimeZone?,
	): List<DryCleanerInterval> {
		val result: MutableList<DryCleanerInterval> = ArrayList()

		var intervalStartDate = firstDate
		val calendar = Calendar.getInstance()
		calendar.time = firstDate
		calendar.add(Calendar.MINUTE, intervalInMinute)
		var intervalEndDate = calendar.time

		while (lastDate.time >= intervalEndDate.time) {
			// Fresh Date copies give each slot its own start and end objects.
			val dryCleanerInterval = DryCleanerInterval(
					Date(intervalStartDate.time),
					Date(intervalEndDate.time),
					timeZone)
			result.add(dryCleanerInterval)
			intervalStartDate = intervalEndDate
			calendar.add(Calendar.MINUTE, intervalInMinute)
			intervalEndDate = calendar.time
		}

		return result
	}

	/**
	 * Parses timestamps shaped yyyy-MM-dd'T'HH:mm:ss.SSS with a literal trailing Z, read as GMT,
	 * and returns null on a ParseException instead of throwing.
	 */
	private fun parseDate(startDate: String?): Date? {
		val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
		sdf.timeZone = TimeZone.getTimeZone("GMT")
		return try {
			sdf.parse(startDate)
		} catch (e: ParseException) {
			null
		}
	}

	/**
	 * Sets the two hint texts with their leading label in the medium font. It shows the minimum
	 * gap in whole hours by integer division, so 90 minutes reads as 1.
	 */
	private fun bindHints(view: View) {
		val collectionHintPrefix = getString(R.string.fe_label_collection_time_with_colon)
		val deliveryTimePrefix = getString(R.string.fe_label_return_time_with_colon)

		val collectionHintText = String.format("%s %s", collectionHintPrefix, getString(R.string.fe_label_collection_time_description))
		val collectionHintSpans = SpannableString(collectionHintText)

		val collectionHintSuffix = getString(R.string.fe_label_return_time_description)
		val collectionHintReturnText = String.format("%s %s", deliveryTimePrefix, collectionHintSuffix)
		val returnDeliverySpans = SpannableString(collectionHintReturnText)

		// Both indices are 0, since each text begins with its prefix.
		val indexOfCollectionTime = collectionHintText.indexOf(collectionHintPrefix)
		val indexOfDelivery = collectionHintReturnText.indexOf(deliveryTimePrefix)

		collectionHintSpans.setSpan(
				CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.font_medium)),
				indexOfCollectionTime, indexOfCollectionTime + collectionHintPrefix.length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

		returnDeliverySpans.setSpan(
				CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.font_medium)),
				indexOfDelivery, indexOfDelivery + deliveryTimePrefix.length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

		view.findViewById<TextView>(R.id.fe_collection_hint)?.text = collectionHintSpans
		view.findViewById<TextView>(R.id.fe_return_hint)?.text = returnDeliverySpans
		view.findViewById<TextView>(R.id.fe_minimal_interval)?.text = getString(R.string.fe_label_minimal_interval, (deliveryMinInterval / 60).toString())
	}

	/**
	 * Sets the medium font on the first collection label found in text, or else on the first
	 * return label. The text must contain one of the two, because a -1 index makes setSpan throw;
	 * every title built in refreshErrorMessage starts with one.
	 */
	private fun createStyledTitle(text: String): SpannableString {
		val collectionHintPrefix = getString(R.string.fe_label_collection_time_with_colon)
		val deliveryTimePrefix = getString(R.string.fe_label_return_time_with_colon)

		val spans = SpannableString(text)

		var indexOfCollectionTime = text.indexOf(collectionHintPrefix)
		val collectionHintPrefix1: String

		if (indexOfCollectionTime >= 0) {
			collectionHintPrefix1 = collectionHintPrefix
		} else {
			collectionHintPrefix1 = deliveryTimePrefix
			indexOfCollectionTime = text.indexOf(deliveryTimePrefix)
		}
		spans.setSpan(
				CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.font_medium)),
				indexOfCollectionTime, indexOfCollectionTime + collectionHintPrefix1.length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

		return spans
	}

	override fun onClick(v: View?) {
		if (v == collection) {
			val context = requireActivity()
			// apply returns the fragment's own arguments Bundle, so the extras below are written
			// into it and passed to the picker; when arguments is null, nothing is passed.
			val arguments = arguments.apply {
				this?.putBoolean("is-dry-cleaning", true)
				this?.putString("title", getString(R.string.fe_label_collection_time))
			}
			if (arguments != null) OrderLaterFragment.putSelectedDate(arguments, selectedCollectionInterval?.intervalStart)
			arguments?.putSerializable("selected-interval", selectedCollectionInterval)
			// The collection picker starts from the current time and gets the delivery start as
			// its scheduled date.
			arguments?.putSerializable("start-date", Date())
			arguments?.putSerializable("scheduled-date", selectedDeliveryInterval?.intervalStart)
			arguments?.putSerializable("dry-cleaning-collection-intervals", collectionIntervals)
			val intent = GenericActivity.createIntent(context, OrderLaterFragment::class.java, arguments)
			startActivityForResult(intent, collectionRequestCode)
		} else if (v == delivery) {
			val arguments = arguments.apply {
				this?.putBoolean("is-dry-cleaning", true)
				this?.putString("title", getString(R.string.fe_label_return_time))
			}

			if (arguments != null) OrderLaterFragment.putSelectedDate(arguments, selectedDeliveryInterval?.intervalStart)
			arguments?.putSerializable("selected-interval", selectedDeliveryInterval)
			// Earliest delivery start is the collection start plus the gap. With no collection
			// pick, it is the gap counted from the epoch, e.g. 120 minutes gives 7,200,000 ms.
			val startTime = (selectedCollectionInterval?.intervalStart?.time ?: 0) + deliveryMinInterval * minuteMillis
			arguments?.putSerializable("start-date", Date(startTime))
			arguments?.putSerializable("scheduled-date", selectedCollectionInterval?.intervalEnd)
			// Without a chosen collection interval, the cutoff also falls back to the epoch.
			arguments?.putSerializable("dry-cleaning-collection-intervals", copyDeliveryIntervalsUntil(selectedCollectionInterval?.intervalStart ?: Date(0)))
			arguments?.putSerializable("minimal-interval", deliveryMinInterval)

			val intent = GenericActivity.createIntent(requireActivity(), OrderLaterFragment::class.java, arguments)
			startActivityForResult(intent, deliveryRequestCode)
		} else if (v == applyButton) {
			val intent = Intent()
			// Both picks must be set; refreshErrorMessage enables this button only then.
			val value: DistributionTimeSelections = DistributionTimeSelections(selectedCollectionInterval!!, selectedDeliveryInterval!!)
			intent.putExtra(TIME_SELECTIONS, value as Parcelable)
			intent.putExtra(TIME_WINDOW_PARAM, timeWindow as Parcelable)
			finishActivityWithOkResult(activity, intent)
		} else if (v == betaBtn) {
			val context = activity
			AlertDialog.Builder(context)
					.setTitle(R.string.fe_beta_feature_alert_title)
					.setMessage(R.string.fe_beta_feature_alert_message)
					.setPositiveButton(R.string.fe_button_ok_got_it, null)
					.show()
		}
	}

	/**
	 * Acts only on RESULT_OK with data, and the data must carry a DryCleanerInterval under
	 * selected-interval or the cast throws.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			val selectedInterval = data.getSerializableExtra("selected-interval") as DryCleanerInterval
			if (requestCode == collectionRequestCode) {
				selectedCollectionInterval = selectedInterval

				// A new collection clears a delivery that starts less than the gap after it. With
				// a 120-minute gap, a 10:00 collection and an 11:00 delivery differ by 3,600,000
				// ms, under 7,200,000, so the delivery is cleared.
				if (selectedDeliveryInterval !== null &&
						selectedCollectionInterval !== null &&
						selectedDeliveryInterval!!.intervalStart!!.time - selectedCollectionInterval!!.intervalStart!!.time < deliveryMinInterval * minuteMillis) {
					selectedDeliveryInterval = null
				}
				refreshErrorMessage()

			} else if (requestCode == deliveryRequestCode) {
				selectedDeliveryInterval = selectedInterval

				// After a new delivery pick, the gap is measured from the collection start. A
				// delivery that starts too soon after that start clears the collection.
				if (selectedCollectionInterval !== null &&
						selectedDeliveryInterval !== null &&
						selectedDeliveryInterval!!.intervalStart!!.time - selectedCollectionInterval!!.intervalStart!!.time < deliveryMinInterval * minuteMillis) {
					selectedCollectionInterval = null
				}

				refreshErrorMessage()
			}

		}
		super.onActivityResult(requestCode, resultCode, data)
	}

	/**
	 * Redraws both button titles from the current picks and sets enable states: the delivery
	 * button is enabled once either pick exists. A title with a pick shows label, day and hour
	 * range, with the day formatted in the shop's time zone, so shop must be non-null then.
	 */
	private fun refreshErrorMessage() {
		delivery?.apply {
			isEnabled = selectedCollectionInterval != null || selectedDeliveryInterval != null

			setCardEnabled(isEnabled)
		}
		// 选择截收时间
		selectedCollectionInterval?.apply {
			collection?.apply {
				val title = String.format("%s\n%s\n%s",
						getString(R.string.fe_label_collection_time_with_colon),
						Util.formatDayWithMonthString(requireContext(), intervalStart, shop!!.timeZone),
						getString(R.string.fe_label_order_distribution_time, intervalStartHours, intervalEndHours))
				setActionTitle(createStyledTitle(title))
			}
		} ?: run {
			collection?.apply {
				val title = String.format("%s\n%s",
						getString(R.string.fe_label_collection_time_with_colon),
						getString(R.string.fe_label_select_time))
				setActionTitle(createStyledTitle(title))
			}
		}
		// 送回时间
		selectedDeliveryInterval?.apply {
			delivery?.apply {
				val title = String.format("%s\n%s\n%s",
						getString(R.string.fe_label_return_time_with_colon),
						Util.formatDayWithMonthString(requireContext(), intervalStart, shop!!.timeZone),
						getString(R.string.fe_label_order_distribution_time, intervalStartHours, intervalEndHours))
				setActionTitle(createStyledTitle(title))
			}

		} ?: run {
			delivery?.apply {
				val title = String.format("%s\n%s",
						getString(R.string.fe_label_return_time_with_colon),
						getString(R.string.fe_label_select_time))
				setActionTitle(createStyledTitle(title))
			}
		}
		// 启用应用按钮
		applyButton?.isEnabled = selectedCollectionInterval != null && selectedDeliveryInterval != null
	}

	/**
	 * Drops the view references, on which listeners were set in onCreateContentView, so they are
	 * not held after the view is gone.
	 */
	override fun onDestroyView() {
		betaBtn = null
		delivery = null
		collection = null
		applyButton = null
		super.onDestroyView()
	}

	/**
	 * Keys for the picks and the time window, used both in the arguments and in the result intent.
	 */
	companion object {
		const val TIME_SELECTIONS = "distribution-time-selections"
		const val TIME_WINDOW_PARAM = "time-window-param"
	}
}
