/*
 * Models a shop that is read from JSON through the Gson field names and passed between Android
 * components as a Parcelable, on top of the vendor fields handled by the superclass. To decide
 * whether the shop is closed, open or taking preorders, it first checks for manual closure. It
 * then asks a DistributionType for the pickup or delivery info that fits an address and hands the
 * time checks to that info. Minimum order and delivery fee come from the shop's own amount
 * combined with the delivery zone of an address. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, after the superclass part; equals compares the full
 * parcelled bytes, while hashCode uses only the id.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.util.AmountUtil;
import com.cyvivex.core.util.BundleUtils;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Shop extends Vendor {

	/**
	 * Summary of which distribution info the shop carries, as chosen by getShopDistributionType.
	 */
	public enum ShopDistributionType {
		PICK_UP_DELIVERY,
		DELIVERY,
		PICK_UP,
		NOT_AVAILABLE
	};

	/**
	 * Android uses this to rebuild shops from a Parcel; createFromParcel hands off to the
	 * protected Parcel constructor, and newArray allocates an array of nulls of the given size.
	 */
	@SuppressWarnings("unused")
	public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
		@Override
		public Shop createFromParcel(Parcel in) {
			return this.createShop(in);
		}

		public Shop createShop(Parcel in) {
			return new Shop(in);
		}

		@Override
		public Shop[] newArray(int size) {
			return this.newShopArray(size);
		}

		public Shop[] newShopArray(int size) {
			return new Shop[size];
		}
	};

	/**
	 * May stay null; getTimeZone then falls back to the device default.
	 */
	@SerializedName(value = "timezone")
	private TimeZone timeZone;

	/**
	 * The availability methods below do not read this flag; they rely on shopStatus and the
	 * distribution info instead.
	 */
	@SerializedName(value = "is_open")
	private boolean openShop;

	@SerializedName(value = "product_categories")
	private ProductCategory[] productCategories;

	@SerializedName(value = "contact_details")
	private ContactDetails contactDetails;

	@SerializedName(value = "company_id")
	private String companyId;

	/**
	 * Compared against MANUALLY_CLOSED before any time-based check when availability is computed.
	 */
	@SerializedName(value = "status")
	private ShopStatus shopStatus;

	@SerializedName(value = "shop_types")
	private ShopFilter[] shopFilters;

	@SerializedName(value = "sub_types")
	private ShopFilter[] subTypes;

	@SerializedName(value = "weekly_business_hours")
	private WeeklyBusinessHour weeklyBusinessHour;

	@SerializedName(value = "information_url")
	private String informationUrl;

	@SerializedName(value = "order_later_enabled")
	private boolean orderLaterEnable;

	@SerializedName(value = "operation_status")
	private String operationStatus;

	@SerializedName(value = "order_later_time_seconds")
	private long maxOrderLaterTime;

	@SerializedName(value = "product_view_template")
	private ProductViewTemplate productViewTemplate;

	@SerializedName(value = "currency_code")
	private String currencyCode;

	@SerializedName(value = "group_id")
	private String groupId;

	/**
	 * Spacing handed to preorder-time generation and to the preorder checks of the distribution
	 * info.
	 */
	@SerializedName(value = "order_later_display_interval")
	private int preorderInterval;

	/**
	 * May be null; getMinimumOrderAmountOrDefault substitutes an empty Amount.
	 */
	@SerializedName(value = "min_order_amount")
	private Amount minimumOrderAmount;

	/**
	 * Set to true by the copy constructor and carried through parcelling; otherwise false unless
	 * set explicitly.
	 */
	private boolean shopNotFull = false;

	public long getMaxOrderLaterTime() {
		return maxOrderLaterTime;
	}

	public void setMaxOrderLaterTime(long maxOrderLaterTime) {
		this.maxOrderLaterTime = maxOrderLaterTime;
	}

	/** This constructor has been added so that we can create copies of a shop **/
	public Shop(Shop other) {
		this(other, true);
	}

	/**
	 * Assigns field references one by one, so contact details, business hours and the shop filter
	 * array are shared with the source, while sub types go through getSubTypes. Product categories
	 * are not assigned here, so getProductCategories on the copy returns an empty array until they
	 * are set. When includeDistribution is false, the distribution is not assigned from the
	 * source.
	 */
	public Shop(Shop other, boolean includeDistribution) {
		super();
		this.setId(other.getId());
		this.setName(other.getName());
		this.companyId = other.getCompanyId();
		this.timeZone = other.getTimeZone();
		this.setLocation(other.getLocation());
		this.contactDetails = other.getContactDetails();
		this.openShop = other.isOpenShop();
		this.shopStatus = other.getShopStatus();
		this.setImageUrl(other.getImageUrl());
		this.weeklyBusinessHour = other.getWeeklyBusinessHour();
		this.informationUrl = other.getInformationUrl();
		this.orderLaterEnable = other.isOrderLaterEnabled();
		this.operationStatus = other.getOperationStatus();
		this.maxOrderLaterTime = other.getMaxOrderLaterTime();
		this.productViewTemplate = other.getProductViewTemplate();
		this.shopFilters = other.getShopFilters();
		this.subTypes = other.getSubTypes();
		if(includeDistribution) {
			this.distribution = other.getDistribution();
		}
		this.currencyCode = other.getCurrencyCode();
		this.groupId = other.getGroupId();
		this.preorderInterval = other.preorderInterval;
		this.minimumOrderAmount = other.minimumOrderAmount;
		// Set on every copy, whatever includeDistribution was.
		shopNotFull = true;
	}

	/**
	 * This constructor is used to create Venues only with id
	 * @param shopID
	 * shop id
	 */
	@SuppressWarnings("unused")
	public Shop(String shopID) {
		super();
		this.setId(shopID);
	}

	/**
	 * This constructor is used to create Venues with id and name
	 * @param shopID   shop id
	 * @param shopName shop name
	 */
	@SuppressWarnings("WeakerAccess")
	public Shop(String shopID, String shopName) {
		super();
		this.setId(shopID);
		this.setName(shopName);
	}

	/**
	 * This constructor is used to create Venues using basic data
	 *
	 * @param shopId              shop id
	 * @param shopFilters         shop filters
	 * @param location            shop location
	 * @param productViewTemplate product view template
	 */
	@SuppressWarnings("unused")
	public Shop(String shopId, ShopFilter[] shopFilters, Location location, ProductViewTemplate productViewTemplate) {
		super();
		this.setId(shopId);
		this.shopFilters = Util.deepCopyArray(shopFilters);
		this.setLocation(location);
		this.productViewTemplate = productViewTemplate;
	}

	public Shop() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes, after the superclass has consumed its own
	 * part; reordering either side misreads every later field.
	 */
	protected Shop(Parcel in) {
		super(in);
		this.timeZone = (TimeZone) in.readSerializable();
		this.openShop = in.readByte() != 0;
		this.productCategories = (ProductCategory[]) in.readSerializable();
		this.contactDetails = in.readParcelable(ContactDetails.class.getClassLoader());
		this.companyId = in.readString();

		// Enums travel as ordinals, with -1 for null, so reordering the ShopStatus constants
		// changes how already-parcelled data decodes.
		int statusPosition = in.readInt();
		this.shopStatus = statusPosition < 0 ? null : ShopStatus.values()[statusPosition];

		this.shopFilters = (ShopFilter[]) in.readSerializable();
		this.subTypes = (ShopFilter[]) in.readSerializable();
		this.weeklyBusinessHour = in.readParcelable(WeeklyBusinessHour.class.getClassLoader());
		this.informationUrl = in.readString();
		// writeToParcel writes booleans as 1 or 0; openShop accepts any nonzero byte, while this
		// check needs exactly 1, and both agree on data written by this class.
		this.orderLaterEnable = in.readByte() == 1;
		this.operationStatus = in.readString();
		this.maxOrderLaterTime = in.readLong();

		int templatePosition = in.readInt();
		// Same ordinal scheme as the status: a negative value maps back to null.
		this.productViewTemplate = templatePosition>=0 ? ProductViewTemplate.values()[templatePosition] : null;

		this.currencyCode = in.readString();
		this.groupId = in.readString();
		this.preorderInterval = in.readInt();
		this.minimumOrderAmount = in.readParcelable(Amount.class.getClassLoader());
		this.shopNotFull = in.readByte() == 1;
	}

	public boolean isShopNotFull() {
		return shopNotFull;
	}

	public void setShopNotFull(boolean shopNotFull) {
		this.shopNotFull = shopNotFull;
	}

	public String getOperationStatus() {
		return operationStatus;
	}

	public void setOperationStatus(String operationStatus) {
		this.operationStatus = operationStatus;
	}

	public String getInformationUrl() {
		return informationUrl;
	}

	public void setInformationUrl(String informationUrl) {
		this.informationUrl = informationUrl;
	}

	public boolean isOpenShop() {
		return openShop;
	}

	/**
	 * Manual closure or disabled order-later rejects at once; with a null distribution type no
	 * address check runs, so only those two conditions decide.
	 */
	public boolean isAcceptingPreOrders(DistributionType distributionType, Address currentAddress) {
		return  getShopStatus() != ShopStatus.MANUALLY_CLOSED && isOrderLaterEnabled()
				&& (distributionType == null || isPreorderAvailableForAddress(distributionType, currentAddress));
	}

	/**
	 * False without delivery info; otherwise the delivery info decides.
	 */
	public boolean supportsJalranoDelivery() {
		DeliveryInformation deliveryInformation = getDeliveryInformation();
		return deliveryInformation != null && deliveryInformation.supportsJalranoDelivery();
	}

	public void setOpenShop(boolean openForOrders) {
		this.openShop = openForOrders;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the product categories from the shop
	 */
	public ProductCategory[] getProductCategories() {
		// Never null, but returns the stored array itself when one is present.
		return productCategories == null ? new ProductCategory[0] : productCategories;
	}

	/**
	 * Builds fresh categories holding only the id and name, skipping null entries; for example [A,
	 * null, B] yields two stripped copies, and an unset array yields an empty one.
	 */
	public ProductCategory[] getProductCategoriesForFilter() {
		if(productCategories != null) {
			List<ProductCategory> productCategoryList = new ArrayList<ProductCategory>();
			for(ProductCategory category : productCategories){
				if(category != null) {
					productCategoryList.add(new ProductCategory(category.getId(), category.getName()));
				}
			}
			return productCategoryList.toArray(new ProductCategory[productCategoryList.size()]);
		}

		return new ProductCategory[0];
	}

	/**
	 * This method sets the product categories for the shop
	 *
	 * @param productCategories
	 * list of product categories
	 */
	public void setProductCategories(ProductCategory[] productCategories) {
		this.productCategories = Util.deepCopyArray(productCategories);
	}

	public boolean isOrderLaterEnabled() {
		return orderLaterEnable;
	}

	public void setOrderLaterEnable(boolean orderLaterEnable) {
		this.orderLaterEnable = orderLaterEnable;
	}

	public ShopFilter[] getShopFilters() {
		return (shopFilters == null ? new ShopFilter[0] : shopFilters);
	}

	/**
	 * Returns the stored array itself, or a new empty array when it is null.
	 */
	public ShopFilter[] getSubFilters(){
		return (subTypes == null ? new ShopFilter[0] : subTypes);
	}


	/**
	 * Returns whatever Util.deepCopyArray makes of the sub types, so a null field goes to that
	 * helper instead of the empty-array fallback used by getSubFilters.
	 */
	public ShopFilter[] getSubTypes() {
		return Util.deepCopyArray(subTypes);
	}

	public ContactDetails getContactDetails() {
		return contactDetails;
	}

	public void setContactDetails(ContactDetails contactDetails) {
		this.contactDetails = contactDetails;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * @Notice This method will return default timezone for the device if shop timezone wasn't set.
	 *
	 * @return The timezone that the shop is using.
	 */
	public TimeZone getTimeZone() {
		if(timeZone == null) {
			return TimeZone.getDefault();
		}

		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public String getDistributionTimeRange(Context context, DistributionType distributionType, Address currentAddress) {
		// The distribution type picks the pickup or delivery info for this shop and address; null
		// comes back when it finds none.
		DistributionInfo distributionInfo = distributionType.getDistributionInfo(this, currentAddress);
		if(distributionInfo != null) {
			return distributionInfo.getTimeRangeForDisplay();
		}
		return null;
	}

	public ShopStatus getShopStatus() {
		return shopStatus;
	}

	public void setShopStatus(ShopStatus shopStatus) {
		this.shopStatus = shopStatus;
	}

	public WeeklyBusinessHour getWeeklyBusinessHour() {
		return weeklyBusinessHour;
	}

	public void setWeeklyBusinessHour(WeeklyBusinessHour weeklyBusinessHour) {
		this.weeklyBusinessHour = weeklyBusinessHour;
	}

	public ProductViewTemplate getProductViewTemplate() {
		return productViewTemplate;
	}

	public void setProductViewTemplate(ProductViewTemplate productViewTemplate) {
		this.productViewTemplate = productViewTemplate;
	}

	public String getCurrencyCode() {
		// Null is reported as an empty string, so callers need no null check.
		return currencyCode == null ? "" : currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public int getPreorderInterval() {
		return preorderInterval;
	}

	/**
	 * Runs the same check as isSelectedTimeAvailable, passing a null time.
	 */
	private boolean isOpenNow(DistributionType distributionType, Address address) {
		return isSelectedTimeAvailable(null, distributionType, address);
	}

	public boolean isSelectedTimeAvailable(Date selectedTime, DistributionType distributionType, Address address) {
		// False when the distribution type yields no info for this shop and address.
		DistributionInfo distributionInfo = distributionType.getDistributionInfo(this, address);
		if(distributionInfo != null) {
			return distributionInfo.isSelectedTimeAvailable(selectedTime);
		}
		return false;
	}

	@Nullable
	public Date getFirstAvailablePreorderTime(DistributionType distributionType, Address address) {
		// Takes the first entry of the preorder time list built with the shop's preorder interval;
		// stays null when there is no info or the list is empty.
		Date firstAvailableTime = null;

		DistributionInfo distributionInfo = distributionType.getDistributionInfo(this, address);
		if (distributionInfo != null) {
			List<Date> preorderTimes = distributionInfo.getOrderAvailability()
					.getPreorderTimes(getPreorderInterval());

			if (preorderTimes.size() > 0) {
				firstAvailableTime = preorderTimes.get(0);
			}
		}

		return firstAvailableTime;
	}

	private boolean isPreorderAvailableForAddress(DistributionType distributionType, Address address) {
		// Address-aware variant: the distribution type resolves the info, which then checks
		// preorders against the preorder interval.
		DistributionInfo distributionInfo = distributionType.getDistributionInfo(this, address);
		return  distributionInfo != null &&
				distributionInfo.isPreorderAvailable(getPreorderInterval());
	}

	private boolean isPreorderAvailable(DistributionType distributionType) {
		// Address-free variant used by getOpeningAvailability: reads the pickup or delivery info
		// directly, and any other type or missing info gives false.
		PickupInformation pickupInformation = getPickupInformation();
		DeliveryInformation deliveryInformation = getDeliveryInformation();
		if(distributionType == DistributionType.PICK_UP && pickupInformation != null) {
			return pickupInformation.isPreorderAvailable(getPreorderInterval());
		} else if(distributionType == DistributionType.DELIVERY && deliveryInformation != null) {
			return deliveryInformation.isPreorderAvailable(getPreorderInterval());
		}
		return false;
	}

	private boolean isAsapAvailable(DistributionType distributionType) {
		// Same branching as isPreorderAvailable, but asks the info for its ASAP flag.
		PickupInformation pickupInformation = getPickupInformation();
		DeliveryInformation deliveryInformation = getDeliveryInformation();
		if(distributionType == DistributionType.PICK_UP && pickupInformation != null) {
			return pickupInformation.isAsapAvailable();
		} else if(distributionType == DistributionType.DELIVERY && deliveryInformation != null) {
			return deliveryInformation.isAsapAvailable();
		}
		return false;
	}

	public DeliveryManagerResponsibility getDeliveryManagementResponsibility() {
		DeliveryInformation deliveryInformation = getDeliveryInformation();
		// Without delivery info the result is NO_ACTION.
		if(deliveryInformation != null){
			return deliveryInformation.getDeliveryManagerResponsibility();
		}
		return DeliveryManagerResponsibility.NO_ACTION;
	}

	public ShopDistributionType getShopDistributionType() {

		// Decided only by whether each info is present; for example, delivery info without pickup
		// info gives DELIVERY.
		boolean hasDeliveryInfo = getDeliveryInformation() != null;
		boolean hasPickupInfo = getPickupInformation() != null;

		if (hasDeliveryInfo && hasPickupInfo) {
			return ShopDistributionType.PICK_UP_DELIVERY;
		} else if (hasDeliveryInfo) {
			return ShopDistributionType.DELIVERY;
		} else if (hasPickupInfo) {
			return ShopDistributionType.PICK_UP;
		} else {
			return ShopDistributionType.NOT_AVAILABLE;
		}

	}

	public boolean supportsPickup() {
		return getPickupInformation() != null;
	}

	public boolean supportsDelivery() {
		return getDeliveryInformation() != null;
	}

	public boolean supportsDistributionType(DistributionType distributionType) {
		// Any type other than DELIVERY, null included, is treated as pickup.
		if(distributionType == DistributionType.DELIVERY) {
			return supportsDelivery();
		} else {
			return supportsPickup();
		}
	}

	public boolean isDeliveryAvailable(Address address) {
		// A null address skips the range check, so only delivery support matters.
		return supportsDelivery() && (address==null || canDeliverTo(address));
	}

	public boolean canDeliverTo(Address address) {
		DeliveryInformation deliveryInformation = getDeliveryInformation();
		if(deliveryInformation != null) {
			return deliveryInformation.isAddressInRange(address);
		}
		return false;
	}

	@Nullable
	public String getFormattedContactAddress(Context context) {
		Address contactAddress = getContactAddress();
		if(contactAddress != null) {
			return contactAddress.formatOneLineAddress(context);
		}

		return null;
	}

	private Address getContactAddress() {
		if(contactDetails != null) {
			return contactDetails.getAddress();
		}
		return null;
	}

	@Nullable
	public Address getPickupAddress() {
		// Falls back to the contact address when there is no pickup info or it has no address; the
		// result can still be null.
		PickupInformation pickupInformation = getPickupInformation();
		if(pickupInformation != null) {
			Address pickupAddress = pickupInformation.getPickupAddress();
			if(pickupAddress != null) {
				return pickupAddress;
			}
		}
		return getContactAddress();
	}

	public String formatDate(Context context, @StringRes int dateFormatResId, Date date) {
		// Formats in the shop's time zone, or the device default if none is set, so the same
		// instant can read differently from the device clock.
		TimeZone timeZone = getTimeZone();
		SimpleDateFormat simpleDateFormat = Util.getLocalizedSimpleDateFormat(context.getString(dateFormatResId), timeZone);

		return simpleDateFormat.format(date);
	}

	public Map<String, Integer> getCompleteProductInventory() {
		Map<String, Integer> productInventory = new ArrayMap<>();

		// Merges stock per category in array order; a key found in several categories keeps the
		// value from the last one, because putAll overwrites.
		for (ProductCategory category : getProductCategories()) {
			if(category != null) {
				productInventory.putAll(category.getStockQuantities());
			}
		}

		return productInventory;
	}

	public Map<String, Product> getProductMap() {
		Map<String, Product> productMap = new ArrayMap<>();

		// Same merge as the inventory: a product id present in several categories maps to the last
		// category's product.
		for (ProductCategory category : getProductCategories()) {
			if(category != null) {
				productMap.putAll(category.getProductsById());
			}

		}

		return productMap;
	}

	public Map<String, Option> getOptionMap() {
		Map<String, Option> optionMap = new ArrayMap<>();

		// Option ids repeated across categories also resolve to the last category's entry.
		for (ProductCategory category : getProductCategories()) {
			if(category != null) {
				optionMap.putAll(category.getOptionsById());
			}

		}

		return optionMap;
	}

	public ShopAvailability getOpeningAvailabilityForAddress(DistributionType distributionType, Address address) {
		// Checks run in a fixed priority: no type gives Closed, manual closure gives
		// TemporarilyClosed, then open now, then preorders, and otherwise Closed. Manual closure
		// wins even when the times would allow ordering.
		if (distributionType == null) {
			return ShopAvailability.Closed.INSTANCE;
		}
		if (shopStatus == ShopStatus.MANUALLY_CLOSED) {
			return ShopAvailability.TemporarilyClosed.INSTANCE;
		}
		if (isOpenNow(distributionType, address)) {
			return ShopAvailability.Open.INSTANCE;
		}

		if (isPreorderAvailableForAddress(distributionType, address)) {
			return ShopAvailability.TakingPreorders.INSTANCE;
		}
		return ShopAvailability.Closed.INSTANCE;
	}

	public ShopAvailability getOpeningAvailability(DistributionType distributionType) {
		// Same priority as the address variant, but it uses the shop's own pickup or delivery info
		// and its ASAP flag, ignoring any address.
		if (distributionType == null) {
			return ShopAvailability.Closed.INSTANCE;
		}
		if (shopStatus == ShopStatus.MANUALLY_CLOSED) {
			return ShopAvailability.TemporarilyClosed.INSTANCE;
		}
		if (isAsapAvailable(distributionType)) {
			return ShopAvailability.Open.INSTANCE;
		}

		if (isPreorderAvailable(distributionType)) {
			return ShopAvailability.TakingPreorders.INSTANCE;
		}
		return ShopAvailability.Closed.INSTANCE;
	}

	public Amount getDeliveryFeeAmount(Address currentAddress) {
		// An empty Amount is returned when the address resolves to no delivery zone.
		Zone deliveryZone = getDeliveryZone(currentAddress);
		if(deliveryZone != null) {
			return deliveryZone.getDeliveryFeeAmount();
		}

		return new Amount();
	}

	public Amount getMinimumOrderAmount(DistributionType distributionType, Address currentAddress) {
		// Pickup uses the shop minimum alone. For delivery the larger of the shop and zone
		// minimums wins: a shop minimum of 10 and a zone minimum of 15 give 15, and with no zone
		// the zone side is an empty Amount. If the currencies differ, the shop minimum is
		// returned.
		Amount shopMinimumOrderAmount = getMinimumOrderAmountOrDefault();

		if(distributionType == DistributionType.PICK_UP) {
			return shopMinimumOrderAmount;
		}

		Amount zoneMinimumOrderAmount = new Amount();

		Zone deliveryZone = getDeliveryZone(currentAddress);
		if(deliveryZone != null) {
			zoneMinimumOrderAmount = deliveryZone.getMinimumOrderAmount();
		}

		try {
			return AmountUtil.Companion.getGreatestOf(shopMinimumOrderAmount, zoneMinimumOrderAmount);
		} catch (AmountUtil.CurrencyCodeNotMatchingException e) {
			return shopMinimumOrderAmount;
		}
	}

	private Amount getMinimumOrderAmountOrDefault() {
		return minimumOrderAmount == null ? new Amount() : minimumOrderAmount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(this.timeZone);
		dest.writeByte((byte) (this.openShop ? 1 : 0));
		dest.writeSerializable(this.productCategories);
		dest.writeParcelable(this.contactDetails, flags);
		dest.writeString(this.companyId);
		// Null status and, below, null template go out as -1, which the Parcel constructor maps
		// back to null.
		dest.writeInt(this.shopStatus == null ? -1 : this.shopStatus.ordinal());
		dest.writeSerializable(this.shopFilters);
		dest.writeSerializable(this.subTypes);
		dest.writeParcelable(this.weeklyBusinessHour, flags);
		dest.writeString(this.informationUrl);
		dest.writeByte((byte) (this.orderLaterEnable ? 1 : 0));
		dest.writeString(this.operationStatus);
		dest.writeLong(this.maxOrderLaterTime);
		dest.writeInt(this.productViewTemplate != null ? this.productViewTemplate.ordinal() : -1);
		dest.writeString(this.currencyCode);
		dest.writeString(this.groupId);
		dest.writeInt(this.preorderInterval);
		dest.writeParcelable(this.minimumOrderAmount, flags);
		// Written last, so the constructor must read it last.
		dest.writeByte((byte) (this.shopNotFull ? 1 : 0));
	}

	@Override
	public boolean equals(Object obj) {
		// An identical reference short-circuits; otherwise equality means identical parcelled
		// bytes, so every field written in writeToParcel, shopNotFull included, takes part.
		if(this == obj) {
			return true;
		}

		if(!(obj instanceof Shop)) {
			return false;
		}

		byte[] thisBytes = BundleUtils.toByteArray(this);

		byte[] otherBytes = BundleUtils.toByteArray(obj);

		return Arrays.equals(thisBytes, otherBytes);
	}

	@Override
	public int hashCode() {
		// Uses only the id; a null id hashes to 0.
		String id = getId();
		return id != null ? id.hashCode() : 0;
	}

	public boolean canPickup() {
		// Same test as supportsPickup.
		return getPickupInformation() != null;
	}

	/**
	 * This method will help in deciding whether we have to display a error message saying that
	 * delivery distribution is not available and a suggestion message to switch to Pick Up.
	 *
	 * @param distributionType
	 * delivery distribution Type
	 * @param address
	 * delivery address
	 * @param restrictToDate
	 * if true, availability is checked without taking the address into account
	 * @return whether pick up only message should be shown or not
	 */
	public boolean shouldDisplayPickUpOnlyError(
			DistributionType distributionType,
			Address address,
			boolean restrictToDate) {
		ShopAvailability pickupOpeningAvailability;
		ShopAvailability deliveryOpeniningAvailability;

		// restrictToDate chooses the address-free availability checks; otherwise both types are
		// checked against the given address.
		if (restrictToDate) {
			pickupOpeningAvailability = getOpeningAvailability(DistributionType.PICK_UP);
			deliveryOpeniningAvailability = getOpeningAvailability(DistributionType.DELIVERY);
		} else {
			pickupOpeningAvailability = getOpeningAvailabilityForAddress(
					DistributionType.PICK_UP,
					address
			);

			deliveryOpeniningAvailability = getOpeningAvailabilityForAddress(
					DistributionType.DELIVERY,
					address
			);
		}

		// True only when delivery is requested, delivery is in any state other than Open, and
		// pickup is Open. For example, delivery TakingPreorders with pickup Open gives true, while
		// both Open gives false.
		return distributionType == DistributionType.DELIVERY
				&& !(deliveryOpeniningAvailability instanceof ShopAvailability.Open)
				&& pickupOpeningAvailability instanceof ShopAvailability.Open;
	}
}
