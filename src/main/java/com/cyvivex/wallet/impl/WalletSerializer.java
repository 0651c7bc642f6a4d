/*
 * Configures the JSON serializer for wallet models on top of the ordering serializer. It pairs
 * model classes with request and response DTO classes, pairs JSON API type names with model
 * classes, adds a Date deserializer, and supplies the error parser that WalletImpl.translateError
 * relies on.
 */
package com.cyvivex.wallet.impl;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.serialization.DateDeserializer;
import com.cyvivex.core.spi.ErrorResponseParser;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.dto.AnalyticsEventRequestDTO;
import com.cyvivex.wallet.dto.CreateAndroidPaySingleUseTokenRequestDTO;
import com.cyvivex.wallet.dto.CreateSingleUseTokenRequestDTO;
import com.cyvivex.wallet.dto.PaymentRequestDTO;
import com.cyvivex.wallet.dto.SingleUseTokenResponseDTO;
import com.cyvivex.wallet.model.Account;
import com.cyvivex.wallet.model.AndroidPayToken;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.Payment;
import com.cyvivex.wallet.model.SingleUseToken;
import com.cyvivex.wallet.model.WalletProfile;
import com.cyvivex.wallet.util.UserInformation;

import java.util.Date;

/**
 * JSON serialization and deserialization methods for the wallet models.
 */
public class WalletSerializer extends OrderingSerializer implements ErrorResponseParser {

    /**
     * The string keys pair JSON API type names with model classes; WalletImpl casts its JSON API
     * results to CreditCard and WalletProfile, which are registered under 'credit_card' and
     * 'profile'.
     */
    public WalletSerializer() {
        registerRequestDTO(CreditCard.class, CreateSingleUseTokenRequestDTO.class);
        registerRequestDTO(AndroidPayToken.class, CreateAndroidPaySingleUseTokenRequestDTO.class);
        registerRequestDTO(Payment.class, PaymentRequestDTO.class);
        registerRequestDTO(AnalyticsEvent[].class, AnalyticsEventRequestDTO.class);
        registerResponseDTO(SingleUseToken.class, SingleUseTokenResponseDTO.class);

        registerType("credit_card", CreditCard.class);
        registerType("androidPayPaymentToken", AndroidPayToken.class);
        registerType("user", User.class);
        registerType("user_information", UserInformation.class);
        registerType("payment", Payment.class);
        registerType("profile", WalletProfile.class);
        registerType("account", Account.class);
    }

    @Override
    protected void registerCustomTypes() {
        // Keeps the inherited custom types by calling super first, then adds a deserializer for
        // Date.
        super.registerCustomTypes();
        registerCustomTypeAdapter(Date.class, new DateDeserializer());
    }

    @Override
    protected ErrorResponseParser createErrorResponseParser() {
        // Passes this instance to the parser, so the parser is built around this serializer and
        // its registrations.
        return new WalletErrorResponseParserImpl(this);
    }
}
