/*
 * Kinds of reward, each giving a drawable id and a string id for display. JSON "CASHBACK" and
 * "NONE" map to CASH_BACK and UNKNOWN, and the rest match by constant name. CASH_BACK, GIFT and
 * REFERRAL share one image and one label, while WELCOME has its own.
 */
package com.cyvivex.wallet.model;

import com.cyvivex.wallet.R;
import com.google.gson.annotations.SerializedName;

public enum RewardType {
    @SerializedName(value = "CASHBACK")
    CASH_BACK {
        @Override
        public int getImageResource() {
            return R.drawable.fe_rewards_cashback_v;
        }

        @Override
        public int getLocalizedName() {
            return R.string.fe_label_reward_cashback;
        }
    }, GIFT {
        @Override
        public int getImageResource() {
            return R.drawable.fe_rewards_cashback_v;
        }

        @Override
        public int getLocalizedName() {
            return R.string.fe_label_reward_cashback;
        }
    }, REFERRAL {
        @Override
        public int getImageResource() {
            return R.drawable.fe_rewards_cashback_v;
        }

        @Override
        public int getLocalizedName() {
            return R.string.fe_label_reward_cashback;
        }
    }, WELCOME {
        @Override
        public int getImageResource() {
            return R.drawable.fe_rewards_welcome_v;
        }

        @Override
        public int getLocalizedName() {
            return R.string.fe_label_reward_deposit;
        }
    }, @SerializedName(value = "NONE")
    UNKNOWN {
        @Override
        public int getImageResource() {
            // -1 is not a resource id, so callers must check for it before loading an image or a
            // string.
            return -1;
        }

        @Override
        public int getLocalizedName() {
            return -1;
        }
    };

    /**
     * Each constant overrides both abstract methods, so any new constant must supply both.
     */
    public abstract int getImageResource();

    public abstract int getLocalizedName();
}
