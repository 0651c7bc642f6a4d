/*
 * Configures the shared ordering serializer for client models. It maps resource type names found
 * in responses to model classes and substitutes DTO classes when Order and OrderFavourite are
 * written as requests. It also adds a Group adapter and maps the Cart interface to CartImpl. Error
 * bodies are parsed by an OrderingErrorResponseParserImpl bound to this serializer. In this code,
 * init() is called after construction and before any deserializing.
 */
package com.cyvivex.ordering.client.impl;

import com.cyvivex.core.impl.BundleSerializer;
import com.cyvivex.core.spi.ErrorResponseParser;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.dto.AccountValidateDTO;
import com.cyvivex.ordering.client.dto.OrderDTO;
import com.cyvivex.ordering.client.dto.ShopStatusRequestDTO;
import com.cyvivex.ordering.client.dto.UpdateFavoriteStatusDTO;
import com.cyvivex.ordering.client.model.Company;
import com.cyvivex.ordering.client.model.Favorite;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.GroupSearch;
import com.cyvivex.ordering.client.model.GroupSerializer;
import com.cyvivex.ordering.client.model.OrderFavourite;
import com.cyvivex.ordering.client.model.ProductSearch;
import com.cyvivex.ordering.client.model.RefreshShopStatus;
import com.cyvivex.ordering.client.model.ShopSearch;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.ShopFilter;

public class ClientSerializer extends OrderingSerializer implements BundleSerializer, ErrorResponseParser {

    public ClientSerializer() {
        // Request mappings: writing an Order uses OrderDTO, and writing an OrderFavourite uses
        // UpdateFavoriteStatusDTO.
        registerRequestDTO(Order.class, OrderDTO.class);
        registerRequestDTO(OrderFavourite.class, UpdateFavoriteStatusDTO.class);
        // Type names map to classes; for example, a resource typed shop_group is read as a Group.
        registerType("favorite", Favorite.class);
        registerType("company", Company.class);
        registerType("tag", ShopFilter.class);
        registerType("code_verification", AccountValidateDTO.class);
        registerType("unified_search_shop", ShopSearch.class);
        registerType("unified_search_product", ProductSearch.class);
        registerType("shop_ids", ShopStatusRequestDTO.class);
        registerType("shop_status", RefreshShopStatus.class);
        registerType("shop_group", Group.class);
        registerType("unified_search_shop_group", GroupSearch.class);
    }

    @Override
    protected ErrorResponseParser createErrorResponseParser() {
        return new OrderingErrorResponseParserImpl(this);
    }

    @Override
    protected void registerCustomTypes() {
        // Parent types are registered first; then the Group adapter and the CartImpl binding for
        // the Cart interface are added.
        super.registerCustomTypes();
        registerCustomTypeAdapter(Group.class, new GroupSerializer());
        registerCustomType(Cart.class, CartImpl.class);
    }
}
