/*
 * Drives WalletHttpConnectorImpl and WalletImpl against the FakeHttp reply table from
 * WalletTestSupport and checks which exception each refusal becomes. setUp installs the test
 * settings and then builds FakeHttp, which replaces the Volley queue that VolleyHttpConnector
 * shares; tearDown puts the old queue back, so each test's replies stay local to it. wallet()
 * assembles a WalletImpl from a connector, a storage provider and a serializer, and initialises
 * each part before WalletImpl.init receives it. Tests pass either the real connector, whose calls
 * reach FakeHttp, or a proxy that throws on makePayment and makes no HTTP call at all.
 */
package com.cyvivex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvivex.core.exception.PaymentRequiredException;
import com.cyvivex.core.exception.UnprocessableEntityException;
import com.cyvivex.wallet.exception.FraudDetectedException;
import com.cyvivex.wallet.exception.FraudException;
import com.cyvivex.wallet.exception.InvalidCreditCardException;
import com.cyvivex.wallet.exception.PaymentFailedException;
import com.cyvivex.wallet.exception.PaymentRejectedException;
import com.cyvivex.wallet.impl.WalletHttpConnectorImpl;
import com.cyvivex.wallet.impl.WalletImpl;
import com.cyvivex.wallet.impl.WalletSerializer;
import com.cyvivex.wallet.impl.WalletStorageProviderImpl;
import com.cyvivex.wallet.model.BillingAddress;
import com.cyvivex.wallet.model.CardExpiry;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.Payment;
import com.cyvivex.wallet.model.Transaction;
import com.cyvivex.wallet.spi.WalletHttpConnector;
import com.cyvivex.wallet.spi.WalletStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.EnumSet;

/**
 * How the wallet turns refusals into its exceptions: HTTP 402, 422 and the fraud code 3060 on the
 * wallet service, the payment exceptions of makePayment, and Paysafe's field errors (code 5068).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WalletTestApplication.class)
public class WalletPaymentErrorsTest {

    /**
     * The Robolectric application, used for the settings, the connectors and the storage
     * provider's init.
     */
    private Context context;
    private WalletTestSupport.FakeHttp http;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test because Robolectric makes a new application every time, so the
        // settings have to be installed again.
        WalletTestSupport.installSettings(context);
        // Constructing FakeHttp swaps the shared Volley queue at once. Every request a connector
        // makes from here on is answered from this test's table.
        http = new WalletTestSupport.FakeHttp();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the previous queue back into VolleyHttpConnector's static field, so later test
        // classes do not keep using this fake.
        http.close();
    }

    /**
     * The serializer and the storage are each initialised before WalletImpl.init is called. Tests
     * call this again for every connector they want to try.
     */
    private WalletImpl wallet(WalletHttpConnector connector) throws Exception {
        WalletSerializer serializer = new WalletSerializer();
        serializer.init();
        WalletStorageProvider storage = new WalletStorageProviderImpl();
        storage.init(context, "FansWallet");
        WalletImpl wallet = new WalletImpl();
        wallet.init(connector, storage, serializer);
        return wallet;
    }

    @Test
    public void walletServiceStatusesBecomePaymentRequiredFraudAndUnprocessable() throws Exception {
        // The real connector. Its requests go through the swapped queue and are matched against
        // FakeHttp's "METHOD url" keys.
        WalletHttpConnectorImpl connector = new WalletHttpConnectorImpl(context, "APP");
        String methods = WalletTestSupport.WALLET_URL + "/api/v1/payment_methods";

        // The three replies below reuse the same key, so each http.on overwrites the previous one
        // and the next call sees only the new status.
        http.on("GET", methods, 402, "{}");
        assertThrows(PaymentRequiredException.class, () -> connector.getPaymentMethods("u1", "t"));

        // FakeHttp answers 3060 with a ServerError carrying the response, because it falls outside
        // 200-299 and 400-499. The connector still maps that code to FraudException.
        http.on("GET", methods, 3060, "{}");
        assertThrows(FraudException.class, () -> connector.getPaymentMethods("u1", "t"));

        // 422 lies in 400-499, so FakeHttp throws a ClientError, and the connector reports it as
        // UnprocessableEntityException.
        http.on("GET", methods, 422, "{}");
        assertThrows(UnprocessableEntityException.class, () -> connector.getPaymentMethods("u1", "t"));

        // A refused stored-value reload (402) is a failed payment.
        http.on("PATCH", WalletTestSupport.WALLET_URL + "/api/v1/profile/reload_stored_value", 402, "{}");
        // Built after the PATCH reply is set. The same connector now has the 422 for payment
        // methods and the 402 for reload, each matched by method and URL prefix.
        WalletImpl wallet = wallet(connector);
        assertThrows(PaymentFailedException.class, () -> wallet.reload(new Payment(), WalletTestSupport.user("u1")));
    }

    @Test
    public void makePaymentTurnsRefusalsIntoPaymentExceptions() throws Exception {
        // One empty transaction is reused by all four makePayment calls, so only the reply or the
        // thrown exception varies.
        Transaction transaction = new Transaction();

        // 422 from the payment API: the payment was rejected.
        http.on("POST", WalletTestSupport.PAYMENT_API_URL + "/payments/v4/orders/o1/pay", 422,
                "{\"errors\":[{\"code\":4220,\"title\":\"The order has already been paid\"}]}");
        // Goes over HTTP. The last argument is true here and false in the proxy cases below.
        WalletImpl wallet = wallet(new WalletHttpConnectorImpl(context, "APP"));
        assertThrows(PaymentRejectedException.class,
                () -> wallet.makePayment(transaction, "o1", WalletTestSupport.user("u1"), true));
        // Shows that the rejection came from the pay URL for order o1. A request with no matching
        // reply would have got a 404 instead.
        assertTrue(http.requests.contains("POST " + WalletTestSupport.PAYMENT_API_URL + "/payments/v4/orders/o1/pay"));

        // What the connector reports as payment required or fraud.
        assertThrows(PaymentFailedException.class, () -> wallet(throwingOnPayment(new PaymentRequiredException()))
                .makePayment(transaction, "o1", WalletTestSupport.user("u1"), false));
        // A FraudException from the connector comes out of the wallet as FraudDetectedException.
        assertThrows(FraudDetectedException.class, () -> wallet(throwingOnPayment(new FraudException()))
                .makePayment(transaction, "o1", WalletTestSupport.user("u1"), false));
        // An UnprocessableEntityException from the connector becomes PaymentRejectedException, the
        // same outcome as the 422 reply over HTTP above.
        assertThrows(PaymentRejectedException.class, () -> wallet(throwingOnPayment(new UnprocessableEntityException()))
                .makePayment(transaction, "o1", WalletTestSupport.user("u1"), false));
    }

    @Test
    public void paysafeFieldErrorsBecomeInvalidCardFields() throws Exception {
        // Only the tokenizing POST has a reply. Its 400 reaches the connector as a ClientError
        // whose body lists three field errors.
        http.on("POST", WalletTestSupport.PAYSAFE_URL + "/customervault/v1/singleusetokens", 400,
                "{\"error\":{\"code\":5068,\"message\":\"Field error(s)\",\"fieldErrors\":["
                        + "{\"field\":\"card.cardNum\",\"error\":\"invalid\"},"
                        + "{\"field\":\"billingAddress.zip\",\"error\":\"invalid\"},"
                        + "{\"field\":\"billingAddress.country\",\"error\":\"invalid\"}]}}");
        WalletImpl wallet = wallet(new WalletHttpConnectorImpl(context, "APP"));

        // Each fieldErrors entry maps to one ErrorField: card.cardNum to CARD_NUM,
        // billingAddress.zip to POSTAL_CODE, and billingAddress.country to COUNTRY.
        InvalidCreditCardException error = assertThrows(InvalidCreditCardException.class,
                () -> wallet.addCreditCard(card(), WalletTestSupport.user("u1")));
        assertEquals(EnumSet.of(InvalidCreditCardException.ErrorField.CARD_NUM,
                InvalidCreditCardException.ErrorField.POSTAL_CODE,
                InvalidCreditCardException.ErrorField.COUNTRY), error.getErrorFields());
        // Nothing reached the wallet service.
        assertEquals(1, http.requests.size());
    }

    @Test
    public void addedCardSendsPaysafeTokenCvvAndDefaultToTheWallet() throws Exception {
        // From this reply, only paymentToken SUT-1 shows up later, as singleUseToken in the wallet
        // request body.
        http.on("POST", WalletTestSupport.PAYSAFE_URL + "/customervault/v1/singleusetokens", 200,
                "{\"id\":\"v1\",\"paymentToken\":\"SUT-1\",\"timeToLiveSeconds\":899}");
        // The wallet service answers in JSON:API shape. The id and last_digits values are what the
        // test reads back from the returned CreditCard.
        http.on("POST", WalletTestSupport.WALLET_URL + "/api/v1/credit_cards", 200,
                "{\"data\":{\"type\":\"credit_card\",\"id\":\"c1\",\"attributes\":{\"last_digits\":\"1111\","
                        + "\"card_type\":\"visa\",\"default\":true,\"expiry\":{\"month\":5,\"year\":2031}}}}");
        WalletImpl wallet = wallet(new WalletHttpConnectorImpl(context, "APP"));

        // Makes two requests in order: the tokenizing POST first, then the wallet POST. That order
        // is why bodies index 0 and 1 are used below.
        CreditCard added = wallet.addCreditCard(card(), WalletTestSupport.user("u1"));

        assertEquals("c1", added.getId());
        assertEquals("1111", added.getLastDigits());
        // bodies gets one entry per request in the order they were sent, with null for a request
        // that has no body.
        String paysafeBody = http.bodies.get(0);
        // The full card number is in the tokenizing body. The exact match on the wallet body below
        // shows that the number is not sent to the wallet service.
        assertTrue(paysafeBody, paysafeBody.contains("\"card\":{\"cardNum\":\"4111111111111111\""));
        assertTrue(paysafeBody, paysafeBody.contains("\"zip\":\"H2X 1Y4\""));
        String walletBody = http.bodies.get(1);
        // An exact string match, so the field order cvv, provider, singleUseToken, default and the
        // absence of any other field are both checked.
        assertEquals("{\"cvv\":\"123\",\"provider\":\"paysafe\",\"singleUseToken\":\"SUT-1\",\"default\":true}", walletBody);
    }

    /**
     * A complete card with a billing address. Its number, postal code, cvv and default flag are
     * the values traced into the request bodies above.
     */
    private static CreditCard card() {
        CreditCard card = new CreditCard();
        card.setCardNumber("4111111111111111");
        card.setHolderName("Ada Lovelace");
        card.setCardExpiry(new CardExpiry(5, 2031));
        card.setCvv("123");
        card.setDefault(true);
        BillingAddress address = new BillingAddress();
        address.setStreet("1 Main St");
        address.setCity("Montreal");
        address.setCountry("CA");
        address.setPostalCode("H2X 1Y4");
        card.setBillingAddress(address);
        return card;
    }

    /** A wallet connector whose makePayment throws the given exception. */
    private static WalletHttpConnector throwingOnPayment(Exception error) {
        // Any method other than makePayment returns null. A checked exception that makePayment
        // does not declare would arrive wrapped in UndeclaredThrowableException, because that is
        // how Proxy rethrows it.
        return (WalletHttpConnector) Proxy.newProxyInstance(WalletHttpConnector.class.getClassLoader(),
                new Class<?>[]{WalletHttpConnector.class}, (proxy, method, args) -> {
                    if ("makePayment".equals(method.getName())) {
                        throw error;
                    }
                    return null;
                });
    }
}
