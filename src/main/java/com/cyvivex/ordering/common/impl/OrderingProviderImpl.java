/*
 * Turns the connector, storage provider and serializer into ordering operations. Each method calls
 * the HTTP connector, deserializes the reply, and converts library exceptions into ordering
 * exceptions, passing the server error through parseErrorResponse. List fetches also cache the raw
 * response in storage. The logged-in user is held by the user manager, mirrored to storage, and
 * handed to the connector as authentication parameters. The current enrolment lives in one static
 * field shared by every instance. Order fetches also request driver ETAs to the shop and write
 * them onto matching orders. Place ids are resolved to addresses through the Places client with a
 * blocking wait.
 */
package com.cyvivex.ordering.common.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.exception.BadRequestException;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.ForceUpdateException;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.exception.RecordNotFoundException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.exception.UnauthorizedException;
import com.cyvivex.core.exception.UnprocessableEntityException;
import com.cyvivex.core.impl.AbstractRestApiProvider;
import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.api.AddressResolver;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.api.OrderingStorageProvider;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.exception.EnrolmentNotFoundException;
import com.cyvivex.ordering.common.exception.ForceUpdateRequiredException;
import com.cyvivex.ordering.common.exception.IncorrectOrderStatusException;
import com.cyvivex.ordering.common.exception.NotLoggedInException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.exception.UserNotFoundException;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.CompactOrder;
import com.cyvivex.ordering.common.model.DistributionStatus;
import com.cyvivex.ordering.common.model.Enrolment;
import com.cyvivex.ordering.common.model.EnrolmentType;
import com.cyvivex.ordering.common.model.JWT;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderETA;
import com.cyvivex.ordering.common.model.OrderIdsDTO;
import com.cyvivex.ordering.common.model.OrderStatus;
import com.cyvivex.ordering.common.model.PlaceDetails;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.spi.JWTAuth;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Base implementation of the OrderingProvider
 */
public abstract class OrderingProviderImpl<T extends OrderingHttpConnector, U extends OrderingStorageProvider, V extends OrderingSerializer> extends AbstractRestApiProvider<T, U, V> implements OrderingProvider<T, U, V> {
    /**
     * The tag comes from the interface rather than this class, so log lines from every subclass
     * share one tag.
     */
    private final static String logTag = OrderingProvider.class.getSimpleName();

    protected Context context;
    /**
     * Static and public, so one current enrolment is shared by all instances and visible to any
     * code. requestEnrolment and createEnrolment replace it, deleteEnrolment may clear it, and
     * updateEnrolment changes its fields in place.
     */
    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public static Enrolment enrolment;
    private AddressResolver addressResolver;
    protected UserManager userManager;

    /**
     * Creates the provider
     *
     * @param context Android context
     */
    public OrderingProviderImpl(Context context) {
        super();
        this.context = context;
    }

    /**
     * Order matters: super.init runs first so the inherited connector, storage and serializer
     * fields are set before anything uses them. The user manager must exist before
     * restoreCurrentUser, which loads the stored user into it and into the connector.
     */
    @Override
    public void init(T httpConnector, U storageProvider, V serializer) {
        super.init(httpConnector, storageProvider, serializer);
        this.userManager = new UserManagerImpl();
        this.addressResolver = new AddressResolverImpl();
        restoreCurrentUser();
    }

    /**
     * Lets the serializer rebuild the error from the server response; every catch below wraps this
     * result rather than the raw exception.
     */
    @SuppressWarnings("WeakerAccess")
    protected FansException parseErrorResponse(FansException error) {
        return serializer.parseErrorResponse(error);
    }


    /////////////////////////////////////
    // Authentication && Client Access //
    /////////////////////////////////////

    @Override
    public void authenticateWithPassword(String username, String password) throws OrderingException {
        // maintainJwtToken is false here, so the JWT from this login response is kept as it is and
        // not replaced by a token from an earlier session. UserNotFoundException from authenticate
        // passes through unchanged.
        try {
            PasswordJWTAuth auth = new PasswordJWTAuth(username, password);
            User user = authenticate(auth);
            setCurrentUser(user, false);
        } catch (SerializationException | StorageException e) {
            throw new OrderingException(e);
        }
    }

    @Override
    public Boolean authenticateClient() throws OrderingException {
        // Every failure is wrapped again by the catch-all below, including the OrderingException
        // thrown for a missing token, so callers see it as a cause. The method returns true or
        // throws; it never returns false.
        try {
            ClientJWTAuth clientJWTAuth = new ClientJWTAuth();
            String jwtResponse = httpConnector.authenticateJWT(context, clientJWTAuth);
            JWT jwt = serializer.deserialize(jwtResponse, JWT.class);
            if (jwt != null && jwt.getJwtToken() != null) {
                SharedPreferences prefs = BaseApplication.getSharedPreferences();
                // The client token is kept in shared preferences under "CLIENT_TOKEN", apart from
                // the stored user. apply() writes in the background and does not report failure.
                // The connector takes it at once: it may have read the preferences before the token.
                prefs.edit().putString("CLIENT_TOKEN", jwt.getJwtToken()).apply();
                // Refreshes the connector with the current logged-in user, which is null when
                // nobody is logged in.
                this.httpConnector.setAuthenticationParams(this.userManager.getLoggedInUser());
            } else {
                throw new OrderingException("Can't authenticate client with JWT");
            }
            return true;
        } catch (Exception e) {
            throw new OrderingException(e);
        }
    }

    /**
     * Builds the user from the JWT response: the SSO token becomes the user's access token and the
     * JWT token is stored alongside it. A 400 or 401 from the server is reported as
     * UserNotFoundException; any other library error is parsed into a generic OrderingException.
     */
    protected User authenticate(JWTAuth auth) throws OrderingException {
        try {
            String jwtResponse = this.httpConnector.authenticateJWT(context, auth);
            JWT jwt = this.serializer.deserialize(jwtResponse, JWT.class);
            if (jwt != null && jwt.getUser() != null) {
                User parsed = jwt.getUser();
                parsed.setAccessToken(jwt.getSsoToken());
                parsed.setJwtToken(jwt.getJwtToken());
                return parsed;
            } else {
                throw new OrderingException("JWT or User is null");
            }
        } catch (BadRequestException | UnauthorizedException e) {
            throw new UserNotFoundException(e);
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }


    /////////////////////////////////////
    // Storage + Deserialize User Data //
    /////////////////////////////////////

    private void restoreCurrentUser() {
        // Called from init. Any storage, serialization or formatting failure is only logged, so a
        // missing or damaged stored user leaves the provider without a logged-in user instead of
        // failing init.
        try {
            String userData = this.storageProvider.loadCurrentUser();
            User currentUser = this.serializer.deserialize(userData, User.class);
            this.userManager.loadLoggedInUser(currentUser);
            this.httpConnector.setAuthenticationParams(currentUser);
        } catch (StorageException | SerializationException | FormattingException e) {
            Log.e(logTag, "Failed to load current user", e);
        }
    }

    /**
     * Passing null logs out: it clears the connector's authentication and deletes the stored user.
     * With maintainJwtToken true, the JWT of the user already logged in is copied onto the new
     * object, so a user rebuilt from a profile response keeps the token the session already holds.
     * The user manager is updated before serialization and storage, so it holds the new user even
     * if storing fails.
     */
    @SuppressWarnings("WeakerAccess")
    protected void setCurrentUser(User user, boolean maintainJwtToken) throws SerializationException, StorageException {
        if (maintainJwtToken) {
            User loggedInUser = this.userManager.getLoggedInUser();
            if (loggedInUser != null) {
                user.setJwtToken(loggedInUser.getJWTToken());
            }
        }
        this.userManager.setLoggedInUser(context, user);

        if (user != null) {
            this.httpConnector.setAuthenticationParams(user);
            String userData = this.serializer.serialize(user);
            this.storageProvider.storeCurrentUser(userData);
        } else {
            this.httpConnector.setAuthenticationParams(null);
            this.storageProvider.deleteCurrentUser();
        }
    }

    @Override
    public User getUserProfile() throws OrderingException {
        // The profile is looked up by the logged-in user's id, so a logged-out state is rejected
        // before any network call.
        User user = this.userManager.getLoggedInUser();
        if (user == null) {
            throw new NotLoggedInException("User has already logged out");
        }
        try {
            String userData = this.httpConnector.getUserProfile(user.getUserId());
            user = this.serializer.deserializeJSONAPIObject(userData);
            // maintainJwtToken is true so the refreshed profile keeps the session's JWT token.
            this.setCurrentUser(user, true);
            return user;
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }


    ///////////////////////
    // Logout + Facebook //
    ///////////////////////

    @Override
    public UserManager getUserManager() {
        return this.userManager;
    }

    @Override
    public void logoutFromFacebook() throws OrderingException {
        try {
            // Any exception from the Facebook login manager call is wrapped as an
            // OrderingException.
            LoginManager.getInstance().b();
        } catch (Exception e) {
            throw new OrderingException(e);
        }
    }

    @Override
    public void logout() throws OrderingException {
        // The three steps run in a fixed order and each runs even if an earlier one failed: local
        // user cleared, Facebook logout, server logout. The first failure becomes the thrown
        // exception.
        OrderingException exception = null;

        try {
            setCurrentUser(null, false);
        } catch (FansException e) {
            exception = new OrderingException(e);
        }

        try {
            logoutFromFacebook();
        } catch (OrderingException e) {
            if (exception != null) {
                // Later failures are attached as suppressed only on API 19 and above, where
                // addSuppressed exists; on older devices they are dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    exception.addSuppressed(e);
                }
            } else {
                exception = new OrderingException(e);
            }
        }
        try {
            this.httpConnector.logout();
        } catch (FansException e) {
            if (exception != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    exception.addSuppressed(e);
                }
            } else {
                exception = new OrderingException(e);
            }
        }

        if (exception != null) {
            throw exception;
        }
    }

    @Override
    public void clearUnauthorizedUser() {
        try {
            setCurrentUser(null, false);
        } catch (FansException e) {
            Log.e(logTag, "Failed to clear user from storage");
        }
    }


    /////////////
    // Shops + //
    /////////////

    @Override
    public Shop[] getShops(EnrolmentType ignored) throws OrderingException {
        // Despite its name, the parameter decides the result. OMS gets the full deserialized
        // array, which may be null or contain null entries; every other type gets only non-null
        // shops that have delivery information. Example: three shops, one null and one without
        // delivery info, gives OMS 3 entries and others 1.
        try {
            String shopData = this.httpConnector.getShops();
            Shop[] shops = serializer.deserializeJSONAPIArray(shopData, Shop.class);

            // Keep only shops that have delivery info
            List<Shop> filterShops = new ArrayList<>();
            if(shops != null) {
                for (Shop shop : shops) {
                    if(shop == null) {
                        continue;
                    }
                    if (shop.getDeliveryInformation() != null) {
                        filterShops.add(shop);
                    }
                }
            }

            if (ignored == EnrolmentType.OMS) {
                // received full shop list go ahead and return
                return shops;
            }

            // otherwise we need to return filtered shops
            return filterShops.toArray(new Shop[0]);
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Enrolment[] getEnrolments(String userId, EnrolmentType enrolmentType) throws OrderingException {
        try {
            // The raw response is stored before deserializing, so storage keeps it even if parsing
            // then fails.
            String enrolmentData = this.httpConnector.getEnrolments(userId, enrolmentType);
            this.storageProvider.storeEnrolments(enrolmentData);
            return this.serializer.deserializeJSONAPIArray(enrolmentData, Enrolment.class);
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Enrolment requestEnrolment() throws OrderingException {
        try {
            // A missing record is reported as EnrolmentNotFoundException. Whatever is
            // deserialized, even null, becomes the shared current enrolment.
            String enrolmentData = this.httpConnector.requestEnrolment();
            Enrolment enrolment = this.serializer.deserializeJSONAPIObject(enrolmentData);
            this.setCurrentEnrolment(enrolment);
            return enrolment;
        } catch (RecordNotFoundException e) {
            throw new EnrolmentNotFoundException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void setCurrentEnrolment(Enrolment enrolment) {
        OrderingProviderImpl.enrolment = enrolment;
    }

    @Override
    public Enrolment getCurrentEnrolment() {
        return OrderingProviderImpl.enrolment;
    }

    @Override
    public Enrolment createEnrolment(String userId, EnrolmentType enrolmentType) throws OrderingException {
        try {
            // The enum is turned into its wire string by Util before being sent.
            String serializedType = Util.serializeEnum(enrolmentType);
            String enrolmentData = this.httpConnector.createEnrolment(userId, serializedType);
            Enrolment enrolment = this.serializer.deserializeJSONAPIObject(enrolmentData);
            this.setCurrentEnrolment(enrolment);
            return enrolment;
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public void deleteEnrolment(String userId, Enrolment enrolment) throws OrderingException {
        try {
            Enrolment current = getCurrentEnrolment();
            if (current != null) {
                // The current enrolment is cleared locally before the server call, so it stays
                // cleared even if the delete then fails. The delete is sent to the server whether
                // or not a current enrolment is set.
                if (current.getIdentifier().equals(enrolment.getIdentifier())) {
                    this.setCurrentEnrolment(null);
                }
            }
            this.httpConnector.deleteEnrolment(userId, enrolment);
        } catch (RecordNotFoundException e) {
            throw new EnrolmentNotFoundException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Enrolment updateEnrolment(String userId, Enrolment enrolment) throws OrderingException {
        try {
            // The connector receives both the enrolment object and its serialized body.
            String serialized = this.serializer.serialize(enrolment);
            String returnData = this.httpConnector.updateEnrolment(userId, enrolment, serialized);
            Enrolment updatedEnrolment = this.serializer.deserializeJSONAPIObject(returnData);
            updateCurrentEnrolment(updatedEnrolment);
            return updatedEnrolment;
        } catch (RecordNotFoundException e) {
            throw new EnrolmentNotFoundException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    /**
     * Copies four fields into the existing current enrolment object rather than replacing it, so
     * anyone holding that object sees the update. When no current enrolment is set, nothing is
     * copied.
     */
    private void updateCurrentEnrolment(Enrolment updatedEnrolment) throws FansException {
        if (updatedEnrolment != null && enrolment != null) {
            enrolment.setStatus(updatedEnrolment.getStatus());
            enrolment.setIdentifier(updatedEnrolment.getIdentifier());
            enrolment.setLastActivity(updatedEnrolment.getLastActivity());
            enrolment.setEmployee(updatedEnrolment.getEmployee());
        }
    }


    ////////////
    // Orders //
    ////////////

    @Override
    public Order[] getOrders(String timestamp) throws OrderingException {
        // The raw order response is stored before driver ETAs are applied, so data later read back
        // by loadStoredOrders carries no ETAs.
        try {
            // get order data
            String orderData = this.httpConnector.getOrders(timestamp);
            this.storageProvider.storeOrders(orderData);
            Order[] orders = this.serializer.deserializeJSONAPIArray(orderData, Order.class);

            // get orderIds of orders relevant to drivers
            Map<String, Order> driverRelevantOrders = new HashMap<>();
            // The map is keyed by order id, so if two orders share an id only the last one gets an
            // ETA.
            for (Order o : orders) {
                Order.Status status = o.getStatus();
                // Example: A is a Jalrano delivery and READY, B is a Jalrano delivery and
                // PROCESSING, C is READY but not a Jalrano delivery; only A and B are sent for
                // ETAs.
                if (o.isJalranoDelivery() && (status == Order.Status.PROCESSING || status == Order.Status.READY)) {
                    driverRelevantOrders.put(o.getId(), o);
                }
            }

            // get order ETAs from drivers and update corresponding orders
            try {
                // The ETA request is sent even when no order qualifies, with an empty id set. Only
                // a NetworkException is tolerated below; any other library error from this call
                // fails the whole fetch through the outer catch.
                String driverEtaData = this.httpConnector.getDriverETAsToShop(this.serializer.serialize(new OrderIdsDTO(driverRelevantOrders.keySet())));
                OrderETA[] driverEtas = this.serializer.deserializeJSONAPIArray(driverEtaData, OrderETA.class);
                for (OrderETA driverETA : driverEtas) {
                    Order o = driverRelevantOrders.get(driverETA.getOrderId());
                    // ETAs for ids that were not requested, or that do not match an order, are
                    // skipped.
                    if (o != null) {
                        // The driver's ETA is recorded as the ARRIVED_SHOP ETA on that order's
                        // distribution tracker, changing the order objects that are returned.
                        o.getDistributionMethod().getTracker().setStatusETA(DistributionStatus.ARRIVED_SHOP,
                                driverETA.getEta());
                    }
                }
            } catch (NetworkException e) {
                logDriverEtaError("Error fetching driver ETAs", e);
            }

            return orders;
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public CompactOrder[] getCompactOrders(Shop shop) throws OrderingException {
        // Without a shop id no request is made and the method returns null.
        try {
            String shopId = shop.getId();
            if (shopId != null) {
                // get order data
                String orderData = this.httpConnector.getCompactOrders(shopId);
                // As in getOrders, storage receives the raw response before any ETA is applied.
                this.storageProvider.storeCompactOrders(orderData);
                CompactOrder[] orders = this.serializer.deserializeJSONAPIArray(orderData, CompactOrder.class);

                // get orderIds of orders relevant to drivers
                Map<String, CompactOrder> driverRelevantOrders = new HashMap<>();
                for (CompactOrder o : orders) {
                    Order.Status status = o.getStatus();
                    // Here the shop, not each order, decides Jalrano support, so all
                    // qualifying-status orders of a Jalrano shop are included.
                    if (shop.supportsJalranoDelivery() && (status == Order.Status.PROCESSING || status == Order.Status.READY)) {
                        driverRelevantOrders.put(o.getId(), o);
                    }
                }

                // get order ETAs from drivers and update corresponding orders
                try {
                    String driverEtaData = this.httpConnector.getDriverETAsToShop(this.serializer.serialize(new OrderIdsDTO(driverRelevantOrders.keySet())));
                    OrderETA[] driverEtas = this.serializer.deserializeJSONAPIArray(driverEtaData, OrderETA.class);
                    for (OrderETA driverETA : driverEtas) {
                        CompactOrder o = driverRelevantOrders.get(driverETA.getOrderId());
                        if (o != null) {
                            o.getDistributionMethod().getTracker().setStatusETA(DistributionStatus.ARRIVED_SHOP,
                                    driverETA.getEta());
                        }
                    }
                } catch (NetworkException e) {
                    logDriverEtaError("Error fetching driver ETAs", e);
                }

                return orders;
            }
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
        // Reached only when the shop has no id.
        return null;
    }

    @Override
    public Order getOrder(String orderId) throws OrderingException {
        try {
            Order order = null;
            String orderData = this.httpConnector.getOrder(orderId);
            order = this.serializer.deserializeJSONAPIObject(orderData);
            return order;
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    /**
     * Both order fetches send ETA failures here, so they are logged without failing the fetch.
     */
    void logDriverEtaError(String message, NetworkException e) {
        Log.e(logTag, message, e);
    }

    @Override
    public Order[] loadStoredOrders() throws OrderingException {
        try {
            Order[] orders = null;
            String orderData = this.storageProvider.loadOrders();
            if (orderData != null) {
                orders = this.serializer.deserializeJSONAPIArray(orderData, Order.class);
            }
            return orders;
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public CompactOrder[] loadStoredCompactOrders() throws OrderingException {
        try {
            CompactOrder[] orders = null;
            String orderData = this.storageProvider.loadCompactOrders();
            if (orderData != null) {
                orders = this.serializer.deserializeJSONAPIArray(orderData, CompactOrder.class);
            }
            return orders;
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Order updateOrderStatus(String shopId, String orderId, Order.Status status, String reason) throws OrderingException {
        // The new status and the reason are sent together as one serialized OrderStatus body. A
        // 422 from the server is reported as IncorrectOrderStatusException.
        try {
            OrderStatus orderStatus = new OrderStatus();
            orderStatus.setStatus(status);
            orderStatus.setMessage(reason);
            String orderData = this.serializer.serialize(orderStatus);
            String updatedOrderData = this.httpConnector.updateOrderStatus(shopId, orderId, orderData);
            Order updatedOrder = this.serializer.deserializeJSONAPIObject(updatedOrderData);
            return updatedOrder;
        } catch (UnprocessableEntityException e) {
            throw new IncorrectOrderStatusException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    /**
     * A ForceUpdateException from the connector becomes ForceUpdateRequiredException, so callers
     * can tell a required upgrade apart from other failures.
     */
    @Override
    public void checkForceUpdate() throws OrderingException {
        try {
            this.httpConnector.checkForceUpdate(this.context);
        } catch (ForceUpdateException e) {
            throw new ForceUpdateRequiredException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new OrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public AddressResolver getAddressResolver() {
        return this.addressResolver;
    }

    @Override
    public CityAddress getAddressFromPlaceId(String placeId) throws OrderingException {
        // Only the id, address components and coordinates are requested, so no other place data is
        // available below.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID,
                Place.Field.ADDRESS_COMPONENTS,
                Place.Field.LAT_LNG);
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
        // A new Places client is created on every call.
        PlacesClient placesClient = Places.createClient(context);
        Task<FetchPlaceResponse> placeDetailResponse = placesClient.fetchPlace(request);

        try {
            // wait 30 seconds
            FetchPlaceResponse fetchPlaceResponse = Tasks.await(placeDetailResponse, 30, TimeUnit.SECONDS);
            if (fetchPlaceResponse != null) {
                if (placeDetailResponse.isComplete() && !placeDetailResponse.isCanceled() && placeDetailResponse.isSuccessful()) {
                    CityAddress cityAddress = new CityAddress();
                    Place place = fetchPlaceResponse.getPlace();
                    AddressComponents addressComponents = place.getAddressComponents();
                    String placeDetailsId = place.getId();
                    if (placeDetailsId != null && addressComponents != null) {
                        // PlaceDetails pulls the individual address parts out of the component
                        // list; the coordinates are wrapped in a Location.
                        PlaceDetails details = new PlaceDetails(placeDetailsId, addressComponents.asList(), new Location(place.getLatLng()));
                        cityAddress.setCountryName(details.getCountryName());
                        cityAddress.setCountryCode(details.getCountryCode());
                        cityAddress.setStateCode(details.getAdministrativeAreaLevel1());
                        // Sub-locality comes first, then locality, joined with ", ".
                        cityAddress.setLocality(getUtil().nullableJoin(", ", details.getSubLocality(), details.getLocality()));
                        cityAddress.setPostalCode(details.getPostalCode());
                        // Street number comes first, then street name, joined with a single space.
                        cityAddress.setAddressOne(getUtil().nullableJoin(" ", details.getStreetNumber(), details.getStreetName()));
                        cityAddress.setLocation(details.getLocation());
                        return cityAddress;
                    }
                }
            }
            // Reached when the response is null, the task did not succeed, or the place has no id
            // or address components.
            throw new OrderingException("Failed to get city address from place id");
        } catch (ExecutionException | TimeoutException | InterruptedException e) {
            // A timeout, a task failure and an interruption all produce the same message as the
            // other failure paths, without the cause attached.
            throw new OrderingException("Failed to get city address from place id");
        }
    }

    /**
     * A new Util is created for each call; no state is kept between calls.
     */
    private Util getUtil(){
        return new Util();
    }
}
