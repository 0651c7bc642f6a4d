/*
 * Lists the supported card brands, each giving a number pattern, artwork, a display string and its
 * digit grouping. The grouping drives both getMaximumCardLength and formatCardNumber, and the CVV
 * length defaults to 3. @SerializedName lets Gson map the JSON brand names to these constants.
 */
package com.cyvivex.wallet.model;

import com.cyvivex.wallet.R;
import com.google.gson.annotations.SerializedName;

public enum CreditCardType {
    @SerializedName(value = "visa")
    VISA {
        @Override
        public String getRegexPattern() {
            // Each pattern checks the brand's leading digits, here a 4 and three more digits, then
            // accepts any further digits or spaces, so partly typed or already spaced numbers can
            // match.
            return "^4[0-9]{3}[0-9 ]{0,}$";
        }

        @Override
        public int getCardBackground() {
            return R.drawable.fe_card_visa;
        }

        @Override
        public int getSmallIcon() {
            return R.drawable.fe_visa;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_payment_method_visa;
        }

    }, @SerializedName(value = "master_card")
    MASTER {
        @Override
        public String getRegexPattern() {
            return "^5[1-5][0-9]{2}[0-9 ]{0,}$";
        }

        @Override
        public int getCardBackground() {
            return R.drawable.fe_card_mastercard;
        }

        @Override
        public int getSmallIcon() {
            return R.drawable.fe_mastercard;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_payment_method_master;
        }
    }, @SerializedName(value = "american_express")
    AMERICAN_EXPRESS {
        @Override
        public String getRegexPattern() {
            return "^3[47][0-9]{2}[0-9 ]{0,}$";
        }

        @Override
        public int getCardBackground() {
            return R.drawable.fe_card_amex;
        }

        @Override
        public int getSmallIcon() {
            return R.drawable.fe_amex;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_payment_method_american_express;
        }

        @Override
        public int getCVVLength() {
            return 4;
        }

        @Override
        public int[] getSpacingPattern() {
            // Groups of 4, 6 and 5 digits give a maximum length of 15, paired with the 4-digit CVV
            // above.
            return new int[]{4, 6, 5};
        }
    }, @SerializedName(value = "discover")
    DISCOVER {
        @Override
        public String getRegexPattern() {
            return "^6(?:011|5[0-9]{2})[0-9 ]{0,}$";
        }

        @Override
        public int getCardBackground() {
            return R.drawable.fe_round_button_white_background;
        }

        @Override
        public int getSmallIcon() {
            return R.drawable.fe_discover;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_payment_method_discover;
        }
    }, @SerializedName(value = "diners_club")
    DINERS_CLUB {
        @Override
        public String getRegexPattern() {
            return "^3(?:0[0-5]|[68][0-9])[0-9][0-9 ]{0,}$";
        }

        @Override
        public int getCardBackground() {
            return R.drawable.fe_round_button_white_background;
        }

        @Override
        public int getSmallIcon() {
            return R.drawable.fe_diners_club;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_payment_method_diners_club;
        }

        @Override
        public int[] getSpacingPattern() {
            // Groups of 4, 6 and 4 give a maximum length of 14.
            return new int[]{4, 6, 4};
        }
    };

    /**
     * Sums the spacing pattern, giving 16 for the default four groups of 4.
     */
    public int getMaximumCardLength() {
        int len = 0;
        for(int packet: getSpacingPattern()) {
            len += packet;
        }
        return len;
    }

    public int[] getSpacingPattern() {
        return new int[]{4,4,4,4};
    }

    public abstract String getRegexPattern();

    public abstract int getCardBackground();

    public abstract int getSmallIcon();

    public abstract int getDisplayString();

    /**
     * Removes existing spaces, then inserts one after each group except the last. Each separator
     * index is the running group sum plus the spaces already added: for 4,4,4,4 they are 4, 9 and
     * 14. A separator is added only when text extends past it, so 41111 becomes 4111 1 and 4111
     * gets no trailing space; digits beyond the maximum length are kept as they are.
     */
    public String formatCardNumber(String cardNumber) {
        String s = cardNumber.replace(" ", "");
        int[] spacingPattern = getSpacingPattern();
        int[] separatorPositions = new int[spacingPattern.length - 1];
        int sum = 0;
        for(int i = 0; i < separatorPositions.length; i++) {
            sum += spacingPattern[i];
            separatorPositions[i] = sum + i;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(s);
        for(int p: separatorPositions) {
            if(builder.length() > p) {
                builder.insert(p, " ");
            }
        }
        return builder.toString();
    }

    /**
     * Default for every brand except AMERICAN_EXPRESS, which returns 4.
     */
    public int getCVVLength() {
        return 3;
    }
}
