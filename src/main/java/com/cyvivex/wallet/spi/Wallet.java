/*
 * Wallet operations for a user. These cover cached profile and payment-method reads, passcode
 * checks, card management, payments, reloads, transaction history, receipts, Android Pay tokens
 * and rewards. It extends RestAPIProvider typed on the wallet HTTP connector, storage provider and
 * serializer, the same three parts WalletProviderService hands to init. Every operation that can
 * fail declares WalletException.
 */
package com.cyvivex.wallet.spi;

import android.content.Context;
import android.util.Pair;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.spi.RestAPIProvider;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.impl.WalletSerializer;
import com.cyvivex.wallet.model.AndroidPayToken;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.EnrolmentResponse;
import com.cyvivex.wallet.model.OrderPayment;
import com.cyvivex.wallet.model.Payment;
import com.cyvivex.wallet.model.PaymentMethod;
import com.cyvivex.wallet.model.RewardConfiguration;
import com.cyvivex.wallet.model.RewardEntry;
import com.cyvivex.wallet.model.SingleUseToken;
import com.cyvivex.wallet.model.Transaction;
import com.cyvivex.wallet.model.WalletProfile;

import java.util.List;
import java.util.Map;

public interface Wallet extends RestAPIProvider<WalletHttpConnector, WalletStorageProvider, WalletSerializer> {

	WalletProfile getCachedWalletProfile(User user) throws WalletException;

	/**
	 * Keyed by a plain user id string, unlike getPaymentMethods, which takes a User.
	 */
	PaymentMethod[] getCachedPaymentMethods(String userId) throws WalletException;

	boolean checkHashedUserPasscode(String userId, String passcode) throws WalletException;

	void storeHashedUserPasscode(String userId, String passcode) throws WalletException;

	/**
	 * Returns the card together with a Boolean flag as a Pair rather than the card alone.
	 */
	Pair<CreditCard,Boolean> getAvailableCard(User user) throws WalletException;

	void clearLastCreditCardSelection(User user) throws WalletException;

	void setUser(User user);

	/**
	 * Same signature as WalletHttpConnector.getWalletCommonHeaders.
	 */
	Map<String, String> getWalletCommonHeaders();

	WalletProfile reload(Payment payment, User user) throws WalletException;

	/**
	 * Returns the reward entry for the payment. The 3-D Secure flag has a matching parameter on
	 * WalletHttpConnector.makePayment.
	 */
	RewardEntry makePayment(Transaction transaction, String orderId, User user, boolean threeDSecureEnabled) throws WalletException;

	PaymentMethod[] getPaymentMethods(User user) throws WalletException;

	EnrolmentResponse checkEnrolment(String paymentMethodId, List<OrderPayment> orderPayments) throws WalletException;

	CreditCard addCreditCard(CreditCard creditCard, User user) throws WalletException;

	CreditCard getCreditCardDetails(String cardId, User user) throws WalletException;

	CreditCard updateCreditCard(CreditCard creditCard, User user) throws WalletException;

	/**
	 * The user comes first and the card id second here, the reverse of getCreditCardDetails.
	 */
	String deleteCreditCard(User user, String creditCardId) throws WalletException;

	Payment[] getLatestTransaction(User user) throws WalletException;

	Payment[] getTransactionHistory(User user) throws WalletException;

	/**
	 * Takes no User, matching the connector's getReceipt, which takes only the reference type and
	 * id.
	 */
	String getReceipt(String referenceType, String referenceId) throws WalletException;

	SingleUseToken sendAndroidPayToken(AndroidPayToken token) throws WalletException;

	WalletProfile getWalletProfile(User user) throws WalletException;

	Amount getRewardsBalance(User user) throws WalletException;

	/**
	 * pageNumber selects which page of entries is requested.
	 */
	List<RewardEntry> getRewardsHistory(User user, int pageNumber) throws WalletException;

	/**
	 * Takes a Context instead of a User, matching the connector's getRewardConfiguration.
	 */
	RewardConfiguration getRewardConfiguration(Context context) throws WalletException;
}
