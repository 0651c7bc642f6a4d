/*
 * Lists the kinds of delivery address. Each constant supplies a drawable id for its small icon and
 * a string resource id for its label. Gson reads HOME, WORK and OTHER from matching JSON strings.
 * DeliveryAddress falls back to these icons when it has no explicit one, and it parcels the
 * constant by ordinal, so the order of constants must stay stable.
 */
package com.cyvivex.ordering.client.model;

import com.cyvivex.ordering.R;
import com.google.gson.annotations.SerializedName;

/**
 * An enumeration of possible {@link DeliveryAddress} types.
 */
public enum DeliveryAddressType {
    @SerializedName(value = "HOME")
    HOME {
        @Override
        public int getSmallIcon() {
            return R.drawable.fe_home_address_unselected;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_home_address;
        }
    },
    @SerializedName(value = "WORK")
    WORK {
        @Override
        public int getSmallIcon() {
            return R.drawable.fe_work_address_unselected;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_work_address;
        }
    },
    @SerializedName(value = "OTHER")
    OTHER {
        @Override
        public int getSmallIcon() {
            return R.drawable.fe_other_address_unselected;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_other_address;
        }
    },
    /**
     * A recently used address; has no display string or icon.
     */
    RECENT {
        @Override
        public int getDisplayString() {
            // 0 stands for no label, so callers should not resolve it as a string resource.
            return 0;
        }

        @Override
        public int getSmallIcon() {
            // -1 matches the no-icon value that DeliveryAddress.getSmallIcon returns when no type
            // is set.
            return -1;
        }
    };

    public abstract int getDisplayString();

    public abstract int getSmallIcon();
}
