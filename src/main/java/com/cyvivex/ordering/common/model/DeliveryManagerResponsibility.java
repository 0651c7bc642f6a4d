/*
 * Enum of delivery-manager responsibilities, where each constant is an OrderDistributor strategy.
 * distribute acts on the OrderManager, configureDistributeButton and configureRecallButton prepare
 * a TextView, and isOrderAssignmentAvailable says whether the order can be assigned. Gson maps the
 * JSON strings on each constant onto it. Recall and its button default to a no-op and a hidden
 * button, and only MANUAL_ASSIGN overrides both, unassigning the order and labelling the button.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvivex.ordering.common.R;
import com.google.gson.annotations.SerializedName;

public enum  DeliveryManagerResponsibility implements OrderDistributor {

    /**
     * STATUS_ONLY moves the order to OUT_FOR_DELIVERY and labels the button with the picked-up
     * string in upper case.
     */
    @SerializedName("status_only")
    STATUS_ONLY {
        @Override
        public void distribute(OrderManager orderManager) {
            orderManager.updateStatus(Order.Status.OUT_FOR_DELIVERY);
        }

        @Override
        public void configureDistributeButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
            txtButton.setText(c.getString(R.string.fe_button_picked_up).toUpperCase());
        }

        @Override
        public boolean isOrderAssignmentAvailable() {
            return false;
        }
    },
    @SerializedName("auto_assign")
    AUTO_ASSIGN {
        // Empty body, so distributing under AUTO_ASSIGN leaves the order and its status unchanged.
        @Override
        public void distribute(OrderManager orderManager) {

        }

        @Override
        public void configureDistributeButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
            // Text is cleared and the view set GONE, so the button takes no layout space.
            txtButton.setText(null);
            txtButton.setVisibility(View.GONE);
        }

        @Override
        public boolean isOrderAssignmentAvailable() {
            return false;
        }
    },
    @SerializedName("manual_assign")
    MANUAL_ASSIGN {
        // Recall undoes distribute for this constant: distribute assigns the order, recall
        // unassigns it.
        @Override
        public void recall(OrderManager orderManager) {
            orderManager.unassignOrder();
        }

        @Override
        public void distribute(OrderManager orderManager) {
            orderManager.assignOrder();
        }

        @Override
        public void configureDistributeButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
            // The UI manager configures the assign button itself, so the label and state come from
            // that listener, not from this enum.
            listener.configureAssignButton(c, txtButton);
        }

        @Override
        public void configureRecallButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
            txtButton.setText(c.getString(R.string.fe_button_unassign).toUpperCase());
        }

        @Override
        public boolean isOrderAssignmentAvailable() {
            return true;
        }
    },
    @SerializedName("no_action")
    NO_ACTION {
        @Override
        public void configureDistributeButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
            txtButton.setText(null);
            txtButton.setVisibility(View.GONE);
        }

        @Override
        public void distribute(OrderManager orderManager) {

        }

        @Override
        public boolean isOrderAssignmentAvailable() {
            return false;
        }
    };

    @Override
    public void recall(OrderManager orderManager) {
        //Nothing to be done by default
    }

    /**
     * Default for every constant except MANUAL_ASSIGN: the recall button is emptied and hidden.
     */
    @Override
    public void configureRecallButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
        txtButton.setText(null);
        txtButton.setVisibility(View.GONE);
    }

    /**
     * @return
     *      True if order can be assigned. False otherwise.
     */
    public abstract boolean isOrderAssignmentAvailable();

}
