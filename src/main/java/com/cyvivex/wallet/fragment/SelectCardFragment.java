/*
 * Shows the user's payment methods as a selectable list, lets them add a credit card, and hands
 * the chosen method to the parent fragment before removing itself. onCreateContentView wires the
 * cancel and apply buttons and starts a PaymentMethodsFetcherFragment. The fetcher's callbacks
 * feed showPaymentMethods, which rebuilds one PaymentMethodItem per method. Each row is drawn by
 * bindHolder and tapped through PaymentMethodHolder.onClick, which records selectedPaymentMethod
 * and selectedCardId. A parent that implements CardsHolderViewHeightListener is told about list
 * height changes, about listing completion and, in scheduleRefresh, about the selection made.
 * Subclasses supply onCreditCardSelected and may override shouldDisablePaymentMethodSelection to
 * cover rows with a disabled overlay.
 */
package com.cyvivex.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.adapter.AbstractGroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.model.CardExpiry;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.PaymentMethod;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.util.ExpiryDateFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Fragment for selecting card
 */

public abstract class SelectCardFragment
        extends WalletDataSubmitterFragment<Object, Object, Object, Object>
        implements View.OnClickListener,
        PaymentMethodsFetcherFragment.PaymentMethodsListener,
        PaymentMethod.SelectResultListener {

    /**
     * Request code for the add-card screen when the result should only reload the list;
     * REQUEST_ADD_AND_RETURN_CREDIT_CARD is used instead when exitAfterAddCard is set, so the
     * returned card is selected and this fragment closes.
     */
    protected static final int REQUEST_EDIT_PAYMENT_METHOD = 0;
    protected static final int REQUEST_ADD_AND_RETURN_CREDIT_CARD = 1;

    private GroupRecyclerView<GroupRecyclerItem> paymentMethodsView;
    protected boolean enableExpiredCardSelection;
    /**
     * Taken from the parent fragment at view creation and null when the parent does not implement
     * the interface, so every use checks for null first.
     */
    private CardsHolderViewHeightListener cardsHolderListener;
    private PaymentMethodsFetcherFragment paymentMethodsFetcher;

    private View cancelButton;
    private View applyButton;
    private boolean exitAfterAddCard;
    private User user;

    /**
     * Set by a row tap or by an add-card result, and passed to the listener by scheduleRefresh.
     */
    protected PaymentMethod selectedPaymentMethod = null;
    /**
     * Reused across fetches; showPaymentMethods clears it before refilling it, so it holds only
     * the latest result.
     */
    private final List<PaymentMethod> paymentMethods = new ArrayList<>();
    /**
     * Seeded from the arguments and replaced on each row tap; isSelectedCard compares row ids with
     * it to decide which radio button is checked.
     */
    protected String selectedCardId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            exitAfterAddCard = arguments.getBoolean("com.cyvivex.wallet.EXIT_AFTER_ADD_CARD");
            selectedCardId = arguments.getString("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID");
        }

        // Must come after super.onCreate, because WalletDataSubmitterFragment.onCreate creates the
        // authentication helper that getUser reads from.
        user = getUser();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_credit_card_list, container, false);
        TextView addPaymentTextView = (TextView) view.findViewById(R.id.fe_add_payment_textview);
        View paymentMethodsHolder = view.findViewById(R.id.fe_payment_methods_holder);
        paymentMethodsView = (GroupRecyclerView<GroupRecyclerItem>) view.findViewById(R.id.credit_card_listview);
        cancelButton = view.findViewById(R.id.fe_label_cancel);
        applyButton = view.findViewById(R.id.fe_label_apply);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Set custom adapter and layout manager to card list recycler view  (paymentMethodsView)
        paymentMethodsView.setAdapter(new GroupRecyclerAdapter<>(this, new ArrayList<GroupRecyclerItem>()));
        // Orientation 1 is vertical, and reverseLayout false lists the rows top to bottom.
        paymentMethodsView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));

        addPaymentTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Handle maximum number of credit cards
                        if (isCreditCardLimitReached()) {
                            showWarningMessage(R.string.fe_label_warning_maximum_credit_card);
                        } else {
                            Bundle args = new Bundle();
                            args.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", user);
                            args.putBoolean("com.cyvivex.wallet.RETURN_ADDED_CARD", true);
                            // The request code picks the branch taken later in onActivityResult:
                            // either a plain list refresh, or selecting the returned card and
                            // closing.
                            startActivityForResult(GenericActivity.createIntent(getActivity(), AddCreditCardFragment.class, args),
                                    exitAfterAddCard ? REQUEST_ADD_AND_RETURN_CREDIT_CARD : REQUEST_EDIT_PAYMENT_METHOD);
                        }
                    }
                }
        );

        // getParentFragment returns null when there is no parent; the instanceof test is then
        // false and the listener stays null.
        if (getParentFragment() instanceof CardsHolderViewHeightListener) {
            cardsHolderListener = (CardsHolderViewHeightListener) getParentFragment();
        } else {
            cardsHolderListener = null;
        }

        // The fetcher gets this fragment as its listener and is kept so it can reload on retry and
        // refresh after an edit.
        paymentMethodsFetcher = PaymentMethodsFetcherFragment.start(this, user);
        // Every layout change of the holder reports its new height, so the parent can resize its
        // container as rows appear or disappear.
        paymentMethodsHolder.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> notifyHeightChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        );

        return view;
    }

    /**
     * Only the current height is forwarded; the old and new coordinates are ignored.
     */
    private void notifyHeightChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if(cardsHolderListener != null) {
            cardsHolderListener.onCardsHolderViewHeightChanged(view.getHeight());
        }
    }

    @Override
    public void onDestroyView() {
        paymentMethodsView = null;
        paymentMethodsFetcher = null;
        cancelButton = null;
        applyButton = null;
        // Reporting height 0 tells the parent that the list area is gone once the view is
        // destroyed.
        if (cardsHolderListener != null) {
            cardsHolderListener.onCardsHolderViewHeightChanged(0);
            cardsHolderListener = null;
        }
        super.onDestroyView();
    }

    /**
     * A null or empty array hides the recycler view; otherwise the view is shown with one row per
     * method. For example, an array of two methods gives two visible rows, while a later empty
     * result hides the list again. The listener hears onPaymentMethodsListed in both cases.
     */
    private void showPaymentMethods(PaymentMethod[] paymentMethods) {
        this.paymentMethods.clear();
        if(paymentMethods != null && paymentMethods.length > 0) {
            this.paymentMethodsView.setVisibility(View.VISIBLE);
            this.paymentMethods.addAll(Arrays.asList(paymentMethods));
        }
        if(!this.paymentMethods.isEmpty()) {
            this.paymentMethodsView.setItems(createItems(this.paymentMethods));
        } else {
            this.paymentMethodsView.setVisibility(View.GONE);
        }
        if (cardsHolderListener != null) {
            cardsHolderListener.onPaymentMethodsListed();
        }
    }

    @Override
    public void onPaymentMethodsObtained(PaymentMethod[] paymentMethods) {
        showPaymentMethods(paymentMethods);
    }

    @Override
    public void onPaymentMethodsNotObtained(PaymentMethod[] paymentMethods, FansException fansException) {
        // Whatever methods did arrive are still listed before the error message, and its retry
        // button asks the fetcher to reload.
        showPaymentMethods(paymentMethods);
        showMessage(extractErrorMessage(fansException), getString(R.string.fe_button_try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethodsFetcher.reload();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_EDIT_PAYMENT_METHOD:
                if (resultCode == Activity.RESULT_OK) {
                    // An edited or added card changes the stored list, so the list is fetched
                    // again.
                    refreshFragmentData();
                }
                break;
            case REQUEST_ADD_AND_RETURN_CREDIT_CARD:
                if (resultCode == Activity.RESULT_OK) {
                    // The card returned in the extra becomes the selection; scheduleRefresh then
                    // passes it to the listener and removes this fragment.
                    selectedPaymentMethod = (PaymentMethod) data.getParcelableExtra("com.cyvivex.wallet.PAYMENT_METHOD_INFO");
                    scheduleRefresh();
                }
                break;
            default:
                // Request codes not handled here go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void refreshFragmentData() {
        paymentMethodsFetcher.refreshFragmentData();
    }

    /**
     * Counts only the credit-card rows currently shown in the view, not other payment method
     * types. For example, two cards plus one other method gives 2, which is below the limit of 3.
     */
    private boolean isCreditCardLimitReached() {
        int count = 0;
        for (GroupRecyclerItem item : paymentMethodsView.getItems()) {
            if (item instanceof PaymentMethodItem) {
                PaymentMethodItem paymentMethodItem = (PaymentMethodItem) item;
                if (paymentMethodItem.paymentMethod instanceof CreditCard) {
                    count++;
                }
            }
        }
        return count >= 3;
    }

    /**
     * Every row is placed in group 0.
     */
    private List<GroupRecyclerItem> createItems(List<PaymentMethod> paymentMethods) {
        List<GroupRecyclerItem> items = new ArrayList<>();

        for (PaymentMethod paymentMethod : paymentMethods) {
            items.add(new PaymentMethodItem(false, paymentMethod, 0));
        }

        return items;
    }

    /**
     * Row view holder that is also the row's own click listener, attached in bindHolder.
     */
    private class PaymentMethodHolder extends GroupRecyclerViewHolder implements View.OnClickListener {
        private final View holderView;
        private final TextView lastDigitsText;
        private final TextView expiryStatusText;
        private final ImageView cardTypeIcon;
        private final LinearLayout expiryLayout;
        private final TextView expiryText;
        private final RadioButton selectedRadioButton;
        private final View defaultLabel;

        PaymentMethodHolder(View view) {
            super(view);
            holderView = view;
            expiryLayout = (LinearLayout) view.findViewById(R.id.fe_card_expiry_layout);
            expiryText = (TextView) view.findViewById(R.id.card_expiry);
            expiryStatusText = (TextView) view.findViewById(R.id.card_expiry_status);
            lastDigitsText = (TextView) view.findViewById(R.id.last_digits);
            cardTypeIcon = (ImageView) view.findViewById(R.id.fe_card_type_icon);
            selectedRadioButton = (RadioButton) view.findViewById(R.id.fe_selected_radio_button);
            defaultLabel = view.findViewById(R.id.fe_label_default);
        }

        @Override
        public void onClick(final View view) {
            // getAdapterPosition gives -1 when the row no longer maps to an adapter position, and
            // the early return avoids getItem(-1).
            int position = getAdapterPosition();

            final TextView expiryView = (TextView) view.findViewById(R.id.card_expiry);
            if (position == -1) {
                return;
            }

            selectedPaymentMethod = ((PaymentMethodItem) paymentMethodsView.getItem(position)).paymentMethod;

            selectedCardId = selectedPaymentMethod.getId();
            // Rebinding every row lets isSelectedCard check only the tapped id's radio button and
            // clear the rest.
            paymentMethodsView.getAdapter().notifyDataSetChanged();

            // Disable card if it is expired already
            if(expiryView.getCurrentTextColor() == Color.RED){
                view.setClickable(false);
            }
        }

        private void bindExpiry(CardExpiry cardExpiry, String cardNumber){
            expiryText.setText(ExpiryDateFormatter.format(getActivity(), cardExpiry, cardNumber));
        }
    }

    /**
     * One list entry per payment method; its type is the row layout resource, and its top and
     * bottom padding use the same regular spacing.
     */
    private class PaymentMethodItem extends AbstractGroupRecyclerItem<PaymentMethodHolder> {
        private PaymentMethod paymentMethod;
        private int groupId;

        PaymentMethodItem(boolean editingEnabled, PaymentMethod paymentMethod, int groupId) {
            this.paymentMethod = paymentMethod;
            this.groupId = groupId;
        }

        @Override
        public int getType() {
            return R.layout.fe_selectable_payment_method_item;
        }

        @Override
        public int getGroupId() {
            return groupId;
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelOffset(com.cyvivex.core.R.dimen.fe_space_regular);
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(com.cyvivex.core.R.dimen.fe_space_regular);
        }

        @Override
        public void onBindViewHolder(PaymentMethodHolder holder) {
            bindHolder(holder);
        }

        /**
         * Row views are recycled, so the text and colour are reset first. This stops an expired
         * card's alert colour or expiry text from carrying over to the next method bound into the
         * same row.
         */
        public void bindHolder(PaymentMethodHolder holder) {
            super.onBindViewHolder(holder);
            PaymentMethod paymentMethod = this.paymentMethod;
            // The alert colour is applied only to expired cards.
            int color = ContextCompat.getColor(getActivity(), R.color.fe_color_alert);
            holder.lastDigitsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color02));

            View overlapLayout = holder.holderView.findViewById(R.id.fe_overlap_layout);
            holder.lastDigitsText.setText("");
            holder.expiryStatusText.setText("");
            holder.expiryText.setText("");

            // A null payment method leaves the row blank after the reset above.
            if (paymentMethod != null) {
                holder.cardTypeIcon.setImageResource(paymentMethod.getIcon());
                holder.holderView.setOnClickListener(holder);
                holder.selectedRadioButton.setChecked(isSelectedCard(paymentMethod.getId()));

                if (paymentMethod.isDefault()) {
                    holder.defaultLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.defaultLabel.setVisibility(View.GONE);
                }

                // Only credit cards get expiry details and a display name; rows for other method
                // types show just the icon, the radio button and the default label.
                if (paymentMethod instanceof CreditCard) {
                    CardExpiry cardExpiry = paymentMethod.getCardExpiry();

                    if (cardExpiry != null) {
                        holder.expiryLayout.setVisibility(View.VISIBLE);
                        // EXPIRING_SOON shows a warning in the normal colour, EXPIRED shows a
                        // message and turns the digits to the alert colour, and any other status
                        // clears the message.
                        if (paymentMethod.getExpirationStatus(cardExpiry) == PaymentMethod.CardExpirationStatus.EXPIRING_SOON) {
                            holder.expiryStatusText.setText(R.string.fe_message_credit_card_error_expiring_soon);
                        } else if (paymentMethod.getExpirationStatus(cardExpiry) == PaymentMethod.CardExpirationStatus.EXPIRED) {
                            holder.expiryStatusText.setText(R.string.fe_message_credit_card_error_expired);
                            holder.lastDigitsText.setTextColor(color);
                        } else {
                            holder.expiryStatusText.setText("");
                            holder.lastDigitsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color02));
                        }
                        // When an expiry exists, the formatted date is shown whatever its status.
                        holder.bindExpiry(cardExpiry, "");
                    } else {
                        holder.expiryLayout.setVisibility(View.GONE);
                    }

                    holder.lastDigitsText.setText(paymentMethod.formatDisplayName(getActivity()));
                }

                // This is a subclass hook that returns false by default, so the overlay normally
                // stays hidden and transparent.
                if (shouldDisablePaymentMethodSelection(paymentMethod)) {
                    overlapLayout.setOnClickListener(null);
                    overlapLayout.setVisibility(View.VISIBLE);
                    overlapLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fe_color_light_disable));
                } else {
                    overlapLayout.setVisibility(View.GONE);
                    overlapLayout.setClickable(true);
                    overlapLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * A null selectedCardId matches no row, so no radio button is checked until something is
     * selected.
     */
    boolean isSelectedCard(@NonNull String id) {
        return selectedCardId != null && id.equals(selectedCardId);
    }

    @Override
    public void onClick(View view){
        // Cancel removes the fragment without reporting a selection; apply goes through
        // scheduleRefresh.
        if( view == cancelButton){
            dismissSelf();
        }
        else if(view == applyButton){
            scheduleRefresh();
        }
    }

    /**
     * The selection is reported only when both a selection and a listener exist, so pressing apply
     * with nothing selected just sends the analytics event and closes.
     */
    private void scheduleRefresh(){
        if (selectedPaymentMethod != null && cardsHolderListener != null) {
            cardsHolderListener.onPaymentMethodSelected(selectedPaymentMethod);
        }
        OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "cart_summary_change_card_btn");
        dismissSelf();
    }

    private void dismissSelf() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, for example when it runs from onActivityResult.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Implemented by a parent fragment to size its container and to receive the chosen method.
     */
    public interface CardsHolderViewHeightListener {
        void onPaymentMethodsListed();
        void onCardsHolderViewHeightChanged(int height);
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }

    /**
     * PaymentMethod selection callbacks are left empty; selection here comes only from row taps
     * and add-card results.
     */
    @Override
    public void onSelected(PaymentMethod paymentMethod) {

    }

    @Override
    public void onSelectionCancelled() {

    }

    protected boolean shouldDisablePaymentMethodSelection(PaymentMethod paymentMethod) {
        return false;
    }

    /**
     * The inherited API and submission hooks do nothing here; the list is loaded through
     * PaymentMethodsFetcherFragment instead.
     */
    @Override
    public Object[] getAPIParameters() {
        return null;
    }

    protected abstract void onCreditCardSelected(PaymentMethod paymentMethod);
    /**
     * Optional subclass hook with an empty default.
     */
    protected void onInitialDefaultCardSelected(String id) {}

    @Override
    public Object doApiCall(Wallet wallet, Object[] parameters, AsyncTask task, int requestId) throws WalletException {
        return null;
    }

    @Override
    public void processAPIResult(Object result, int requestId) {}

    @Override
    protected Object doSubmitData(Wallet wallet, Object[] data, int requestId) throws WalletException {
        return null;
    }

    @Override
    protected void processSubmissionResult(Object result, int requestId) {

    }
}
