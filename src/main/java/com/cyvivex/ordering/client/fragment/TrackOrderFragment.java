/*
 * Drives the tracking screen through a chain of callbacks. onCreateContentView reads the Order
 * argument and builds the bottom sheet and map, then onAPIProviderObtained submits request 50012.
 * A task whose uuid and shared uuid are both non-empty creates the realtime client, and its
 * onConnect watches the order. Order updates start driver watching; each driver fix is stored in
 * mapObjects, plotted, and followed by an ETA request 50013 whose result fills the ETA text.
 * mapObjects, orderArrived and duration are shared by these callbacks, while onStop and onResume
 * disconnect and reconnect the client.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.jalrano.ordertrack.JalranoClient;
import com.jalrano.ordertrack.models.Driver;
import com.jalrano.ordertrack.models.WayPoint;
import com.jalrano.ordertrack.realtime.callbacks.RealTimeConnectionCallback;
import com.jalrano.ordertrack.realtime.event_listeners.DriverLocationListener;
import com.jalrano.ordertrack.realtime.event_listeners.OrderStatusListener;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.errors.SentryLogger;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.exception.RecordNotFoundException;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.JalranoTask;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.fragment.MapHelper;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Padding;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.UserMapObject;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.util.Util;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tracks a delivery order: a map with drop-off and driver markers, the driver ETA, and driver call
 * and message buttons. Request 50012 loads the Jalrano task, then a realtime connection feeds order
 * status and driver location.
 */
public class TrackOrderFragment extends OrderingDataSubmitterFragment<Order, Order, Object, Object> implements View.OnClickListener,
		RealTimeConnectionCallback, BottomNavFragment, MapHelper.FansMapListener {

	private static final String TAG = TrackOrderFragment.class.getSimpleName();
	/**
	 * Order object param
	 */
	public static final String PARAM_ORDER = "com.cyvivex.ordering.client.fragment.ORDER";

	private MapHelper mapHelper;
	JalranoClient jalranoClient;
	/**
	 * Text shown in the ETA view, kept across recreation by Icepick; "-" is used whenever no ETA
	 * is known.
	 */
	@State String duration = "-";
	private Order order;
	/**
	 * Markers keyed "user" (drop-off), "driver" and "overlay" (both at the driver position); a new
	 * put under the same key replaces the old marker, and plotMapObjects draws every value.
	 */
	private Map<String, MapHelper.MapObject> mapObjects;
	private TextView driverNameTextView;
	private ImageView driverImageView;
	private TextView callDriverButton;
	private TextView messageDriverButton;
	/**
	 * Set from the driver in showDriver; onClick does nothing while it is empty.
	 */
	private String driverPhone;
	/**
	 * Assigned only when request 50012 returns a task with both uuids non-empty, so a non-null
	 * task means connectJalrano has run.
	 */
	@State
	JalranoTask jalranoTask;
	/**
	 * Collapsed height of the bottom sheet, read once during view creation and reused by
	 * cancelTask for every padding change.
	 */
	private int peekHeight;
	private TextView etaTextView;
	View deliveryDetailsLayout;
	/**
	 * Set once the last waypoint is active; from then on driver location fixes no longer add
	 * markers.
	 */
	@State
	boolean orderArrived;
	private FloatingActionButton reCenterButton;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Precondition: the arguments must carry an Order under PARAM_ORDER with a distribution
		// address, because the address lines below are read without a null check.
		final View rootView = inflater.inflate(R.layout.fe_fragment_track_order, container, false);

		reCenterButton = rootView.findViewById(R.id.fe_recenter_button);

		final Bundle arguments = getArguments();
		if(arguments != null) {
			order = (Order) arguments.getSerializable(PARAM_ORDER);
		}

		mapObjects = new ArrayMap<>();

		deliveryDetailsLayout = rootView.findViewById(R.id.fe_delivery_details_layout);
		final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(deliveryDetailsLayout);
		// Posted so it runs after layout, when getHeight returns the measured sheet height; the
		// sheet starts expanded and the map is padded by that full height. The null check covers
		// onDestroyView clearing the field before the post runs.
		deliveryDetailsLayout.post(new Runnable() {
			@Override
			public void run() {
				if(deliveryDetailsLayout != null) {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
					cancelTask(deliveryDetailsLayout.getHeight());
				}
			}
		} );

		etaTextView = rootView.findViewById(R.id.fe_estimated_time_arrival);
		etaTextView.setText(duration);

		driverImageView = rootView.findViewById(R.id.fe_driver_image);
		driverImageView.setImageResource(R.drawable.fe_profile_icon_white_v);
		final View driverNameView = rootView.findViewById(R.id.fe_driver_name);
		((TextView) driverNameView.findViewById(R.id.fe_title_view)).setText(R.string.fe_label_driver);
		driverNameTextView = driverNameView.findViewById(R.id.fe_subtitle_view);
		driverNameTextView.setText("-");

		final View deliveryAddressView = rootView.findViewById(R.id.fe_delivery_address);
		((TextView) deliveryAddressView.findViewById(R.id.fe_title_view)).setText(R.string.fe_label_delivery_to);
		final TextView deliveryAddressSubtitle = deliveryAddressView.findViewById(R.id.fe_subtitle_view);
		deliveryAddressSubtitle.setMaxLines(3);

		// For a one-element result only the first line is shown; a second element goes on a new
		// line, and the subtitle is capped at three lines.
		String[] addressLines = order.getDistributionMethod().getAddress().formatTwoLineAddress(getActivity());
		deliveryAddressSubtitle.append(addressLines[0]);
		if (addressLines.length > 1) {
			deliveryAddressSubtitle.append("\n" + addressLines[1]);
		}

		deliveryDetailsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps toggle only between collapsed and expanded, so taps during dragging or
				// settling are ignored; analytics is sent only when expanding.
				if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
					OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_track_show_driver_info_btn");
				}
				else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}
			}
		});

		bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				// Keeps the map padding matched to the sheet: collapsed pads by peekHeight,
				// expanded by the full sheet height, so markers stay out from under the sheet.
				switch (newState){
					case BottomSheetBehavior.STATE_COLLAPSED:
						cancelTask(peekHeight);
						break;
					case BottomSheetBehavior.STATE_EXPANDED:
						cancelTask(deliveryDetailsLayout.getHeight());
						break;
					default:
						break;
				}
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
			}
		});

		// Read before setUpMap, whose cancelTask call uses it.
		peekHeight = bottomSheetBehavior.getPeekHeight();

		// Creates mapHelper, which must exist before any cancelTask call, including the one posted
		// above.
		setUpMap();

		callDriverButton = rootView.findViewById(R.id.fe_call_driver);
		callDriverButton.setOnClickListener(this);

		messageDriverButton = rootView.findViewById(R.id.fe_message_driver);
		messageDriverButton.setOnClickListener(this);

		return rootView;
	}

	private void cancelTask(int peekHeight) {
		// The stored peek height and the given height are passed as the second and fourth Padding
		// values, and the markers are then shown again within that padding.
		mapHelper.setPaddingAndShowMarkersOnMap(new Padding(0, this.peekHeight, 0, peekHeight));
	}

	void setUpMap() {
		// The map's starting centre is the shop location, or the configured default coordinates
		// when the order, its shop or the shop location is missing.
		final Shop shop = order != null ? order.getShop() : null;
		Location shopLocation = shop != null ? shop.getLocation() : null;

		if(shopLocation == null) {
			ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
			shopLocation = new Location(settings.getDefaultLatitude(), settings.getDefaultLongitude());
		}

		// An existing helper is kept, so repeated calls only reapply padding and rewire the
		// button.
		if(mapHelper == null) {
			mapHelper = new MapHelper(this, R.id.fe_map_frame, true,
					new LatLng(shopLocation.getLatitude(), shopLocation.getLongitude())) {
				@Override
				public boolean isFreeZooming() {
					return true;
				}
			};
		}
		cancelTask(peekHeight);
		FloatingActionButton reCenterButton = getReCenterButton();
		// Starts hidden; onCameraIdle shows it once the camera leaves the order location.
		reCenterButton.setVisibility(View.GONE);
		reCenterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapHelper mapHelper = getMapHelper();
				if(mapHelper != null) {
					mapHelper.showMarkersOnMap();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// jalranoClient exists only after a valid task arrived. onStop calls disconnect() on it, so resume
		// repeats the same check-and-call as connectJalrano.
		if (jalranoClient != null && !jalranoClient.isConnected())
			jalranoClient.connect();
	}

	@Override
	public void onStop() {
		// Disconnects whenever the screen is stopped; onResume reconnects the same client.
		if(jalranoClient != null) {
			jalranoClient.disconnect();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Drops view, client and order references; a callback that reaches putMapObject afterwards
		// gets a fresh empty map.
		mapHelper = null;
		jalranoClient = null;
		order = null;
		mapObjects = null;
		driverNameTextView = null;
		driverImageView = null;
		callDriverButton = null;
		messageDriverButton = null;
		driverPhone = null;
		jalranoTask = null;
		etaTextView = null;
		deliveryDetailsLayout = null;
		super.onDestroyView();
	}

	@Override
	protected void onAPIProviderObtained(Orderer apiProvider) {
		super.onAPIProviderObtained(apiProvider);

		// Starts the chain: request 50012 loads the Jalrano task for this order id.
		submitData(new String[] {order.getId()}, 50012);
	}

	@Override
	public Order[] getAPIParameters() {
		return new Order[]{order};
	}

	@Override
	public Order doApiCall(Orderer apiProvider, Order[] params,
						   AsyncTask asyncTask, int requestCode) throws OrderingException {
		// Runs Util.calculateCoordinates on the order array and returns the same first order,
		// whose distribution coordinates processAPIResult then reads.
		Util.calculateCoordinates(getActivity(), params);
		return params[0];
	}

	// 50012: fetch the Jalrano task, 50013: calculate the driver ETA
	@Override
	protected Object doSubmitData(Orderer apiProvider, Object[] params,
								  int requestCode) throws OrderingException {
		if (50012 == requestCode) {
			return apiProvider.getJalranoTask((String)params[0]);
		} else if (50013 == requestCode) {
			// params[0] is the driver position and params[1] the drop-off, the order
			// requestDriverEta builds them in.
			return  apiProvider.getETA(getString(R.string.google_api_key), (LatLng)params[0],(LatLng)params[1] );
		}
		return null;
	}

	@Override
	protected void processSubmissionResult(Object result, int requestCode) {
		if (50012 == requestCode) {
			JalranoTask jalranoTask = (JalranoTask)result;
			// Both uuids are needed: the uuid is watched in onConnect and the shared uuid is used
			// for driver watching; otherwise no client is created and a generic error is shown.
			if (!TextUtils.isEmpty(jalranoTask.getUuid()) && !TextUtils.isEmpty(jalranoTask.getSharedUuid())) {
				this.jalranoTask = jalranoTask;
				connectJalrano();
			}
			else {
				showMessage(getString(R.string.fe_order_tracking_generic_error_message), null, null);
			}
		} else if (50013 == requestCode) {
			// -1 means no ETA and resets the text to "-". The value is multiplied by 1000 before
			// formatting, so it is treated as seconds: 600 becomes 600000 for formatRemainingTime,
			// while 179 shows the under-three label and 180 is formatted.
			int eta = (int)result;
			if(eta != -1) {
				Log.i(TAG, "https processSubmissionResult CALCULATE_DRIVER_ETA_REQUEST_CODE " + eta);
				if(eta >= 180) {
					duration = Util.formatRemainingTime(getActivity(), eta * 1000);
					etaTextView.setText(duration);
				} else {
					duration = getString(R.string.fe_eta_label_less_than_3);
					etaTextView.setText(duration);
				}
			} else {
				duration = "-";
				etaTextView.setText(duration);
			}
			Log.i(TAG, "https processSubmissionResult etaTextView " + etaTextView.getText());
		}
	}

	@Override
	protected void handleSubmissionException(OrderingException exception, int requestCode) {
		if (50012 == requestCode) {
			// Only a NetworkException cause that is not a RecordNotFoundException goes to the
			// superclass; every other cause shows the generic tracking error.
			if (!(exception.getCause() instanceof NetworkException) || exception.getCause() instanceof RecordNotFoundException) {
				showMessage(getString(R.string.fe_order_tracking_generic_error_message), null, null);
			} else {
				super.handleSubmissionException(exception, requestCode);
			}
		} else if(50013 == requestCode){
			// An ETA failure keeps the last known duration on screen.
			etaTextView.setText(duration);
		} else {
			super.handleSubmissionException(exception, requestCode);
		}
	}

	@Override
	public void processAPIResult(Order orderResponse, int requestCode) {
		// Places the drop-off marker (z-index 1) at the order's distribution coordinates and
		// plots; when the coordinates are null nothing is drawn.
		Location dropLocation = orderResponse.getDistributionMethod().getCoordinates();

		if(dropLocation != null) {
			putMapObject("user", new UserMapObject(toLocation(dropLocation.getLatitude(), dropLocation.getLongitude())) {
				@Override
				public int getMarkerDrawable() {
					return R.drawable.fe_home_map_object_v;
				}

				@Override
				public int getZIndex() {
					return 1;
				}
			});
			Log.i(TAG, "https processAPIResult addLocationToMap USER_MAP_OBJECT");
			plotMapObjects();
		}
	}

	private boolean isNetworkConnected(Activity context) {
		// Returns false when there is no ConnectivityManager or no active network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = null;
		if (cm != null) {
			activeNetwork = cm.getActiveNetworkInfo();
		}

		return activeNetwork != null && activeNetwork.isConnected();
	}

	private android.location.Location toLocation(double latitude, double longitude) {
		final android.location.Location location = new android.location.Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);

		return location;
	}

	private void putMapObject(String key, MapHelper.MapObject mapObject) {
		// Recreates the map when onDestroyView has cleared it, so later callbacks can still store
		// markers.
		if (mapObjects == null)
			mapObjects = new ArrayMap<>();

		mapObjects.put(key, mapObject);
	}

	private DriverLocationListener driverLocationListener = new DriverLocationListener() {
		@Override
		public void onLocationUpdated(final double latitude, final double longitude) {
			// The raw fix arrives from the realtime client; the marker work is handed to
			// runAfterResumed.
			runAfterResumed( new Runnable() {
				@Override
				public void run() {
					if (!orderArrived) {
						// The driver pin (z-index 2) sits above the overlay circle (z-index 1) at
						// the same point, and the fixed keys mean each fix moves the two markers
						// rather than adding new ones.
						putMapObject("driver", new UserMapObject(toLocation(latitude, longitude)) {
							@Override
							public int getMarkerDrawable() {
								return R.drawable.fe_driver_location_pin;
							}

							@Override
							public int getZIndex() {
								return 2;
							}
						});
						putMapObject("overlay", new UserMapObject(toLocation(latitude, longitude)) {
							@Override
							public int getMarkerDrawable() {
								return R.drawable.fe_circle_overlay_pin;
							}

							@Override
							public int getZIndex() {
					return 1;
				}
			});
						plotMapObjects();
						Log.i(TAG, "runAfterResumed : driver location: " + latitude + ", " + longitude);
					} else {
						Log.i(TAG, "runAfterResumed : orderArrived at: " + latitude + ", " + longitude);
					}
				}});
			Log.i(TAG, "driver location: " + latitude + ", " + longitude);
		}
	};
	
	private void plotMapObjects() {
		// A copy of all markers is plotted, and every plot is followed by an ETA attempt, so each
		// driver fix can submit a new request 50013.
		mapHelper.plot(new ArrayList<>(mapObjects.values()));
		requestDriverEta();
	}

	private void requestDriverEta() {
		if(mapObjects.size() > 0) {
			// No drop-off marker yet calls refreshFragmentData; a drop-off without a driver does
			// nothing; only with both present is the ETA requested.
			if (mapObjects.get("user") == null) {
				refreshFragmentData();
				Log.i(TAG, "Robin USER_MAP_OBJECT is NULL refreshFragmentData");
			} else if (mapObjects.get("driver") == null) {
				Log.i(TAG, "Robin DRIVER_MAP_OBJECT is NULL");
			} else if (mapObjects.get("user") != null && mapObjects.get("driver") != null) {
				Location dropLocation = mapObjects.get("user").getLocation();
				Location driverLocation = mapObjects.get("driver").getLocation();
				submitData(new Object[]{new LatLng(driverLocation.getLatitude(), driverLocation.getLongitude()), new LatLng(dropLocation.getLatitude(), dropLocation.getLongitude())}, 50013);
				Log.i(TAG, "Robin submitData(CALCULATE_DRIVER_ETA_REQUEST_CODE) : Calc ETA");
			}
		}
	}
	
	private void connectJalrano() {
		// The fragment is the connection callback, so a successful connect reaches onConnect,
		// which starts watching the order.
		jalranoClient = new JalranoClient(getActivity(), this, "", null);
			
			if (!jalranoClient.isConnected())
				jalranoClient.connect();

	}

	OrderStatusListener orderStatusListener = new OrderStatusListener() {
		@Override
		public void onOrderAdded(com.jalrano.ordertrack.models.Order order) {
			Log.i(TAG, "order assigned");
		}

		@Override
		public void onOrderRemoved(com.jalrano.ordertrack.models.Order order) {
			Log.i(TAG, "order accepted");
		}

		@Override
		public void onOrderUpdated(com.jalrano.ordertrack.models.Order order) {
			Log.i(TAG, "status: order started");
			// Location tracking starts only when driver.getUuid() is present and a task is loaded. The
			// shared uuid is replaced by order.getSharedLocationUuid() when the first waypoint does not match
			// order.getActiveWayPointId(). Driver details show either way.
			final Driver driver = order.getDriver();
			if(driver != null && driver.getUuid() != null && jalranoTask != null) {
				String sharedUuid = jalranoTask.getSharedUuid();
				List<WayPoint> wayPoints = order.getWayPoints();
				// With no waypoints the task's shared uuid is kept.
				if (wayPoints.size() > 0) {
					WayPoint firstWayPoint = wayPoints.get(0);
					if (order.getActiveWayPointId() != firstWayPoint.getId()) {
						sharedUuid = order.getSharedLocationUuid();
					}
				}
				final String uuid = sharedUuid;

				// Wrapped so an exception thrown while watching is reported and shown as the
				// disconnected error instead of escaping the listener.
				new SafeJalranoAction() {
					@Override
					void performAction() throws Exception {
						jalranoClient.watchDriver(driver.getUuid(), uuid, driverLocationListener);
					}
				}.execute();
			}
			// Runs even when driver watching was skipped; showDriver ignores a null driver.
			showDriver(driver);
		}

		private void showDriver(final Driver driver) {
			if ( driver != null ) {
				runAfterResumed(new Runnable() {
					@Override
					public void run() {
						driverNameTextView.setText(driver.getName());

						if (! TextUtils.isEmpty(driver.getProfileImage())) {
							ImageUtil.loadImage(requireContext(), driver.getProfileImage(), driverImageView, null
									,R.drawable.fe_profile_icon_white_v);
						} else {
							driverImageView.setImageResource(R.drawable.fe_profile_icon_white_v);
						}
					}
				});

				// Set immediately rather than in the deferred runnable, so the call and message
				// buttons work as soon as a driver is known.
				driverPhone = driver.getPhone();
			}
		}

		@Override
		public void onOrderStatusChanged(final com.jalrano.ordertrack.models.Order order) {
			Log.i(TAG, "order arrived");
			runAfterResumed(new Runnable() {
				@Override
				public void run() {
					showDriver(order.getDriver());
					List<WayPoint> wayPoints = order.getWayPoints();
					// Arrival is detected when the active waypoint is the last one; with no
					// waypoints nothing changes.
					if (wayPoints.size() > 0) {
						WayPoint wayPoint = wayPoints.get(wayPoints.size() - 1);
						if (order.getActiveWayPointId() == wayPoint.getId()) {
							etaTextView.setText(R.string.fe_label_driver_arrived);

							if (mapObjects.get("user") != null) {
								Location location = mapObjects.get("user").getLocation();
								// All markers are replaced by a single done pin at the drop-off
								// point. The following plot still calls requestDriverEta, but with
								// no driver marker it only logs, so the ETA text stays on the
								// arrived label.
								mapObjects.clear();
								orderArrived = true;
								Log.d(TAG, "run: onOrderArrived driverListener is set to null");
								putMapObject("user", new UserMapObject(toLocation(location.getLatitude(), location.getLongitude())) {
									@Override
									public int getMarkerDrawable() {
										return R.drawable.fe_delivery_done_check_pin_v;
									}

									@Override
									public int getZIndex() {
										return 2;
									}
								});
								plotMapObjects();
							} else {
								// Without a drop-off marker the map is only cleared and
								// orderArrived stays false, so later driver fixes still add
								// markers.
								mapObjects.clear();
							}
						}
					}
				}
			});
		}

		@Override
		public void onOrdersRefreshed() {
			Log.i(TAG, "order done");
			// Both the refreshed and the cleared event end the screen with RESULT_OK.
			finishWithResult();
		}

		@Override
		public void onOrdersCleared() {
			Log.i(TAG, "order canceled");
			finishWithResult();
		}
	};

	@Override
	public void onAck(String tag, boolean success, String content) {
	}

	@Override
	public void onConnect() {
		Log.i(TAG, "connected");
		// Skips watching when the fragment has no activity.
		if(getActivity() == null) {
			return;
		}
		if(jalranoTask != null) {
			new SafeJalranoAction() {
				@Override
				void performAction() throws Exception {
					jalranoClient.watchOrder(jalranoTask.getUuid(), orderStatusListener);
				}
			}.execute();
		}
	}

	@Override
	public void onDisconnect() {
		Log.i(TAG, "disconnected");

		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		// The error is shown only when the device reports no active network; a disconnect while
		// online is only logged.
		if (!isNetworkConnected(activity)) {
			showJalranoDisconnectedError();
		}
	}

	private void showJalranoDisconnectedError() {
		runAfterResumed(new Runnable() {
			@Override
			public void run() {
				showMessage(getString(R.string.fe_order_tracking_jalrano_disconnected_error), null, null);
			}
		});
	}

	@Override
	public void onError(String message) {
		Log.e(TAG, message);
	}

	private void finishWithResult() {
		runAfterResumed(new Runnable() {
			@Override
			public void run() {
				setResultForParent(TrackOrderFragment.this, Activity.RESULT_OK, null, true);
			}
		});
	}

	@Override
	protected AnalyticsEvent getAnalyticsEvent() {
		Bundle bundle = new Bundle();
		bundle.putString("origin", "current_orders");
		AnalyticOptions options = new AnalyticOptions(bundle);

		return new AnalyticsEvent("screen_change", "order_track_order_screen", options);
	}

	@Override
	public void onClick(View v) {
		// Both buttons need a known driver phone; without one the tap is ignored.
		if (TextUtils.isEmpty(driverPhone)) return;
		Intent callIntent = null;

		if(v == callDriverButton) {
			Uri telNumber = Uri.parse("tel:" + driverPhone);
			// ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
			callIntent = new Intent(Intent.ACTION_DIAL, telNumber);
			OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_track_call_driver_btn");
		} else if(v == messageDriverButton) {
			callIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", driverPhone, null));
			OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_track_msg_driver_btn");
		}

		if (callIntent != null) {
			try {
				startActivity(callIntent);
			} catch (ActivityNotFoundException e){
				new AlertDialog.Builder(getActivity()).setTitle(R.string.fe_driver_number_alert_title)
						.setMessage(driverPhone)
						.setPositiveButton(android.R.string.copy, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("number", driverPhone);
								if(clipboard != null) {
									clipboard.setPrimaryClip(clip);
								}
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		}
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.fe_label_track_order);
	}

	/**
	 * Wrapper for Jalrano actions
	 */
	abstract class SafeJalranoAction {
		/**
		 * Catches any exception from performAction, reports it to Sentry as FATAL and shows the
		 * disconnected error; nothing is rethrown.
		 */
		void execute() {
			try {
				performAction();
			} catch (Exception e) {
				SentryLogger.logCustomEvent(e, TAG + ": Fatal exception caught in Jalrano SDK",
						SentryLogger.EventLevel.FATAL);
				showJalranoDisconnectedError();
			}
		}

		abstract void performAction() throws Exception;
	}

	public MapHelper getMapHelper() {
		return mapHelper;
	}

	public FloatingActionButton getReCenterButton() {
		return reCenterButton;
	}

	@Override
	public void onCameraIdle(LatLngBounds bounds) {
		// The recenter button is hidden while isOrderInBounds holds and shown otherwise.
		getReCenterButton().setVisibility(isOrderInBounds(bounds) ? View.GONE : View.VISIBLE);
	}

	boolean isOrderInBounds(LatLngBounds bounds) {
		Location orderLocation = order.getLocation();
		// An order without a location counts as in bounds, which keeps the recenter button hidden.
		return orderLocation == null || bounds.a(new LatLng(orderLocation.getLatitude(), orderLocation.getLongitude()));
	}

	@Override
	protected boolean performManualLoading() {
		return true;
	}
}
