package com.cyvivex.ordering.client.model;

import com.cyvivex.ordering.R;

/**
 * Describes the presentation differences between the various flows of the delivery address
 * screen.
 */
public enum DeliveryAddressConfiguration {
    /**
     * Creation flow for {@link DeliveryAddress}.
     */
    NEW_ADDRESS {
        @Override
        public int getTitle() {
            return R.string.fe_label_create_address;
        }

        @Override
        public int getSubmitButtonText() {
            return R.string.fe_label_save;
        }

        // This flow saves the address unconditionally, so there is no opt-in switch.
        @Override
        public boolean hideOptSwitchToSaveAddress() {
            return true;
        }

        @Override
        public boolean isSaveMode() {
            return true;
        }

        // A new address does not exist yet, so there is nothing to remove.
        @Override
        public boolean showRemoveSaveAddressButton() {
            return false;
        }
    },

    /**
     * Used when editing a {@link DeliveryAddress}.
     */
    EDIT_ADDRESS {
        @Override
        public int getTitle() {
            return R.string.fe_label_edit_address;
        }

        @Override
        public int getSubmitButtonText() {
            return R.string.fe_label_save;
        }

        @Override
        public boolean hideOptSwitchToSaveAddress() {
            return true;
        }

        @Override
        public boolean isSaveMode() {
            return true;
        }

        // Only the edit flow offers removal, because only there does a saved address already
        // exist.
        @Override
        public boolean showRemoveSaveAddressButton() {
            return true;
        }
    },

    /**
     * Invoked from the order summary page to select a delivery address.
     */
    ORDER_SUMMARY_SELECT_ADDRESS {
        @Override
        public int getTitle() {
            return R.string.fe_label_delivery_location;
        }

        @Override
        public int getSubmitButtonText() {
            return R.string.fe_button_confirm;
        }

        @Override
        public boolean hideOptSwitchToSaveAddress() {
            return true;
        }

        // Selecting an address for an order uses it without saving it.
        @Override
        public boolean isSaveMode() {
            return false;
        }

        @Override
        public boolean showRemoveSaveAddressButton() {
            return false;
        }
    },
    /**
     * Used from the order summary page to change the delivery address, with the option to
     * save it.
     */
    ORDER_SUMMARY_CHANGE_ADDRESS_FORM {
        @Override
        public int getTitle() {
            return R.string.fe_label_change_delivery_address_page_title;
        }

        @Override
        public int getSubmitButtonText() {
            return R.string.fe_button_confirm;
        }

        // Only this flow shows the save switch, letting the user opt in while isSaveMode stays
        // false.
        @Override
        public boolean hideOptSwitchToSaveAddress() {
            return false;
        }

        @Override
        public boolean isSaveMode() {
            return false;
        }

        @Override
        public boolean showRemoveSaveAddressButton() {
            return false;
        }
    };

    /**
     * Returns a string resource id for the screen title.
     */
    public abstract int getTitle();

    /**
     * Returns a string resource id for the submit button label.
     */
    public abstract int getSubmitButtonText();

    /**
     * @return {@code true} if the toggle switch to save the address should be hidden
     */
    public abstract boolean hideOptSwitchToSaveAddress();

    /**
     * @return {@code true} if the address form is in save mode
     */
    public abstract boolean isSaveMode();

    /**
     * @return {@code true} if a button should be displayed on the address form to allow the
     * DeliveryAddress to be removed
     */
    public abstract boolean showRemoveSaveAddressButton();
}
