/*
 * Shows the user's saved delivery addresses as a grouped card list and lets them pick, edit or
 * delete one. Loading runs doApiCall, which fetches the addresses from the Orderer, then
 * processAPIResult, which wraps them as AddressItem rows and reports the count to the
 * AddressSelectionListener. Tapping a row hands its address to that listener, and the row's action
 * icon opens a popup. The popup's edit entry starts an address-change activity, and its remove
 * entry, after a confirmation dialog, runs a delete through doSubmitData and
 * processSubmissionResult. A successful edit and every removal call refreshFragmentData to reload
 * the list, and attach sets the listener before the fragment is added.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.adapter.AbstractGroupRecyclerItem;
import com.cyvivex.core.adapter.CardItemDecoration;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.DeliveryAddress;
import com.cyvivex.ordering.client.model.DeliveryAddressConfiguration;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.CityAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The type arguments line up with the overrides below: Void for the load parameters,
 * DeliveryAddress[] for the load result, Object for the submission parameters, and Integer for the
 * submission result, which is the adapter position to remove.
 */
public class AddressListFragment extends OrderingDataSubmitterFragment<Void, DeliveryAddress[], Object, Integer> {

    public static final String PARAM_DISPLAY_ITEMS_IN_SINGLE_CARD = "com.cyvivex.ordering.DISPLAY_ITEMS_IN_SINGLE_CARD";
    public static final String PARAM_DELIVERY_ADDRESS_TYPE_CONFIGURATION = "com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION";
    public static final String PARAM_SHOW_REMOVE_ADDRESS_OPTION = "com.cyvivex.ordering.SHOW_REMOVE_ADDRESS_OPTION";

    /**
     * The two request codes are read in different places. The edit flow's activity result is
     * matched in onActivityResult, and the remove code is matched in doSubmitData and
     * processSubmissionResult.
     */
    private static final int ADD_NEW_ADDRESS_REQUEST_CODE = 60030;
    private static final int REMOVE_ADDRESS_REQUEST_CODE = 60031;

    private GroupRecyclerView<AddressItem> addressListView;
    private AddressSelectionListener addressSelectionListener;
    private boolean displayItemsInSingleCard;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments Bundle is dereferenced without a null check, so it must be set before
        // onCreate, as attach does.
        displayItemsInSingleCard = args.getBoolean(PARAM_DISPLAY_ITEMS_IN_SINGLE_CARD, false);
    }

    @Override

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fe_fragment_address_list, container, false);

        //Obtain ListView reference
        addressListView = (GroupRecyclerView<AddressItem>) rootView.findViewById(R.id.addresses_listview);
        // The adapter starts empty; rows are only supplied later, by processAPIResult through
        // setItems.
        addressListView.setAdapter(new GroupRecyclerAdapter<AddressItem>(this, new ArrayList<AddressItem>()));
        addressListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(addressListView, false);


        //Add line separators
        CardItemDecoration dividerItemDecoration =  new CardItemDecoration(getActivity(), getResources().getDimensionPixelOffset(R.dimen.fe_divider_line_size), getResources().getDimensionPixelOffset(R.dimen.fe_space_mini));

        addressListView.addItemDecoration(dividerItemDecoration);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The view and listener references are dropped here, so they must be set again, by
        // onCreateContentView and setAddressSelectionListener, before the next use.
        addressListView = null;
        addressSelectionListener = null;
        super.onDestroyView();
    }

    @Override
    public DeliveryAddress[] doApiCall(Orderer orderer, Void[] params, AsyncTask asyncTask, int requestCode) throws OrderingException {
        // The params argument is ignored, which is why getAPIParameters can return null.
        return orderer.getAddresses();
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public void processAPIResult(DeliveryAddress[] result, int requestCode) {
        // A null result is treated as an empty list, so the list is cleared and the listener
        // receives a size of 0.
        if(result == null) {
            result = new DeliveryAddress[0];
        }

        List<AddressItem> addressItems = buildAddressItems(Arrays.asList(result));
        addressListView.setItems(addressItems);

        if(addressSelectionListener != null) {
            AddressSelectionListener listener = addressSelectionListener;
            listener.onAddressesObtained(result.length);
        }
    }


    @Override
    protected boolean performManualLoading() {
        return true;
    }

    private List<AddressItem> buildAddressItems(List<DeliveryAddress> addresses) {
        List<AddressItem> addressItems = new ArrayList<>();
        for(DeliveryAddress address : addresses) {
            // In single-card mode every row shares group 0 and so lands in one card. Otherwise
            // each row takes its own index as its group: three addresses get groups 0, 1 and 2,
            // giving three separate cards.
            int groupPosition = displayItemsInSingleCard ? 0 : addressItems.size();
            addressItems.add(new AddressItem(address, groupPosition));
        }
        return addressItems;
    }

    @Override
    protected Integer doSubmitData(Orderer orderer, Object[] params, int requestCode) throws OrderingException {
        // The params come from the remove confirmation and are laid out as [DeliveryAddress,
        // Integer adapter position]. The position is passed back as the result, with -1 meaning
        // there is no row to drop.
        if(requestCode == REMOVE_ADDRESS_REQUEST_CODE) {
            //Remove address from server
            orderer.deleteSavedAddress(((DeliveryAddress)params[0]).getId());
            return params[1] != null ? ((Integer)params[1]) : -1;
        } else {
            //Unknown operation
            return -1;
        }
    }

    @Override
    protected void processSubmissionResult(Integer result, int requestCode) {
        if(requestCode == REMOVE_ADDRESS_REQUEST_CODE) {
            // A valid position removes the row locally at once. The following refresh then reloads
            // the full list from the server, whatever the result.
            if(result != -1) {
                addressListView.removeItem(result);
            }
            refreshFragmentData();
        }
        super.processSubmissionResult(result, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit flow also uses ADD_NEW_ADDRESS_REQUEST_CODE, so only a RESULT_OK from that flow
        // reloads the list. Every other request code goes to the superclass.
        if(requestCode == ADD_NEW_ADDRESS_REQUEST_CODE) {
            if((resultCode == Activity.RESULT_OK)) {
                //The address was saved so refresh the address list
                refreshFragmentData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void attach(BaseFragment fragment, int parentContainerId, Bundle args,
                              AddressSelectionListener addressSelectionListener) {

        FragmentManager fm = fragment.getFragmentManager();
        // The cast requires that the container holds either nothing or an AddressListFragment; any
        // other fragment there would throw a ClassCastException.
        AddressListFragment current = (AddressListFragment) fm.findFragmentById(parentContainerId);
        if(current != null) {
            fm.beginTransaction().remove(current).commit();

        }
        AddressListFragment addressListFragment = new AddressListFragment();
        addressListFragment.setArguments(args);
        addressListFragment.setAddressSelectionListener(addressSelectionListener);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The listener is set directly on the new instance rather than placed in the Bundle, while
        // the arguments carry the display flags read in onCreate and showPopupMenu.
        fragmentTransaction.replace(parentContainerId, addressListFragment);
        fragmentTransaction.commit();
    }

    public void setAddressSelectionListener(AddressSelectionListener addressSelectionListener) {
        this.addressSelectionListener = addressSelectionListener;
    }

    /**
     * onAddressSelected fires on a row tap, and onAddressesObtained fires after each load with the
     * number of addresses received.
     */
    public interface AddressSelectionListener {
        public void onAddressSelected(DeliveryAddress deliveryAddress);
        public void onAddressesObtained(int size);
    }

    public void reload() {
        refreshFragmentData();
    }

    /**
     * One list row per address. Its view type is the row layout id, and its group id decides which
     * card it is drawn in.
     */
    private class AddressItem extends AbstractGroupRecyclerItem<AddressHolder> {

        private DeliveryAddress address;
        private int groupPosition;

        AddressItem(DeliveryAddress address, int position) {
            this.address = address;
            this.groupPosition = position;
        }

        @Override
        public int getType() {
            return R.layout.fe_selectable_address_item;
        }

        @Override
        public int getGroupId() {
            return groupPosition;
        }

        @Override
        public int getBackgroundColor() {
            return R.color.fe_color_light;
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelSize(R.dimen.fe_space_regular);
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelSize(R.dimen.fe_space_regular);
        }

        @Override
        public void onBindViewHolder(AddressHolder holder) {
            bindAddressHolder(holder);
        }

        /**
         * The title is built from the type's display string alone, or, when the address has a
         * non-empty label, from the custom-label format string filled with the type name and the
         * label. formatTwoLineAddress must return at least two entries, because both are read.
         */
        public void bindAddressHolder(AddressHolder holder) {
            super.onBindViewHolder(holder);

            DeliveryAddress address = this.address;

            String[] addressDetails = address.formatTwoLineAddress(AddressListFragment.this.getActivity());

            String customAddressLabel = address.getLabel();

            String addressType = getResources().getString(address.getDeliveryAddressType().getDisplayString());

            String addressTitle;
            if(!TextUtils.isEmpty(customAddressLabel)) {
                addressTitle = AddressListFragment.this.getString(R.string.fe_label_address_type_custom_label, addressType, customAddressLabel);
            } else {
                addressTitle = addressType;
            }

            holder.addressTypeView.setText(addressTitle);
            holder.addressLine1View.setText(addressDetails[0]);
            holder.addressLine2View.setText(addressDetails[1]);

            holder.addressIconView.setImageResource(address.getDeliveryAddressType().getSmallIcon());
        }
    }

    /**
     * The row and its action icon share this click listener, and onClick tells them apart by the
     * clicked view.
     */
    private class AddressHolder extends GroupRecyclerViewHolder implements View.OnClickListener {
        private TextView addressTypeView;
        private TextView addressLine2View;
        private TextView addressLine1View;

        private ImageView actionIconView;
        private ImageView addressIconView;

        AddressHolder(View itemView) {
            super(itemView);
            addressTypeView = (TextView) itemView.findViewById(R.id.address_type);
            addressLine1View = (TextView) itemView.findViewById(R.id.address_line_1);
            addressLine2View = (TextView) itemView.findViewById(R.id.address_line_2);
            addressIconView = (ImageView) itemView.findViewById(R.id.fe_address_icon);
            actionIconView = (ImageView) itemView.findViewById(R.id.fe_action_icon);
            // The action icon is forced visible so that every row offers the edit and remove
            // popup.
            actionIconView.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(this);
            actionIconView.setOnClickListener(this);
        }


        /**
         * Show the popup menu
         */
        private void showPopupMenu(View view, int position) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.fe_pop_up_style);
            PopupMenu popup = new PopupMenu(wrapper, view);

            MenuInflater menuInflater = popup.getMenuInflater();
            menuInflater.inflate(R.menu.fe_address_pop_up_menu, popup.getMenu());

            // Set up click listener
            popup.setOnMenuItemClickListener(new MenuItemClickListener(position));
            popup.setGravity(Gravity.END);

            Bundle args = getArguments();
            // The remove entry is shown only when the argument is present and true. Since this
            // code only ever sets it visible, its default visibility comes from the menu resource.
            boolean showRemoveAddressOption = args != null && args.containsKey(PARAM_SHOW_REMOVE_ADDRESS_OPTION) && args.getBoolean(PARAM_SHOW_REMOVE_ADDRESS_OPTION, false);
            if(showRemoveAddressOption) {
                popup.getMenu().findItem(R.id.fe_remove_address).setVisible(true);
            }

            popup.show();

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is not bound to an adapter position, for
            // example during removal, so the click is ignored then.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            //Check if action view is selected
            if (v == actionIconView) {
                showPopupMenu(actionIconView, position);
            } else {
                DeliveryAddress deliveryAddress = addressListView.getItem(position).address;
                if(addressSelectionListener != null) {
                    addressSelectionListener.onAddressSelected(deliveryAddress);
                }
            }
        }


        /**
         * Click listener for popup menu items
         */
        private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            /**
             * The position is captured when the popup opens. It is used later both to read the
             * address and as the row index sent with the remove submission.
             */
            private int position;

            MenuItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                final DeliveryAddress deliveryAddress = addressListView.getItem(position).address;

                final int id = menuItem.getItemId();
                if (id == R.id.fe_edit_address) {
                    final Bundle editAddressArgs = new Bundle();
                    // The address is stored under the same PARAM_ADDRESS key that
                    // ChangeAddressFragment reads in onCreate. The result comes back to
                    // onActivityResult under ADD_NEW_ADDRESS_REQUEST_CODE.
                    editAddressArgs.putSerializable(PARAM_DELIVERY_ADDRESS_TYPE_CONFIGURATION, DeliveryAddressConfiguration.EDIT_ADDRESS);
                    editAddressArgs.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", deliveryAddress);
                    Intent intent = ImplicitIntentLauncher.createImplicitIntent(getActivity(), new CityAddress().getChangeAddressIntentAction(), editAddressArgs);
                    startActivityForResult(intent, ADD_NEW_ADDRESS_REQUEST_CODE);
                    return true;
                } else if(id == R.id.fe_remove_address) {
                    //Create confirmation dialog
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The address and position are packed in the order that doSubmitData
                            // unpacks them.
                            submitData(new Object[]{deliveryAddress, MenuItemClickListener.this.position}, REMOVE_ADDRESS_REQUEST_CODE);
                        }
                    };
                    new AlertDialog.Builder(getActivity())
                            .setPositiveButton(R.string.fe_label_delete, listener)
                            .setNegativeButton(R.string.fe_button_cancel, null)
                            .setTitle(R.string.fe_label_delete_address_dialog_title)
                            .setMessage(R.string.fe_label_delete_address_dialog_description)
                            .show();
                    return true;
                }
                // Unrecognised menu items are reported as not handled.
                return false;
            }

        }

    }
}
