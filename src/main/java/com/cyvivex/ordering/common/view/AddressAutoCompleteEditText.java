/*
 * Address entry field that turns typed text into place suggestions and a picked suggestion into a
 * CityAddress. Once an OrderingProvider arrives through a callback, each edit longer than two
 * characters posts a resolver lookup to a single worker HandlerThread. Results are posted back to
 * the main looper to refill the suggestion adapter. A click resolves the suggestion's id the same
 * way and hands the address to the AddressSelectedListener on the main thread, while touch and
 * focus events are routed to ClearableEditTextHelper.
 */
package com.cyvivex.ordering.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.view.ClearableEditTextHelper;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.adapter.PlaceSearchSuggestionAdapter;
import com.cyvivex.ordering.common.exception.AddressResolverException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.PlaceSearchSuggestion;
import com.cyvivex.ordering.common.spi.OrderingProvider;

public class AddressAutoCompleteEditText extends AppCompatAutoCompleteTextView
        implements AdapterView.OnItemClickListener, ClearableEditTextHelper.Clearable {
    private static final String TAG = AddressAutoCompleteEditText.class.getSimpleName();

    private PlaceSearchSuggestionAdapter suggestionAdapter;

    private AddressSelectedListener addressSelectedListener;
    /**
     * Passed to every suggestion lookup; it is read on the worker thread, so a change applies to
     * lookups that run afterwards.
     */
    private Location nearByLocation;

    /**
     * Set from XML attributes before init runs; with the single-argument constructor it stays null
     * when handed to the helper.
     */
    private Drawable clearIcon;

    /**
     * Null until the provider callback fires and again after detach; worker tasks copy it to a
     * local and skip their work when it is null.
     */
    private OrderingProvider orderingProvider;

    private ClearableEditTextHelper clearableHelper;

    /**
     * Created lazily by getNewThreadHandler and quit in onDetachedFromWindow, where both fields
     * are reset together.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    public AddressAutoCompleteEditText(Context context) {
        super(context);
        init();
    }

    public AddressAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init so that clearIcon is already set when the helper is
        // initialized.
        readAttributes(context, attrs);
        init();
    }

    public AddressAutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.AddressAutoCompleteEditText, 0, 0);
        clearIcon = arr.getDrawable(R.styleable.AddressAutoCompleteEditText_clear_icon);
        arr.recycle();
    }

    public void setAddressSelectedListener(AddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    public void setNearByLocation(Location nearByLocation) {
        this.nearByLocation = nearByLocation;
    }

    private void init() {
        clearableHelper = new ClearableEditTextHelper();
        clearableHelper.init(this, clearIcon);
        // This view is its own touch and focus listener; the overrides below forward both events
        // to the clearable helper.
        setOnTouchListener(this);
        setOnFocusChangeListener(this);
        setAdapter(getAutoCompleteAdapter());
        setOnItemClickListener(this);
        // The text watcher is not added here but in attachProvider, so typing before the provider
        // arrives triggers no lookups.
        fetchOrderingProvider();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued worker tasks run after this find a null provider and do nothing, and posted
        // results find no listener.
        orderingProvider = null;
        suggestionAdapter = null;
        addressSelectedListener = null;
        nearByLocation = null;
        if (workerThread != null) {
            // quitSafely lets messages already due finish before the looper stops; dropping the
            // handler makes a later call start a fresh thread.
            workerThread.quitSafely();
            workerThread = null;
            workerHandler = null;
        }
        super.onDetachedFromWindow();
    }

    private void fetchOrderingProvider() {
        FansOrdering.getApplicationSettings().getApiProvider(new APIProviderCreator.Listener() {
            @Override
            public void onAPIProviderCreated(Object provider) {
                attachProvider((OrderingProvider) provider);
            }
        }, getContext());
    }

    private void attachProvider(OrderingProvider provider) {
        orderingProvider = provider;
        addTextChangedListener(this);
    }

    public PlaceSearchSuggestionAdapter getAutoCompleteAdapter() {
        // Created on first use, and the same instance is returned to init and to the result
        // callbacks.
        if (suggestionAdapter == null) {
            suggestionAdapter = new PlaceSearchSuggestionAdapter(getContext(), R.layout.fe_layout_address_auto_complete_item);
        }
        return suggestionAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return clearableHelper.onTouch(this, v, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        clearableHelper.onFocusChange(this, v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        clearableHelper.afterTextChanged(this, editable);
        // Lookups start at three characters: two typed characters post nothing, a third posts one
        // lookup.
        if (editable.length() > 2) {
            // The text is copied here so the worker thread does not read the live buffer.
            final Editable query = new SpannableStringBuilder(editable);
            // The resolver call runs on a worker thread. getNewThreadHandler reuses one
            // HandlerThread, so lookups run one at a time in order.
            getNewThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final OrderingProvider provider = orderingProvider;
                        if (provider != null) {
                            // Runs on the worker thread; a null result leaves the shown
                            // suggestions unchanged.
                            final PlaceSearchSuggestion[] autoCompletePredictions = provider.getAddressResolver().getAutoCompletePredictions(getContext(), query, nearByLocation);
                            if (autoCompletePredictions != null) {
                                // The adapter backs a view, so its contents are changed only on
                                // the main looper.
                                getMainThreadHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlaceSearchSuggestionAdapter adapter = getAutoCompleteAdapter();
                                        // Change notification is off only around clear, so the
                                        // visible update comes from addAll with the new items.
                                        adapter.setNotifyOnChange(false);
                                        adapter.clear();
                                        adapter.setNotifyOnChange(true);
                                        adapter.addAll(autoCompletePredictions);
                                    }
                                });
                            }
                        }
                    } catch (AddressResolverException exc) {
                        // Resolver failures are only logged, and the previous suggestions stay
                        // shown.
                        Log.e(TAG, "AddressResolverException: " + exc.getLocalizedMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // position is looked up on the main thread, in the adapter contents shown at the click.
        final PlaceSearchSuggestion item = getAutoCompleteAdapter().getItem(position);
        // Uses the same worker thread, so the place-id lookup queues behind any pending suggestion
        // lookups.
        getNewThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final OrderingProvider provider = orderingProvider;
                    // A null item or a missing provider ends the task without a callback.
                    if (item != null && provider != null) {
                        final CityAddress selectedCityAddress = provider.getAddressFromPlaceId(item.getId());
                        if (selectedCityAddress != null) {
                            getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is read at delivery time, so one cleared by
                                    // detach in the meantime receives nothing.
                                    if (addressSelectedListener != null) {
                                        addressSelectedListener.onAddressSelected(selectedCityAddress);
                                    }
                                }
                            });
                        }
                    }
                } catch (OrderingException exc) {
                    // Lookup failures are only logged, and no address is delivered.
                    Log.e(TAG, "OrderingException: " + exc.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * The first call starts the worker thread; later calls reuse it until detach clears the
     * handler.
     */
    public Handler getNewThreadHandler() {
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("get places/address from user input");
            handlerThread.start();
            workerThread = handlerThread;
            workerHandler = new Handler(handlerThread.getLooper());
        }
        return workerHandler;
    }

    public Handler getMainThreadHandler() {
        // A new Handler on the main looper each call; whatever it posts runs on the UI thread.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Receives, on the main thread, the resolved address for a clicked suggestion.
     */
    public interface AddressSelectedListener {
        void onAddressSelected(CityAddress selectedCityAddress);
    }
}
