/*
 * Lets the user pick one shop from an array passed in the fragment arguments and turns that pick
 * into an enrolment. onCreate deserialises the shop array and restores any saved selection.
 * onCreateContentView wires up the list and a continue button that stays disabled until a row is
 * chosen. Tapping a row stores its position in selectedShop and redraws the list so the checkmark
 * moves. Continue submits the chosen shop's id, doSubmitData asks the provider to create an
 * enrolment of the subclass's type, and processSubmissionResult either launches the homepage or
 * shows an error.
 */
package com.cyvivex.ordering.common.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.util.DividerItemDecoration;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.ContactDetails;
import com.cyvivex.ordering.common.model.Enrolment;
import com.cyvivex.ordering.common.model.EnrolmentType;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.cyvivex.ordering.common.util.Util;

/**
 * Common UI fragment that is used to display a picker to the user that allows the selection
 * of a "shop".
 */
public abstract class ShopListFragment<T extends OrderingProvider<?,?,?>> extends OrderingCommonDataSubmitterFragment<Void, Void, String, Enrolment, T, OrderingException>
    implements View.OnClickListener {

    /**
     * The value under this argument key is the shop array serialised to bytes, which onCreate
     * reads back with Util.deserializeObjectFromByteArray.
     */
    public static final String PARAM_SHOP_ARRAY = "com.cyvivex.ordering.SHOP_ARRAY";

    protected Shop[] shops;
    protected RecyclerView shopsListRecyclerView;
    protected Button continueButton;
    /**
     * Index into shops of the chosen row, or null while nothing is chosen; it is saved across
     * recreation under "selected-shop-index".
     */
    protected Integer selectedShop;


    // Adapter and View Holders /////
    private class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView shopName;
        private TextView shopAddress;
        private View contentView;
        private ImageView checkmark;

        public ShopViewHolder(View itemView) {
            super(itemView);

            shopName = (TextView) itemView.findViewById(R.id.fe_shop_name);
            shopAddress = (TextView)itemView.findViewById(R.id.fe_shop_address);
            contentView = itemView.findViewById(R.id.fe_content_view);
            checkmark = (ImageView) itemView.findViewById(R.id.fe_checkmark);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            // A holder that no longer maps to an adapter item reports NO_POSITION, and such taps
            // are ignored so selectedShop never becomes -1.
            if (position != RecyclerView.NO_POSITION) {
                selectedShop = position;
                // The whole list is rebound rather than one row, because the row that was checked
                // before must also hide its checkmark.
                shopsListRecyclerView.getAdapter().notifyDataSetChanged();
                continueButton.setEnabled(true);
            }
        }
    }


    private class ItemRecyclerAdapter extends RecyclerView.Adapter  {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShopViewHolder(parent, viewType);
        }

        public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {

            return new ShopViewHolder(getActivity().getLayoutInflater().inflate(R.layout.fe_layout_shop_item_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShopViewHolder((ShopViewHolder) holder, position);
        }

        public void bindShopViewHolder(ShopViewHolder holder, int position) {

            // An array slot may be null, and a shop may lack contact details or an address; in
            // each missing case the matching text is cleared, so a recycled row never keeps
            // another shop's text.
            Shop shop = shops[position];
            boolean nameBound = false;
            boolean addressBound = false;

            if (shop != null) {
                nameBound = true;
                holder.shopName.setText(shop.getName());
                ContactDetails contactDetails = shop.getContactDetails();
                if (contactDetails!=null) {
                    Address shopAddress = contactDetails.getAddress();
                    if (shopAddress!=null) {
                        holder.shopAddress.setText(shopAddress.formatOneLineAddress(getActivity()));
                        addressBound = true;
                    }
                }
            }

            if (!nameBound) {
                holder.shopName.setText("");
            }
            if (!addressBound) {
                holder.shopAddress.setText("");
            }

            // Only the selected position shows the checkmark; for example, with selectedShop 2,
            // rows 0, 1 and 3 hide it and have their content view deselected.
            if ((selectedShop != null) && (selectedShop == position)) {
                holder.checkmark.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setSelected(false);
                holder.checkmark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // With no shop array in the arguments, the list shows no rows.
            return (shops != null ? shops.length : 0);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }
    }




    // Fragment and Base Class Overrides



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // If the fragment has no arguments, shops stays null and the list is empty.
            shops = (Shop[]) Util.deserializeObjectFromByteArray(args.getByteArray(PARAM_SHOP_ARRAY));
        }

        selectedShop = null;
        if (savedInstanceState != null) {
            // Restores the index written by onSaveInstanceState; it is null when nothing was
            // selected.
            selectedShop = (Integer) savedInstanceState.get("selected-shop-index");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fe_fragment_shop_list, container, false);


        shopsListRecyclerView = (RecyclerView) result.findViewById(R.id.fe_shops_list);
        shopsListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        shopsListRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), getResources().getDimensionPixelSize(R.dimen.fe_space_mini), 0, 0));
        shopsListRecyclerView.setAdapter(new ItemRecyclerAdapter());


        continueButton = (Button) result.findViewById(R.id.fe_continue_button);
        // A restored selection enables the button straight away, without needing a new tap.
        continueButton.setEnabled(selectedShop != null);
        continueButton.setOnClickListener(this);

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selected-shop-index", selectedShop);
    }

    @Override
    public void onDestroyView() {
        // The button belongs to the view being destroyed, so its reference is cleared before the
        // base class tears down the view.
        continueButton = null;
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        int itemId = view.getId();

        // Submits only when a row is chosen and its shop is not null; the id is passed as the
        // single element that doSubmitData reads back as strings[0].
        if (itemId == R.id.fe_continue_button && selectedShop != null && shops[selectedShop] != null) {
            String shopId = shops[selectedShop].getId();
            submitData(new String[]{shopId});
        }

    }


    /**
     * Subclasses choose the enrolment type that the new enrolment is created with.
     */
    protected abstract EnrolmentType getEnrolmentType();

    /**
     * No fetch is needed because the shops arrive in the arguments, so this hook and the two after
     * it return null or do nothing.
     */
    @Override
    public Void doApiCall(T ordering, Void[] voids, AsyncTask asyncTask, int taskCode) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void o, int taskCode) {
        // nothing
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    protected Enrolment doSubmitData(T ordering, String[] strings, int taskCode) throws OrderingException {
        // strings holds exactly one element, the shop id built in onClick.
        String shopId = strings[0];
        EnrolmentType type = getEnrolmentType();

        Enrolment enrolment = ordering.createEnrolment(shopId, type);

        return enrolment;
    }

    protected abstract void launchHomepageActivity();

    @Override
    protected void processSubmissionResult(Enrolment enrolment, int submissionType) {

        // A null enrolment counts as failure and shows the enrolment error message instead of
        // opening the homepage.
        if (enrolment != null) {
            launchHomepageActivity();
        } else {
            showMessage(getString(R.string.fe_error_create_enrollment), null, null);
        }
    }




}
