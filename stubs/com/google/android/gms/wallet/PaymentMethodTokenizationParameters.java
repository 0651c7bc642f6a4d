// Stand-in for Google Pay's PaymentMethodTokenizationParameters (play-services-wallet, not served
// here): how the payment token is made (type, and parameters such as the public key).
package com.google.android.gms.wallet;

import android.os.Bundle;

public final class PaymentMethodTokenizationParameters {

    int tokenizationType;
    final Bundle parameters = new Bundle();

    private PaymentMethodTokenizationParameters() {
    }

    /** New builder. */
    public static Builder a() {
        return new PaymentMethodTokenizationParameters().new Builder();
    }

    public final class Builder {

        private Builder() {
        }

        /** Tokenization type (1 payment gateway, 2 network token). */
        public Builder a(int tokenizationType) {
            PaymentMethodTokenizationParameters.this.tokenizationType = tokenizationType;
            return this;
        }

        /** Adds a parameter. */
        public Builder a(String name, String value) {
            parameters.putString(name, value);
            return this;
        }

        /** Builds the parameters. */
        public PaymentMethodTokenizationParameters a() {
            return PaymentMethodTokenizationParameters.this;
        }
    }
}
