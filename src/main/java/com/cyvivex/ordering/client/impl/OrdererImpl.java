/*
 * Implements the client side of the ordering service by turning app calls into HTTP requests
 * through httpConnector, and JSON replies into model objects through serializer. Many replies are
 * also cached as raw JSON in storageProvider, and the getCached methods read that cache back. init
 * must run first: it restores the persisted cart, registers this object as that cart's update
 * listener, and posts a sticky CartChangeEvent, after which every cart change is written back to
 * storage through cartUpdated. Connector failures are rethrown as ClientOrderingException, or as a
 * more specific subclass when the server reports an unprocessable entity or a missing record.
 */
package com.cyvivex.ordering.client.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.dto.AuthenticationType;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.exception.RecordNotFoundException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.exception.UnprocessableEntityException;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.ArrayUtils;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.SimpleRequestUrlParam;
import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.core.util.UrlParams;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.api.ClientHttpConnector;
import com.cyvivex.ordering.client.api.ClientStorageProvider;
import com.cyvivex.ordering.client.dto.AccountValidateDTO;
import com.cyvivex.ordering.client.dto.ChangePasswordDTO;
import com.cyvivex.ordering.client.dto.DeliveryAddressResponseDTO;
import com.cyvivex.ordering.client.dto.ResetPasswordDTO;
import com.cyvivex.ordering.client.dto.ShopStatusRequestDTO;
import com.cyvivex.ordering.client.dto.UpdateFavoriteDTO;
import com.cyvivex.ordering.client.event.CartChangeEvent;
import com.cyvivex.ordering.client.exception.AffiliateEmailNotValidException;
import com.cyvivex.ordering.client.exception.OrderRejectedException;
import com.cyvivex.ordering.client.exception.ProductNotFoundException;
import com.cyvivex.ordering.client.exception.ShopNotFoundException;
import com.cyvivex.ordering.client.exception.VipCodeInvalidException;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.Affiliate;
import com.cyvivex.ordering.client.model.JalranoTask;
import com.cyvivex.ordering.client.model.CartItem;
import com.cyvivex.ordering.client.model.DeliveryAddress;
import com.cyvivex.ordering.client.model.DeliveryAddressType;
import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.client.model.FavoriteStatus;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.GroupFilter;
import com.cyvivex.ordering.client.model.GroupSearch;
import com.cyvivex.ordering.client.model.ProductSearch;
import com.cyvivex.ordering.client.model.RecentSearchResult;
import com.cyvivex.ordering.client.model.RefreshShopStatus;
import com.cyvivex.ordering.client.model.ShopListOption;
import com.cyvivex.ordering.client.model.ShopSearch;
import com.cyvivex.ordering.client.model.TipOption;
import com.cyvivex.ordering.client.model.TipOptionsWrapper;
import com.cyvivex.ordering.client.model.UserV2;
import com.cyvivex.ordering.client.model.ValidationCode;
import com.cyvivex.ordering.client.model.VipUrlParam;
import com.cyvivex.ordering.client.model.mapapi.MapDirectionsApiResponse;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.NotLoggedInException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.impl.FacebookJWTAuth;
import com.cyvivex.ordering.common.impl.OrderingProviderImpl;
import com.cyvivex.ordering.common.impl.PasswordJWTAuth;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.DistributionMethod;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.DistributionTypeShopFilter;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderFee;
import com.cyvivex.ordering.common.model.OrderItem;
import com.cyvivex.ordering.common.model.PricingInformation;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductCategory;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.model.TimeWindowList;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.model.PhoneValidationResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class OrdererImpl extends OrderingProviderImpl<ClientHttpConnector, ClientStorageProvider, ClientSerializer> implements CartImpl.CartUpdateListener, Orderer {

    /**
     * Shared-preferences key for the address that saveAddress writes and fetchSavedAddress reads
     * back.
     */
    public static final String USER_CONFIRMED_ADDRESS = "user-confirmed-delivery-address";

    private static final String logTag2 = Orderer.class.getSimpleName();

    /**
     * Set only in init, from restoreCurrentUser, so it is never null after init; getCart hands out
     * this same instance.
     */
    private Cart cart;
    /**
     * Holds the value from setRequestSources; createUser sends it as the only entry of the user's
     * request sources.
     */
    private String requestSource;

    public OrdererImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void init(ClientHttpConnector httpConnector, ClientStorageProvider storageProvider, ClientSerializer serializer) {
        // Must run before restoreCurrentUser, which reads the storage provider and serializer
        // passed in here.
        super.init(httpConnector, storageProvider, serializer);
        this.cart = restoreCurrentUser();
        ((CartImpl) cart).setUpdateListener(this);
        // Sticky, so subscribers that register later still receive the current cart.
        EventBus.getDefault().postSticky(new CartChangeEvent(cart));
    }

    @Override
    public void setRequestSources(String requestSources) {
        this.requestSource = requestSources;
    }

    @Override
    public User createUser(User user) throws ClientOrderingException {
        try {
            // Email and password are read before serialization so they can be used to log in once
            // the account exists.
            final String email = user.getEmail();
            final String password = user.getPassword();
            user.setRequestSources(new String[]{ requestSource });
            // Turns any quoted "null" text in the JSON into a real JSON null before the body is
            // sent.
            final String userJSONString = serializer.serialize(user).replace("\"null\"","null");
            httpConnector.createUser(userJSONString);
            // Registration is followed straight away by a password login, so the new account
            // becomes the current user.
            setCurrentUser(authenticate(new PasswordJWTAuth(email, password)), false);
            // Returns the caller's own object, not anything built from the server's reply.
            return user;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public ChangePasswordDTO changePassword(AuthenticationType authType, String oldPassword, String newPassword) throws ClientOrderingException {
        try {
            final ChangePasswordDTO changePasswordDTO = new ChangePasswordDTO();
            changePasswordDTO.setAuthenticationType(authType);
            changePasswordDTO.setOldPassword(oldPassword);
            changePasswordDTO.setPassword(newPassword);
            final String changePasswordDTOJSONString = serializer.serialize(changePasswordDTO);
            // Needs a logged-in user, because the user id in the request comes from userManager.
            final String response = httpConnector.changePassword(userManager.getLoggedInUser().getUserId(), changePasswordDTOJSONString);
            User user = serializer.deserializeJSONAPIObject(response);
            // Logs in again with the new password, using the email from the server's reply. If the
            // reply deserializes to null, the current user is set to null.
            setCurrentUser((null != user ? authenticate(new PasswordJWTAuth(user.getEmail(), newPassword)) : user),false);
            return changePasswordDTO;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public void resetPassword(String email) throws ClientOrderingException {
        try {
            ResetPasswordDTO resetPasswordDTO = new ResetPasswordDTO(email);
            String resetPasswordJSONString = serializer.serialize(resetPasswordDTO);
            httpConnector.resetPassword(resetPasswordJSONString);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public void authenticateWithFacebook(AuthenticationType authType, String fbId, String fbToken)
            throws ClientOrderingException {
        try {
            // The authType argument is not used; login goes through a Facebook JWT built from the
            // id and token.
            setCurrentUser(authenticate(new FacebookJWTAuth(fbId, fbToken)), false);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public boolean areShopGroupsAvailable(ShopFilter shopFilter, Set<UrlParam> extraUrlQueryParams, ShopListOption option) throws ClientOrderingException {
        // Asks for page 0 with a page size of 1, which is enough to learn whether at least one
        // group matches.
        return fetchShopGroups(shopFilter, extraUrlQueryParams, 0, 1, option).size() > 0;
    }

    @Override
    public List<Group> fetchShopGroups(ShopFilter shopFilter,
            Set<UrlParam> urlParams,
            int requestPage,
            int pageSize,
            ShopListOption shopListOption) throws ClientOrderingException {
        try {
            // Copies the caller's set so the filters added below never change it; HashSet equality
            // merges duplicate parameters.
            Set<UrlParam> urlQueryParams = new HashSet<UrlParam>(urlParams);
            if (shopFilter != null) {
                urlQueryParams.addAll(shopFilter.getParamFilters());
            }
            // SHOPS_ONLY and GROUPS_ONLY each add a single shop_group_type filter; any other
            // option adds no type filter, so both kinds are returned.
            switch (shopListOption) {
                case SHOPS_ONLY:
                    urlQueryParams.add(new SimpleRequestUrlParam("filter[shop_group_type]", "shop"));
                    break;
                case GROUPS_ONLY:
                    urlQueryParams.add(new SimpleRequestUrlParam("filter[shop_group_type]", "collective"));
                    break;
            }
            final String urlQuery = UrlParams.INSTANCE.serialize(urlQueryParams);
            final String json = httpConnector.getGroupsWithPagination(urlQuery, requestPage, pageSize);
            // nullableAsList is used so callers get a list even when the reply holds no array.
            return ArrayUtils.nullableAsList(serializer.deserializeJSONAPIArray(json, Group.class));
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Shop getShop(String shopId, String vipCode) throws ClientOrderingException {
        try {
            // The VIP code is always sent, even when it is null; how a null value serializes is
            // left to VipUrlParam and UrlParams.
            final Set<UrlParam> urlParams = Collections.<UrlParam> singleton(new VipUrlParam(vipCode));
            final String urlQuery = UrlParams.INSTANCE.serialize(urlParams);
            final String json = httpConnector.getShop(shopId, urlQuery);
            Shop shop = serializer.deserializeJSONAPIObject(json);
            if (shop != null) {
                // Caches the raw reply under the shop id so getCachedShop can rebuild the shop
                // offline.
                storageProvider.storeShop(shop.getId(), json);
            }
            return shop;
        } catch (RecordNotFoundException e) {
            throw new ShopNotFoundException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public boolean isShopAvailable(String shopFansId) throws ClientOrderingException {
        try {
            String result = httpConnector.isShopAvailable(shopFansId);
            // Any non-null reply counts as available; the reply body itself is never parsed.
            return result != null;
        } catch (RecordNotFoundException e) {
            throw new ShopNotFoundException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public RefreshShopStatus[] getShopsStatus(String[] shopIds) throws ClientOrderingException {
        // The ids go in a JSON body rather than in the URL query.
        ShopStatusRequestDTO dto = new ShopStatusRequestDTO(shopIds);
        try {
            final String shopStatusJSONString = serializer.serialize(dto);
            final String json = httpConnector.getShopsStatus(shopStatusJSONString);
            return serializer.deserializeJSONAPIArray(json, RefreshShopStatus.class);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public ShopFilter[] getShopTypes(Group group) throws ClientOrderingException {
        try {
            // With no group, an empty query asks for every shop filter; with a group, a single
            // GroupFilter parameter restricts the list.
            String urlQuery = "";
            if (group != null) {
                Set<UrlParam> urlParams = new HashSet<UrlParam>();
                urlParams.add(new GroupFilter(group));
                urlQuery = UrlParams.INSTANCE.serialize(urlParams);
            }
            String shopFiltersJSONString = httpConnector.getShopFilters(urlQuery);
            ShopFilter[] shopFilters = serializer.deserializeJSONAPIArray(shopFiltersJSONString, ShopFilter.class);
            // Callers get an empty array instead of null when the reply has no filters.
            return (shopFilters != null ? shopFilters : new ShopFilter[0]);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    /**
     * Converts a DeliveryAddress into its city-address form; any other address, null included, is
     * returned unchanged.
     */
    private Address toCityAddressIfDelivery(Address address) {
        return (address instanceof DeliveryAddress ? ((DeliveryAddress) address).createCityAddress() : address);
    }

    @Override
    public Order createOrder(Context context, Cart cart, Date selectedPrerderTime, Address address) throws ClientOrderingException {
        final Shop shop = cart.getShop();
        final Order order = new Order();

        final DistributionManager distributionManager = DistributionManager.getInstance();
        // The distribution type comes from DistributionManager's preference for this shop, not
        // from the cart. Without one, no order can be built and the method throws.
        final DistributionType preferredDistributionType = distributionManager.getPreferredDistributionType(shop);
        if (preferredDistributionType != null) {
            final DistributionMethod distributionMethod = new DistributionMethod();
            // Delivery uses the caller's address, converted to city form; pickup ignores the
            // caller's address and uses the shop's pickup address.
            final Address fullAddress = (preferredDistributionType.isDelivery() ? toCityAddressIfDelivery(address) : shop.getPickupAddress());
            distributionMethod.setAddress(fullAddress);
            distributionMethod.setDistributionType(preferredDistributionType);
            if (preferredDistributionType.isDelivery()) {
                final DeliveryInformation deliveryInformation = shop.getDeliveryInformation();
                // A zone id is only set when the shop has delivery information and there is an
                // address to look the zone up for.
                if (deliveryInformation != null && fullAddress != null) {
                    distributionMethod.setZoneId(deliveryInformation.getZoneId(fullAddress));
                }
            }
            order.setDistributionMethod(distributionMethod);
        } else {
            throw new ClientOrderingException();
        }

        final CartItem[] cartItems = cart.getItems();
        // Checked only after the distribution method is built, so a missing preference is reported
        // before missing items.
        if (cartItems == null) {
            throw new IllegalArgumentException("cart items can not be null");
        }

        final OrderItem[] orderItems = new OrderItem[cartItems.length];
        // Each cart item becomes an order item carrying just the product id and pricing, plus
        // option ids and their pricing, instead of the full product.
        for (int i = 0; i < orderItems.length; i++) {
            final Product product = cartItems[i].getProduct();
            final PricingInformation pricingInformationGST = product.getPricingInformation();
            // Stores the value of getSubTotalAmount(false) back into the pricing before
            // getSubTotal(true) is read further down.
            refreshSubTotalAmount(pricingInformationGST);

            final Option[] selectedOptions = product.getSelectedOptions();
            final Option[] options = new Option[selectedOptions.length];
            double fullOptionPrice = 0.0D;
            for (int j = 0; j < selectedOptions.length; j++) {
                final String optionId = selectedOptions[j].getId();
                options[j] = new Option(optionId);
                final PricingInformation pricingInformation = selectedOptions[j].getPricingInformation();
                refreshSubTotalAmount(pricingInformation);
                options[j].setPricingInformation(selectedOptions[j].getPricingInformation());
                // Adds up the per-unit price of all selected options. Example: options at 1.00 and
                // 0.50 give fullOptionPrice = 1.50.
                fullOptionPrice += pricingInformation.getSubTotal(true);
            }

            Product productWithPriceOnly = new Product(product.getId());
            productWithPriceOnly.setPricingInformation(product.getPricingInformation());
            final OrderItem orderItem = new OrderItem(cartItems[i].getQuantity(), productWithPriceOnly, options, cartItems[i].getSpecialInstructions());
            PricingInformation pricingInformationOrderItem = new PricingInformation();
            // Line total is quantity times (product unit price plus option total). Example:
            // quantity 2, product 5.00, options 1.50 gives 2 × 6.50 = 13.00.
            double fullProductPriceFF64b = orderItem.getQuantity() * (pricingInformationGST.getSubTotal(true) + fullOptionPrice);
            // The currency code comes from the product, so options are assumed to share the
            // product's currency.
            pricingInformationOrderItem.setSubTotal(fullProductPriceFF64b, product.getPriceCurrencyCode());

            orderItem.setPricingInformation(pricingInformationOrderItem);
            orderItem.setDistributionTimeSelections(product.getDistributionTimeSelections());
            orderItems[i] = orderItem;
        }

        // The order subtotal comes from the cart's own subtotal, not from adding up the item
        // totals worked out above.
        Amount subTotalAmount = cart.getSubtotalAmount();
        double subTotalFF64b = Util.amountToDouble(subTotalAmount);
        order.setItems(orderItems);
        order.setSubTotal(subTotalFF64b, subTotalAmount.getCurrencyCode());

        List<OrderFee> orderFees = new ArrayList<OrderFee>();

        // A delivery fee is added only for delivery orders to shops that have delivery
        // information; otherwise the fee array is empty.
        boolean shopHasDeliveryOption = (shop.getDeliveryInformation() != null && preferredDistributionType.isDelivery());
        if (shopHasDeliveryOption) {
            orderFees.add(order.calculateDeliveryFee(shop));
        }

        order.setOrderFees(orderFees.toArray(new OrderFee[orderFees.size()]));
        order.setSelectedPreorderTime(selectedPrerderTime);
        order.setFavoriteId(cart.getFavoriteId());

        // GroupManager supplies any VIP code stored for this shop.
        order.setVipCode(GroupManager.getInstance().getVipCode(shop));

        Coupon coupon = cart.getAppliedCoupon();
        if (coupon != null) {
            // Only the cart's single applied coupon is sent, as a one-element id array.
            order.setAppliedCouponIds(new String[]{ coupon.getId() });
        }
        order.setReferrer(cart.getReferrer());

        String shopId = shop.getId();

        try {
            // The state of the address as the caller passed it is kept so it can be put back onto
            // the order the server returns.
            Bundle addressSpecifics = new Bundle();
            // For delivery, the address must not be null here, because its state is read before
            // the request is sent.
            if (order.getDistributionType() == DistributionType.DELIVERY) {
                addressSpecifics.putAll(address.getAddressState());
            }
            String orderJSONString = serializer.serialize(order);
            String json = httpConnector.createOrder(shopId, orderJSONString);
            Order newOrder = serializer.deserializeJSONAPIObject(json);
            // Runs before the null check because applyAddressBundle itself skips a null order.
            applyAddressBundle(newOrder, addressSpecifics);
            if (newOrder != null) {
                // The created order's JSON is cached under the server's order id.
                storageProvider.storeOrder(newOrder.getId(), json);
            }
            return newOrder;
        } catch (UnprocessableEntityException e) {
            throw new OrderRejectedException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Order updateOrder(Order order) throws ClientOrderingException {
        try {
            // The state is captured before convertOrderAddress replaces the address with its city
            // form, and is put back onto the server's reply afterwards.
            Bundle addressSpecifics = buildAddressBundle(order);
            // Changes the caller's order in place: a delivery address becomes its city-address
            // form before serialization.
            convertOrderAddress(order);
            String orderJSONString = serializer.serialize(order);
            String json = httpConnector.updateOrder(order.getShop().getId(), order.getId(), orderJSONString);
            Order updatedOrder = serializer.deserializeJSONAPIObject(json);
            applyAddressBundle(updatedOrder, addressSpecifics);
            if (updatedOrder != null) {
                storageProvider.storeOrder(updatedOrder.getId(), json);
            }
            return updatedOrder;
        } catch (UnprocessableEntityException e) {
            OrderRejectedException orderRejectedException = new OrderRejectedException(parseErrorResponse(e));
            // The rejected order attached here is the caller's object, whose delivery address has
            // already been converted.
            orderRejectedException.setOrder(order);
            throw orderRejectedException;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    /**
     * Only delivery orders are touched; pickup orders keep their address as is.
     */
    private void convertOrderAddress(Order order) {
        final boolean delivery = order.getDistributionType() == DistributionType.DELIVERY;
        if (delivery) {
            final DistributionMethod distributionMethod = order.getDistributionMethod();
            final Address orderAddress = distributionMethod.getAddress();
            distributionMethod.setAddress(toCityAddressIfDelivery(orderAddress));
        }
    }

    /**
     * Returns an empty bundle for orders that are not delivery, so applyAddressBundle then has no
     * state to restore.
     */
    private Bundle buildAddressBundle(Order order) {
        final Bundle addressSpecifics = new Bundle();
        final boolean delivery = order.getDistributionType() == DistributionType.DELIVERY;
        if (delivery) {
            final DistributionMethod distributionMethod = order.getDistributionMethod();
            final Address orderAddress = distributionMethod.getAddress();
            addressSpecifics.putAll(orderAddress.getAddressState());
        }
        return addressSpecifics;
    }

    /**
     * For delivery orders with an address, ClientSettings turns the deserialized address into the
     * application's address type, puts it back on the order, and restores the saved state onto it.
     */
    private void applyAddressBundle(Order createdOrder, Bundle addressBundle) {
        final boolean delivery = (createdOrder != null && createdOrder.getDistributionType() == DistributionType.DELIVERY);
        if (delivery) {
            DistributionMethod distributionMethod = createdOrder.getDistributionMethod();
            final Address deliveryAddress = distributionMethod.getAddress();
            if (deliveryAddress != null) {
                final ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();

                final Address actualDeliveryAddress = settings.convertAddressType(deliveryAddress, serializer);
                distributionMethod.setAddress(actualDeliveryAddress);
                actualDeliveryAddress.applyAddressState(addressBundle);
            }
        }
    }

    @Override
    public Favorite[] getFavorites() throws ClientOrderingException {
        try {
            final String json = httpConnector.getFavorites();
            // Raw JSON is cached before parsing, so the cache is refreshed even when
            // deserialization fails later.
            storageProvider.storeFavorites(json);
            return serializer.deserializeJSONAPIArray(json, Favorite.class);
        } catch (FansException e) {
            // Unlike most methods here, the favorite methods wrap the original exception without
            // calling parseErrorResponse.
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public Favorite addOrderToFavorite(Favorite favorite) throws ClientOrderingException {
        try {
            Order order = favorite.getOrder();
            // Only the id of the favorite's order is sent; the server builds the new favorite from
            // it.
            final String json = httpConnector.addOrderToFavorite(order.getId());
            return serializer.deserializeJSONAPIObject(json);
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public Favorite updateFavorite(Favorite favorite) throws ClientOrderingException {
        try {
            // The update body carries only the active flag and the order id, wrapped in
            // UpdateFavoriteDTO.
            FavoriteStatus favoriteStatus = new FavoriteStatus();
            favoriteStatus.setActive(favorite.isActive());
            favoriteStatus.setOrderId(favorite.getOrder().getId());
            UpdateFavoriteDTO dto = new UpdateFavoriteDTO();
            dto.setFavoriteStatus(favoriteStatus);
            String jsonBody = serializer.serialize(dto);
            String json = httpConnector.updateFavorites(favorite.getId(), jsonBody);
            return serializer.deserializeJSONAPIObject(json);
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public Order[] getOrders() throws ClientOrderingException {
        try {
            final String json = httpConnector.getHistoryOrders();
            storageProvider.storeOrders(json);
            final Order[] orders = serializer.deserializeJSONAPIArray(json, Order.class);
            // Returns an empty array when the reply holds no orders.
            return orders != null ? orders : new Order[0];
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Order[] getOrders(int max) throws ClientOrderingException {
        try {
            final String json = httpConnector.getHistoryOrders(max);
            storageProvider.storeOrders(json);
            // Unlike getOrders(), this can return null when the reply holds no orders. Both
            // overloads overwrite the same order cache.
            return serializer.deserializeJSONAPIArray(json, Order.class);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Order[] getCachedOrders() throws ClientOrderingException {
        try {
            final String json = storageProvider.loadOrders();
            if (json != null) {
                return serializer.deserializeJSONAPIArray(json, Order.class);
            } else {
                // Null means no orders have been cached yet.
                return null;
            }
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public JalranoTask getJalranoTask(String taskId) throws ClientOrderingException {
        try {
            String json = httpConnector.getJalranoTask(taskId);
            // Uses plain deserialize rather than the JSON:API variant, so the reply is parsed as a
            // plain object.
            return serializer.deserialize(json, JalranoTask.class);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public int getETA(String modeOfTransportation, LatLng originPoint, LatLng destinationPoint) throws ClientOrderingException {
        try {
            String json = httpConnector.getETA(modeOfTransportation, originPoint, destinationPoint);
            MapDirectionsApiResponse mapDirectionsApiResponse = serializer.deserialize(json, MapDirectionsApiResponse.class);
            // Only the duration from the directions reply is returned.
            return mapDirectionsApiResponse.getDuration();
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Shop getCachedShop(String shopId) throws ClientOrderingException {
        try {
            final String json = storageProvider.loadShop(shopId);
            if (json != null) {
                return serializer.deserializeJSONAPIObject(json);
            } else {
                // Null means this shop was never cached by getShop.
                return null;
            }
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Product getProduct(final String productId, String vipCode, final String shopId) throws ClientOrderingException {
        try {
            Set<UrlParam> urlParams = new HashSet<UrlParam>();
            // The VIP code and shop id are added together, and only when a VIP code is given;
            // otherwise the query is empty.
            if (vipCode != null) {
                urlParams.add(new VipUrlParam(vipCode));
                // The anonymous parameter reads the final shopId captured from the method argument
                // and sends it as shop_id.
                urlParams.add(new SimpleUrlParam() {
                    @Override
                    public Object getParamValue() {
                        return shopId;
                    }

                    @Override
                    public String getParamName() {
                        return "shop_id";
                    }
                });
            }
            final String urlQuery = UrlParams.INSTANCE.serialize(urlParams);
            final String json = httpConnector.getProduct(productId, urlQuery);
            Product product = serializer.deserializeJSONAPIObject(json);
            if (product != null) {
                // Cached under the id from the reply, which getCachedProduct reads back.
                storageProvider.storeProduct(product.getId(), json);
            }
            return product;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public boolean isProductAvailable(String productId, String shopId) throws ClientOrderingException {
        try {
            String result = httpConnector.isProductAvailable(productId, shopId);
            // Any non-null reply counts as available; a missing record becomes
            // ProductNotFoundException.
            return result != null;
        } catch (RecordNotFoundException e) {
            throw new ProductNotFoundException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public ProductSearch[] getUpdatedProductPrice(String products) throws ClientOrderingException {
        ProductSearch[] productSearchs;
        try {
            // TextUtils.isEmpty treats null and "" alike, so either returns an empty array without
            // a network call.
            if (TextUtils.isEmpty(products)) {
                productSearchs = new ProductSearch[0];
                return productSearchs;
            }
            final String json = httpConnector.getUpdatedProductPrice(products);
            productSearchs = serializer.deserializeJSONAPIArray(json, ProductSearch.class);
            return productSearchs;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public ShopSearch[] getUpdatedShopStatus(String shops) throws ClientOrderingException {
        ShopSearch[] shopSearchs;
        try {
            // Same short circuit as getUpdatedProductPrice: no shop ids means no request.
            if (TextUtils.isEmpty(shops)) {
                shopSearchs = new ShopSearch[0];
                return shopSearchs;
            }
            final String json = httpConnector.getUpdatedShopStatus(shops);
            shopSearchs = serializer.deserializeJSONAPIArray(json, ShopSearch.class);
            return shopSearchs;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Product getCachedProduct(String productId) throws ClientOrderingException {
        try {
            final String json = storageProvider.loadProduct(productId);
            if (json != null) {
                return serializer.deserializeJSONAPIObject(json);
            } else {
                return null;
            }
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Cart getCart() {
        return cart;
    }

    @Override
    public <T> T copyObject(T object) throws ClientOrderingException {
        try {
            // Deep-copies by serializing and deserializing into the object's runtime class, so the
            // object must not be null and must round-trip through the serializer.
            return serializer.deserialize(serializer.serialize(object), (Class<T>) object.getClass());
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    /**
     * Called by CartImpl on each change once init has registered this listener; it persists the
     * whole cart under the key restoreCurrentUser loads from.
     */
    @Override
    public void cartUpdated(Cart cart) {
        try {
            String cartJSONString = serializer.serialize(cart);
            storageProvider.storeCart("", cartJSONString);
        } catch (FansException e) {
            // Failures are only logged, so a cart change never throws to the caller; the stored
            // cart may then lag behind the one in memory.
            Log.e(logTag2, "Failed to persist cart", e);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public User updateUserProfile(User user) throws ClientOrderingException {
        try {
            // Same quoted-null cleanup as createUser before sending.
            final String userJSONString = serializer.serialize(user).replace("\"null\"","null");
            final String json = httpConnector.updateUserProfile(userManager.getLoggedInUser().getUserId(), userJSONString);
            User updateUser = serializer.deserializeJSONAPIObject(json);
            // The server's version of the user replaces the current user.
            setCurrentUser(updateUser, true);
            return updateUser;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public void confirmAccountValidationPhoneNumber(User user, String code) throws ClientOrderingException {
        try {
            String userJSONString = serializer.serialize(user);
            httpConnector.confirmAccountValidationPhoneNumber(userJSONString, code);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public User validatePhoneCode(String phoneNumber, ValidationCode validationCode) throws ClientOrderingException {
        try {
            final AccountValidateDTO accountValidateDTO = new AccountValidateDTO();
            accountValidateDTO.setBusinessObject(validationCode);
            final String jsonString = serializer.serialize(accountValidateDTO);
            final String json = httpConnector.validatePhoneCode(jsonString, phoneNumber);
            User user = serializer.deserializeJSONAPIObject(json);
            // A successful code check also makes the reply's user the current user.
            setCurrentUser(user, true);
            return user;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public RecentSearchResult getRecentSearchResult(String type) throws ClientOrderingException {
        try {
            // Recent results are stored per type string; null means nothing stored for that type.
            final String json = storageProvider.loadRecentSearchResult(type);
            if (json != null) {
                return serializer.deserialize(json, RecentSearchResult.class);
            } else {
                return null;
            }
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public RecentSearchResult updateRecentSearchResult(RecentSearchResult recentSearchResult, String type) throws ClientOrderingException {
        try {
            final String json = serializer.serialize(recentSearchResult);
            storageProvider.storeRecentSearchResult(json, type);
            return recentSearchResult;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }


    @Override
    public void updateRecentProductSearchResults(Shop shop, ProductCategory productCategory, String[] productIds) throws ClientOrderingException {
        try {
            String json = serializer.serialize(productIds);
            // Stored per shop and category; with no category, the same empty-id key is used that
            // getRecentProductSearchResultsIds uses.
            storageProvider.storeRecentProductSearchResults(shop.getId(), (productCategory != null ? productCategory.getId() : ""), json);
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public String[] getRecentProductSearchResultsIds(Shop shop, ProductCategory productCategory) throws ClientOrderingException {
        try {
            String json = storageProvider.loadRecentProductSearchResults(shop.getId(), (productCategory != null ? productCategory.getId() : ""));
            if (json != null) {
                // An empty String array is built only to get the String[] class for
                // deserialization.
                return serializer.deserialize(json, (new String[0]).getClass());
            } else {
                return null;
            }
        } catch (StorageException | SerializationException | FormattingException e) {
            throw new ClientOrderingException(e);
        }
    }

    /**
     * Despite its name, restores the persisted cart and returns a usable cart in every case.
     */
    private Cart restoreCurrentUser() {
        Cart currentUser = null;
        try {
            // try and restore a cart
            final String json = storageProvider.loadCart("");
            if (json != null) {
                currentUser = serializer.deserialize(json, Cart.class);
                long lastUpdatedTime = currentUser.getLastUpdatedTime();
                long now = System.currentTimeMillis();
                // Carts idle for more than 24 × 60 × 60 × 1000 = 86,400,000 ms are thrown away.
                // Example: last updated 90,000,000 ms ago gives 90,000,000 > 86,400,000, so the
                // stored cart is deleted.
                if ((now - lastUpdatedTime) > (24 * 60 * 60 * 1000)) {
                    // remove cart if older than 24 hours
                    storageProvider.deleteCart("");
                    currentUser = null;
                }
            }
        } catch (FansException e) {
            Log.e(logTag2, "Failed to load cart", e);
        } finally {
            // Whether nothing was stored, the cart expired, or loading failed, a new empty
            // CartImpl is returned instead of null.
            if (currentUser == null) {
                currentUser = new CartImpl();
            }
        }
        return currentUser;
    }

    @Override
    public GroupSearch[] getSearchResults(final String searchText, Group group, Location location) throws ClientOrderingException {
        try {
            Set<UrlParam> urlParams = new HashSet<UrlParam>();
            // group must not be null; its own URL parameters for the location come first.
            urlParams.addAll(group.getUrlParams(location, null));
            // The search text goes in as filter[text] through an anonymous parameter that captures
            // the final searchText.
            urlParams.add(new SimpleUrlParam() {
                @Override
                public Object getParamValue() {
                    return searchText;
                }

                @Override
                public String getParamName() {
                    return "filter[text]";
                }
            });

            String groupId = group.getId();
            if (groupId != null) {
                // The VIP code stored for this group id is added when the group has an id.
                String viewerId = GroupManager.getInstance().loadVipCode(groupId);
                urlParams.add(new VipUrlParam(viewerId));
            }

            Address address = group.getSelectedAddress();
            // Address parameters and one checked filter per distribution type of the group are
            // added only when the group has a selected address.
            if (address != null) {
                urlParams.addAll(address.getUrlParams());
                for (DistributionType distributionType : group.getDistributionTypes()) {
                    urlParams.add(createDistributionTypeFilter(distributionType));
                }
            }

            String json = httpConnector.getSearchResults(UrlParams.INSTANCE.serialize(urlParams));
            return serializer.deserializeJSONAPIArray(json, GroupSearch.class);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    private DistributionTypeShopFilter createDistributionTypeFilter(DistributionType distributionType) {
        // The label is resolved from the type's string resource using this class's context field.
        DistributionTypeShopFilter filterDT = new DistributionTypeShopFilter(distributionType, context.getString(distributionType.getDisplayString()), -1);
        filterDT.setChecked(true);
        return filterDT;
    }

    private void refreshSubTotalAmount(PricingInformation pricingInformation) {
        if (pricingInformation != null) {
            // Stores the value of getSubTotalAmount(false) back into the pricing; a null pricing
            // is skipped.
            pricingInformation.setSubTotalAmount(pricingInformation.getSubTotalAmount(false));
        }
    }

    @Override
    public void saveAddress(Context context, Address address) throws OrderingException {
        try {
            // Nothing is saved unless the address exists and its coordinates can be worked out.
            final Location location = (address != null ? address.calculateCoordinates(context) : null);
            if (location != null) {
                DeliveryAddress deliveryAddress = null;
                if (address instanceof DeliveryAddress) {
                    // Works on a parcel deep copy, so setting location and the confirmed flag
                    // below leaves the caller's address unchanged.
                    deliveryAddress = Util.deepCopyParcelable((DeliveryAddress) address, DeliveryAddress.CREATOR);
                } else if (address instanceof CityAddress) {
                    // A plain CityAddress is copied into a new DeliveryAddress and marked RECENT;
                    // other address types are not saved.
                    deliveryAddress = DeliveryAddress.copyCityAddressContents(Util.deepCopyParcelable((CityAddress) address,
                            CityAddress.CREATOR));
                    deliveryAddress.setDeliveryAddressType(DeliveryAddressType.RECENT);
                }
                if (deliveryAddress != null) {
                    deliveryAddress.setLocation(location);
                    deliveryAddress.setUserConfirmed(true);
                    final SharedPreferences sp = BaseApplication.getSharedPreferences();
                    final String json = serializer.serialize(deliveryAddress);
                    // commit writes at once and overwrites any address saved before, so only the
                    // last confirmed address is kept.
                    sp.edit().putString(USER_CONFIRMED_ADDRESS, json).commit();
                }
            }
        } catch (ClientOrderingException | SerializationException e) {
            throw new ClientOrderingException(e);
        }
    }


    @Override
    public TipOption[] getTipOptions(String distributionType) throws ClientOrderingException {
        try {
            final String json = httpConnector.getTipOptions(distributionType);
            // The reply wraps the options, and only the inner array is returned.
            return serializer.deserialize(json, TipOptionsWrapper.class).getTipOptions();
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public String validateVipCode(String shopId, String vipCode) throws ClientOrderingException {
        try {
            // The reply body is ignored; returning normally means the server accepted the code, so
            // the caller's code is handed back.
            httpConnector.validateVipCode(shopId, vipCode);
            return vipCode;
        } catch (NetworkException ue) {
            // Only NetworkException is caught; an unprocessable entity means the code was refused
            // and becomes VipCodeInvalidException.
            if (ue instanceof UnprocessableEntityException) {
                throw new VipCodeInvalidException(ue);
            }
            throw new ClientOrderingException(parseErrorResponse(ue));
        }
    }

    @Override
    public PhoneValidationResult validatePhoneNumber(String phoneNbr) throws ClientOrderingException {
        try {
            final String jsonString = httpConnector.validatePhoneNumber(phoneNbr);
            return serializer.deserialize(jsonString, PhoneValidationResult.class);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public UserV2 getUserApiProfile() throws ClientOrderingException {
        try {
            // Resolves the logged-in user's id, throwing NotLoggedInException when there is none.
            String userId = getUtil();
            final String json = httpConnector.getUserApiProfile(userId);
            final UserV2 user = serializer.deserialize(json, UserV2.class);
            // A null profile in the reply is also treated as not logged in.
            if (user == null) {
                throw new NotLoggedInException();
            }
            return user;
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    @Override
    public Affiliate validateAffiliateEmail(Affiliate affiliate) throws ClientOrderingException {
        try {
            String affiliateJsonString = serializer.serialize(affiliate);
            String userId = getUtil();
            String userJsonString = httpConnector.validateAffiliateEmail(userId, affiliateJsonString);
            final Affiliate responseAffiliate = serializer.deserialize(userJsonString, Affiliate.class);
            if (responseAffiliate != null) {
                return responseAffiliate;
            } else {
                // A null reply is treated as a network failure, not as success.
                throw new NetworkException("Response is null");
            }
        } catch (UnprocessableEntityException e) {
            throw new AffiliateEmailNotValidException(e);
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

    /**
     * Returns the logged-in user's id, or throws NotLoggedInException when there is no user or the
     * user has no id.
     */
    private String getUtil() throws NotLoggedInException {
        User user = userManager.getLoggedInUser();
        if (user != null && user.getUserId() != null) {
            return  user.getUserId();
        } else {
            throw new NotLoggedInException();
        }
    }

    @Override
    public Group convertGroupSearchToGroup(GroupSearch groupSearch) throws ClientOrderingException {
        try {
            // Converts by serializing and parsing as Group, so only fields with matching JSON
            // names carry over.
            final String json = serializer.serialize(groupSearch);
            return serializer.deserialize(json, Group.class);
        } catch (SerializationException | FormattingException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public DeliveryAddress[] getAddresses() throws ClientOrderingException {
        try {
            DeliveryAddress[] deliveryAddresses = null;
            User user = userManager.getLoggedInUser();
            // With no logged-in user, no request is made and null is returned; the other
            // saved-address methods below do the same.
            if (user != null) {
                String jsonString = httpConnector.getSavedAddresses(user.getUserId());
                DeliveryAddressResponseDTO deliveryAddressResponseDTO = serializer.deserialize(jsonString, DeliveryAddressResponseDTO.class);
                if (deliveryAddressResponseDTO != null) {
                    List<DeliveryAddress> deliveryAddressList = deliveryAddressResponseDTO.getAddresses();
                    // The server's address list is copied into an array in the same order.
                    deliveryAddresses = deliveryAddressList.toArray(new DeliveryAddress[deliveryAddressList.size()]);
                }
            }
            return deliveryAddresses;
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public DeliveryAddress createDeliveryCityAddress(CityAddress cityAddress) throws ClientOrderingException {
        try {
            DeliveryAddress deliveryAddress = null;
            User user = userManager.getLoggedInUser();
            // Posts the city address as a new saved address and returns the server's
            // DeliveryAddress.
            if (user != null) {
                String jsonBody = serializer.serialize(cityAddress);
                String jsonString = httpConnector.createSavedAddress(user.getUserId(), jsonBody);
                deliveryAddress = serializer.deserialize(jsonString, DeliveryAddress.class);
            }
            return deliveryAddress;
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public DeliveryAddress updateDeliveryCityAddress(CityAddress cityAddress) throws ClientOrderingException {
        try {
            DeliveryAddress deliveryAddress = null;
            User user = userManager.getLoggedInUser();
            if (user != null) {
                String jsonBody = serializer.serialize(cityAddress);
                // The saved address is found on the server by the city address's own id.
                String jsonString = httpConnector.updateSavedAddress(user.getUserId(), cityAddress.getId(), jsonBody);
                deliveryAddress = serializer.deserialize(jsonString, DeliveryAddress.class);
            }
            return deliveryAddress;
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public DeliveryAddress retrieveSavedAddress(String addressId) throws ClientOrderingException {
        try {
            DeliveryAddress deliveryAddress = null;
            User user = userManager.getLoggedInUser();
            if (user != null) {
                String jsonString = httpConnector.retrieveSavedAddress(user.getUserId(), addressId);
                deliveryAddress = serializer.deserialize(jsonString, DeliveryAddress.class);
            }
            return deliveryAddress;
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public void deleteSavedAddress(String addressId) throws ClientOrderingException {
        try {
            User user = userManager.getLoggedInUser();
            if (user != null) {
                // Deletion is silently skipped when no user is logged in.
                httpConnector.deleteSavedAddress(user.getUserId(), addressId);
            }
        } catch (FansException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public CityAddress fetchSavedAddress() throws ClientOrderingException {
        try {
            final SharedPreferences sp = BaseApplication.getSharedPreferences();
            // Reads the address written by saveAddress; when none was saved the stored value is
            // null, and what the serializer returns for it is not handled here.
            final String json = sp.getString(USER_CONFIRMED_ADDRESS, null);
            return serializer.deserialize(json, DeliveryAddress.class);
        } catch (SerializationException | FormattingException e) {
            throw new ClientOrderingException(e);
        }
    }

    @Override
    public TimeWindowList getTimeSelections(Cart cart) throws ClientOrderingException {
        final CartItem[] cartItems = cart.getItems();
        List<String> productIds = new ArrayList<>();
        // The shop id is read before the item check, so the cart must have a shop.
        String shopId = cart.getShop().getId();
        if (cartItems == null) {
            throw new IllegalArgumentException("cart items can not be null");
        }
        // Product ids are sent in cart order; a product in two cart items appears twice.
        for (CartItem cartItem : cartItems) {
            productIds.add(cartItem.getProduct().getId());
        }
        try {
            final String json = httpConnector.getTimeSelections(shopId, productIds);
            return serializer.deserialize(json, TimeWindowList.class);
        } catch (UnprocessableEntityException e) {
            throw new OrderRejectedException(parseErrorResponse(e));
        } catch (FansException e) {
            throw new ClientOrderingException(parseErrorResponse(e));
        }
    }

}
