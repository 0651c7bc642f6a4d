/*
 * Contract for the ordering back end on top of the REST provider. It covers user session and
 * profile, the force-update check, shops, address lookup, orders and compact orders, and
 * enrolments. Almost all calls report failures as OrderingException.
 */
package com.cyvivex.ordering.common.spi;

import com.cyvivex.core.spi.RestAPIProvider;
import com.cyvivex.ordering.common.api.AddressResolver;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.api.OrderingStorageProvider;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.CompactOrder;
import com.cyvivex.ordering.common.model.Enrolment;
import com.cyvivex.ordering.common.model.EnrolmentType;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.Shop;

public interface OrderingProvider<T extends OrderingHttpConnector, U extends OrderingStorageProvider, V extends OrderingSerializer> extends RestAPIProvider<T, U, V> {

    /**
     * Reference type value used for orders.
     */
    public static final String REFERENCE_TYPE_ORDER = "order";

    public UserManager getUserManager();

    /**
     * Written fully qualified, so it does not clash with any other User type.
     */
    public com.cyvivex.ordering.common.model.User getUserProfile() throws OrderingException;
    /**
     * Unlike login and logout, this method declares no OrderingException.
     */
    public void clearUnauthorizedUser();

    public void checkForceUpdate() throws OrderingException;

    public void authenticateWithPassword(String login, String password) throws OrderingException;
    /**
     * Returns a boxed Boolean rather than a boolean.
     */
    public Boolean authenticateClient() throws OrderingException;
    public void logout() throws OrderingException;
    public void logoutFromFacebook() throws OrderingException;

    /**
     * Shops are filtered by enrolment type.
     */
    public Shop[] getShops(EnrolmentType type) throws OrderingException;

    public AddressResolver getAddressResolver();
    /**
     * Resolves a place id into a city address.
     */
    public CityAddress getAddressFromPlaceId(String placeId) throws OrderingException;

    public Order getOrder(String id) throws OrderingException;
    public Order[] getOrders(String shopId) throws OrderingException;
    /**
     * Sends the new status of an order of the shop, with a reason as the status message.
     */
    public Order updateOrderStatus(String shopId, String orderId, Order.Status status, String reason) throws OrderingException;
    /**
     * Takes no shop id, unlike getOrders.
     */
    public Order[] loadStoredOrders() throws OrderingException;

    //Compact orders
    public CompactOrder[] getCompactOrders(Shop shop) throws OrderingException;
    /**
     * Takes no argument, unlike getCompactOrders, which needs a Shop.
     */
    public CompactOrder[] loadStoredCompactOrders() throws OrderingException;

    // Enrolment
    public Enrolment requestEnrolment() throws OrderingException;
    public Enrolment createEnrolment(String id, EnrolmentType type) throws OrderingException;
    public Enrolment updateEnrolment(String userId, Enrolment enrolment) throws OrderingException;
    public void deleteEnrolment(String id, Enrolment enrolment) throws OrderingException;
    /**
     * The only enrolment call that declares no OrderingException.
     */
    public Enrolment getCurrentEnrolment();
    /**
     * Lists enrolments by id and type.
     */
    public Enrolment[] getEnrolments(String id, EnrolmentType type) throws OrderingException;
}
