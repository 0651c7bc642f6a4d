/*
 * Implements the wallet operations by turning model objects into JSON with the serializer, sending
 * them through the HTTP connector, usually with the user's id and access token, and parsing the
 * replies back into models. Adding a card takes two requests: the card goes out for a single-use
 * token, and that token goes with the CVV to the wallet API. Payment methods and the wallet
 * profile are written to the storage provider after a successful fetch, so the matching cached
 * getters can read them without a request. Caught lower-level exceptions are rethrown as wallet
 * exceptions, most after translateError runs them through the serializer's error parser.
 */
package com.cyvivex.wallet.impl;

import android.content.Context;
import android.util.Pair;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.exception.PaymentRequiredException;
import com.cyvivex.core.exception.RecordNotFoundException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.exception.UnprocessableEntityException;
import com.cyvivex.core.impl.AbstractRestApiProvider;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.exception.EmptyWalletException;
import com.cyvivex.wallet.exception.FraudDetectedException;
import com.cyvivex.wallet.exception.FraudException;
import com.cyvivex.wallet.exception.InvalidCreditCardException;
import com.cyvivex.wallet.exception.PaymentFailedException;
import com.cyvivex.wallet.exception.PaymentRejectedException;
import com.cyvivex.wallet.model.AndroidPayToken;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.CreditCardBasicData;
import com.cyvivex.wallet.model.CreditCardUpdateData;
import com.cyvivex.wallet.model.EnrolmentRequest;
import com.cyvivex.wallet.model.EnrolmentResponse;
import com.cyvivex.wallet.model.OrderPayment;
import com.cyvivex.wallet.model.Payment;
import com.cyvivex.wallet.model.PaymentMethod;
import com.cyvivex.wallet.model.PaysafeErrorResponse;
import com.cyvivex.wallet.model.RewardConfiguration;
import com.cyvivex.wallet.model.RewardEntry;
import com.cyvivex.wallet.model.RewardHistoryDTO;
import com.cyvivex.wallet.model.RewardsBalance;
import com.cyvivex.wallet.model.SingleUseToken;
import com.cyvivex.wallet.model.Transaction;
import com.cyvivex.wallet.model.WalletProfile;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.spi.WalletHttpConnector;
import com.cyvivex.wallet.spi.WalletStorageProvider;
import com.cyvivex.wallet.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WalletImpl
        extends AbstractRestApiProvider<WalletHttpConnector, WalletStorageProvider, WalletSerializer>
        implements Wallet {

    /**
     * Sets authentication on the connector, which every later request made by this instance goes
     * through.
     */
    @Override
    public void setUser(User user) {
        httpConnector.setAuthenticationParams(user);
    }

    /**
     * The two requests run in order because the second needs the token the first returns; a
     * failure in either ends the method with an exception, and nothing is stored locally.
     */
    @Override
    public CreditCard addCreditCard(CreditCard creditCard, User user) throws WalletException {
        try {

            // Send credit card information to Paysafe, and receive a single use token in the response
            String json = serializer.serialize(creditCard);
            String singleUseTokenResponse = httpConnector.addCreditCard(json);

            // Deserialize the single use token response, and extract the token itself
            SingleUseToken singleUseToken = serializer.deserialize(singleUseTokenResponse, SingleUseToken.class);
            String token = singleUseToken.getSingleUseToken();

            // Record CVV and send to API along with single use token
            CreditCardBasicData creditCardBasicData = new CreditCardBasicData();
            creditCardBasicData.setCvv(creditCard.getCvv());
            // The provider name is a fixed literal, so every card added here is recorded against
            // the same provider.
            creditCardBasicData.setProvider("paysafe");
            creditCardBasicData.setSingleUseToken(token);
            creditCardBasicData.setDefaultCreditCard(creditCard.isDefault());

            // Serialize the CreditCardBasicData to JSON
            json = serializer.serialize(creditCardBasicData);

            // Send token and cvv to the API and return resulting CreditCard object in the POST response
            String response = httpConnector.sendSingleUseTokenToWalletApi(token, json, user.getUserId(), user.getAccessToken());

            // The reply is a JSON API document whose parsed object is cast to CreditCard, the
            // class WalletSerializer registers under 'credit_card'.
            return (CreditCard) serializer.deserializeJSONAPIObject(response);
        } catch (NetworkException e) {
            // A network failure carries the response body, which is parsed as a provider error to
            // choose between a field-level card error and a generic wallet error.
            String responseBody = e.getNetworkResponseBody();
            try {
                PaysafeErrorResponse errorResponse = serializer.deserialize(responseBody, PaysafeErrorResponse.class);
                // Check for Paysafe invalid credit card error
                if (errorResponse != null && errorResponse.getError() != null && errorResponse.getError().getCode() == 5068) {
                    // inspect Paysafe error for specifics
                    InvalidCreditCardException exception = new InvalidCreditCardException(e);
                    PaysafeErrorResponse.FieldError[] errors = errorResponse.getError().getFieldErrors();
                    // Each known field name maps to one ErrorField, and unlisted names are
                    // skipped, so the exception can end up with no fields at all. For example,
                    // errors on 'card.cardNum' and 'billingAddress.zip' give CARD_NUM and
                    // POSTAL_CODE.
                    for (PaysafeErrorResponse.FieldError error : errors) {
                        switch (error.getField()) {
                            // Both spellings count as the card number.
                            case "cardNum":
                            case "card.cardNum":
                                exception.addErrorField(InvalidCreditCardException.ErrorField.CARD_NUM);
                                break;
                            case "card.billingAddress":
                                exception.addErrorField(InvalidCreditCardException.ErrorField.BILLING_ADDRESS_1);
                                break;
                            case "billingAddress.country":
                                exception.addErrorField(InvalidCreditCardException.ErrorField.COUNTRY);
                                break;
                            case "billingAddress.zip":
                                exception.addErrorField(InvalidCreditCardException.ErrorField.POSTAL_CODE);
                                break;
                        }
                    }
                    throw exception;
                } else {
                    throw new WalletException(translateError(e));
                }
            } catch (SerializationException | FormattingException e2) {
                throw new WalletException(e2);
            }


        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * Runs only the first step of the card flow: the token is exchanged for a single-use token,
     * which is returned to the caller instead of being sent on to the wallet API.
     */
    @Override
    public SingleUseToken sendAndroidPayToken(AndroidPayToken token) throws WalletException {
        try {
            // Send the Android Pay token, and receive a single use token in the response
            String json = serializer.serialize(token);
            String singleUseTokenResponse = httpConnector.getSingleUseTokenForAndroidPay(json);

            // Deserialize the single use token response
            return serializer.deserialize(singleUseTokenResponse, SingleUseToken.class);
        } catch (NetworkException e) {
            throw new WalletException(e);
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public CreditCard getCreditCardDetails(String creditCardId, User user) throws WalletException {
        try {
            String response = httpConnector.getCardDetails(creditCardId, user.getUserId(), user.getAccessToken());
            return (CreditCard) serializer.deserializeJSONAPIObject(response);
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * Only the billing address, the expiry and the default flag are copied into the update body,
     * so no other field of the argument card is sent.
     */
    @Override
    public CreditCard updateCreditCard(CreditCard creditCard, User user) throws WalletException {
        try {
            CreditCardUpdateData data = new CreditCardUpdateData();
            data.setBillingAddress(creditCard.getBillingAddress());
            data.setCardExpiry(creditCard.getCardExpiry());
            data.setDefaultCardIndicator(creditCard.isDefault());

            String jsonData = serializer.serialize(data);

            String response = httpConnector.updateCreditCard(creditCard.getId(), user.getUserId(), user.getAccessToken(), jsonData);
            return (CreditCard) serializer.deserializeJSONAPIObject(response);
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public PaymentMethod[] getPaymentMethods(User user) throws WalletException {
        try {
            String response = httpConnector.getPaymentMethods(user.getUserId(), user.getAccessToken());
            PaymentMethod[] paymentMethods = serializer.deserializeJSONAPIArray(response, PaymentMethod.class);

            // The raw response string is cached, not a re-serialized copy, and only when parsing
            // gave a non-null array; a null result leaves any earlier cache as it was.
            if (paymentMethods != null) {
                storageProvider.storePaymentMethods(user.getUserId(), response);
            }

            return paymentMethods;
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public PaymentMethod[] getCachedPaymentMethods(String userId) throws WalletException {
        try {
            // Reads the raw response that getPaymentMethods cached, and returns null when nothing
            // is cached for this user.
            String json = storageProvider.loadPaymentMethods(userId);
            if (json != null) {
                return (PaymentMethod[]) serializer.deserializeJSONAPIObject(json);
            }
            return null;
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * Fetches live payment methods, which also refreshes the cache, keeps only unexpired
     * CreditCard entries, and picks either the last default card in list order or, failing that,
     * the only card if exactly one remains. The Boolean tells whether any unexpired card remains,
     * even when none was picked. For example, two unexpired non-default cards give (null, true)
     * and a single one gives (that card, true).
     */
    @Override
    public Pair<CreditCard, Boolean> getAvailableCard(User user) throws WalletException {

        PaymentMethod[] paymentMethodArray = getPaymentMethods(user);
        List<PaymentMethod> paymentMethods = null;
        if (paymentMethodArray != null) {
            paymentMethods = new ArrayList<>(Arrays.asList(paymentMethodArray));

            //only care for CreditCard object and exclude all expired card
            Iterator<PaymentMethod> iterator = paymentMethods.listIterator();
            while (iterator.hasNext()) {
                PaymentMethod paymentMethod = iterator.next();
                if (paymentMethod instanceof CreditCard) {
                    if (Util.isCardExpired(paymentMethod.getCardExpiry())) {
                        iterator.remove();
                        continue;
                    }

                } else {
                    iterator.remove();
                    continue;
                }
            }

            // The first pass removed every entry that is not a CreditCard, so the cast here cannot
            // fail.
            iterator = paymentMethods.listIterator();
            CreditCard latestCreditCard = null;
            while (iterator.hasNext()) {
                CreditCard creditCard = (CreditCard) iterator.next();
                // The loop does not stop at the first match, so if several cards are marked
                // default, the last one in the list wins.
                if (creditCard.isDefault()) {
                    latestCreditCard = creditCard;
                }
            }

            if (paymentMethods != null) {
                if ((latestCreditCard == null) && (paymentMethods.size() == 1)) {
                    latestCreditCard = (CreditCard) paymentMethods.get(0);
                }
            }

            boolean hasCreditCards = (paymentMethods != null) && (paymentMethods.size() > 0);

            return new Pair<CreditCard, Boolean>(latestCreditCard, hasCreditCards);
        }

        // Reached only when the server returned no array; exceptions from getPaymentMethods
        // propagate as they are, since this method has no catch.
        return new Pair<CreditCard, Boolean>(null, false);
    }

    @Override
    public void clearLastCreditCardSelection(User user) throws WalletException {
        try {
            // Removes only the stored last-selected card id; cached payment methods and the cached
            // profile stay.
            storageProvider.deleteLastSelectedCreditCard(user.getUserId());
        } catch (StorageException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public WalletProfile getWalletProfile(User user) throws WalletException {
        try {
            String response = httpConnector.getWalletProfile(user.getUserId(), user.getAccessToken());
            WalletProfile walletProfile = (WalletProfile) serializer.deserializeJSONAPIObject(response);

            if (walletProfile != null) {
                // The profile is stamped with the current time before caching, so both the
                // returned object and the cached copy record when it was fetched.
                walletProfile.setLastUpdated(new Date());
                String json = serializer.serialize(walletProfile);
                storageProvider.storeWalletProfile(user.getUserId(), json);
            }

            return walletProfile;
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public WalletProfile getCachedWalletProfile(User user) throws WalletException {
        try {
            String json = storageProvider.loadWalletProfile(user.getUserId());
            if (json != null) {
                // Read back with plain deserialize rather than the JSON API parser, because
                // getWalletProfile stores it with serialize and not as the raw server reply.
                return serializer.deserialize(json, WalletProfile.class);
            }
            return null;
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public String deleteCreditCard(User user, String creditCardId) throws WalletException {
        try {
            // The connector's response string is returned unparsed.
            return httpConnector.deleteCreditCard(user.getUserId(), creditCardId, user.getAccessToken());
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public EnrolmentResponse checkEnrolment(String userId, List<OrderPayment> orderIds) throws WalletException {
        try {
            EnrolmentRequest js = new EnrolmentRequest(userId, orderIds);
            String json = serializer.serialize(js);

            String response = httpConnector.checkEnrolment(json);
            EnrolmentResponse enrolmentResponse = serializer.deserialize(response, EnrolmentResponse.class);
            // A reply that parses to null is raised as a SerializationException rather than
            // returned, so a successful call never returns null.
            if (enrolmentResponse != null) {
                return enrolmentResponse;
            } else {
                throw new SerializationException("Unable to parse enrolment response");
            }
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * The catches are checked in order: a payment-required error becomes PaymentFailedException,
     * an unprocessable one PaymentRejectedException, and a fraud error FraudDetectedException,
     * which wraps the raw exception without translateError; anything else becomes a plain
     * WalletException. The threeDSecureEnabled flag goes to the connector unchanged.
     */
    @Override
    public RewardEntry makePayment(Transaction transaction, String orderId, User user, boolean threeDSecureEnabled) throws WalletException {
        try {
            String json = serializer.serialize(transaction);
            String response = httpConnector.makePayment(json, orderId, user.getUserId(), user.getAccessToken(), threeDSecureEnabled);
            return serializer.deserialize(response, RewardEntry.class);
        } catch (PaymentRequiredException e) {
            throw new PaymentFailedException(translateError(e));
        } catch (UnprocessableEntityException e) {
            throw new PaymentRejectedException(translateError(e));
        } catch (FraudException e) {
            throw new FraudDetectedException(e);
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * Has the same shape as makePayment, but only the payment-required case is split out; the
     * reply is parsed as a JSON API object and returned as the updated WalletProfile, which is not
     * written to the cache.
     */
    @Override
    public WalletProfile reload(Payment payment, User user) throws WalletException {
        try {
            String json = serializer.serialize(payment);
            String response = httpConnector.reload(json, user.getUserId(), user.getAccessToken());
            return (WalletProfile) serializer.deserializeJSONAPIObject(response);
        } catch (PaymentRequiredException e) {
            throw new PaymentFailedException(translateError(e));
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public Payment[] getTransactionHistory(User user) throws WalletException {
        try {
            String response = httpConnector.getTransactionHistory(user.getUserId(), user.getAccessToken());
            return serializer.deserializeJSONAPIArray(response, Payment.class);
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * Parsed exactly like getTransactionHistory, as an array of Payment; only the connector
     * request differs.
     */
    @Override
    public Payment[] getLatestTransaction(User user) throws WalletException {
        try {
            String response = httpConnector.getLatestTransaction(user.getUserId(), user.getAccessToken());
            return serializer.deserializeJSONAPIArray(response, Payment.class);
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    @Override
    public Map<String, String> getWalletCommonHeaders() {
        return httpConnector.getWalletCommonHeaders();
    }

    /**
     * The passcode goes through the same sha1Hash as in storeHashedUserPasscode, so a match means
     * the same passcode string was stored; the storage provider decides the result, including the
     * case where nothing is stored.
     */
    @Override
    public boolean checkHashedUserPasscode(String userId, String passcode) throws WalletException {
        try {
            String hashedPasscodeString = sha1Hash(passcode);
            return storageProvider.loadHashedUserPasscode(userId, hashedPasscodeString);
        } catch (StorageException e) {
            throw new WalletException(translateError(e));
        } catch (NoSuchAlgorithmException e2) {
            throw new WalletException("Failed to calculate passcode hash", e2);
        }
    }

    @Override
    public void storeHashedUserPasscode(String userId, String passcode) throws WalletException {
        try {
            String hashedPasscodeString = sha1Hash(passcode);
            storageProvider.storeHashedUserPasscode(userId, hashedPasscodeString);
        } catch (StorageException e) {
            throw new WalletException(translateError(e));
        } catch (NoSuchAlgorithmException e2) {
            throw new WalletException("Failed to calculate passcode hash", e2);
        }
    }

    /**
     * A missing record is wrapped directly, keeping the RecordNotFoundException as the cause
     * instead of running it through translateError.
     */
    @Override
    public String getReceipt(String referenceType, String referenceId) throws WalletException {
        try {
            return httpConnector.getReceipt(referenceType, referenceId);
        } catch (RecordNotFoundException e) {
            throw new WalletException(e);
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * A null user is rejected before any request is made. A RecordNotFoundException from the
     * connector is reported as EmptyWalletException, which callers can tell apart from other
     * failures.
     */
    @Override
    public Amount getRewardsBalance(User user) throws WalletException {
        if (user == null) {
            throw new WalletException();
        }
        try {
            // Only the user id is passed here, with no access token, unlike most calls in this
            // class.
            String response = httpConnector.getRewardsBalance(user.getUserId());

            RewardsBalance rewardsBalance = serializer.deserialize(response, RewardsBalance.class);

            if (rewardsBalance != null) {
                return rewardsBalance.getBalanceAmount();
            } else {
                // no balance could be read: treat as an empty wallet with 0.0 balance
                return new Amount(new DecimalValue(0.0));
            }
        } catch (RecordNotFoundException e) {
            throw new EmptyWalletException(translateError(e));
        } catch (FansException e) {
            throw new WalletException(translateError(e));
        }
    }

    /**
     * Hashes the string's bytes, in the platform default charset, with SHA-1 and turns the raw
     * digest bytes straight into a String. Both passcode methods rely on it giving the same output
     * for the same input.
     */
    private static String sha1Hash(String toHash) throws NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest = sha1.digest(toHash.getBytes());

        return new String(digest);
    }

    /**
     * Delegates to the serializer's error parser, which WalletSerializer supplies as a
     * WalletErrorResponseParserImpl; the exception it returns is passed to the wallet exception
     * constructors by the callers.
     */
    private FansException translateError(FansException e) {
        return serializer.parseErrorResponse(e);
    }

    /**
     * The Android Context is passed through to the connector, and failures are wrapped without
     * translateError.
     */
    @Override
    public RewardConfiguration getRewardConfiguration(Context context) throws WalletException {

        try {
            String json = httpConnector.getRewardConfiguration(context);
            return serializer.deserialize(json, RewardConfiguration.class);
        } catch (FansException e) {
            throw new WalletException(e);
        }
    }

    /**
     * Always returns a list, which is empty when the reply parses to null. A reply with 2 pending
     * and 3 processed entries gives 5 entries on page 0, pending first; on page 1 any pending
     * entries are dropped and only the 3 processed ones are returned.
     */
    @Override
    public List<RewardEntry> getRewardsHistory(User user, int pageNumber) throws WalletException {
        try {
            String json = httpConnector.getRewardHistory(user.getUserId(), pageNumber);

            RewardHistoryDTO rewardHistoryDTO = serializer.deserialize(json, RewardHistoryDTO.class);
            List<RewardEntry> rewardEntryList = new ArrayList<>();
            if (rewardHistoryDTO != null) {
                if (pageNumber == 0) {
                    // Pending entries are only included for the first page (page number 0)
                    rewardEntryList.addAll(rewardHistoryDTO.getPendingEntries());
                }
                rewardEntryList.addAll(rewardHistoryDTO.getProcessedEntries());
            }
            return rewardEntryList;
        } catch (FansException e) {
            throw new WalletException(e);
        }
    }
}
