/*
 * Holds a street-style delivery address that is filled from JSON through the Gson field names,
 * copied through a Parcel, and turned into display text, map searches, geocoding requests and URL
 * filter parameters. Most string getters turn null into an empty string, and the formatting and
 * completeness checks build on those getters rather than on the raw fields. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, each after the superclass's own
 * data. The location travels two ways: as a Serializable in the Parcel and as a Parcelable in the
 * state Bundle.
 */
package com.cyvivex.ordering.common.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Set;
import java.util.regex.Pattern;

public class CityAddress extends AbstractAddress implements Address {

	private String id;

	@SerializedName("address1")
	private String addressOne;

	@SerializedName("address2")
	private String addressTwo;

	@SerializedName("postal_code")
	private String postalCode;

	@SerializedName("country_code")
	private String countryCode;

	@SerializedName("state_code")
	private String stateCode;

	private String locality;

	private String countryName;

	private Location location;

	@SerializedName("note")
	private String instructions;

	/**
	 * Both flags travel through the Parcel as single bytes, 1 for true and 0 for false.
	 */
	private boolean userConfirmed;
	private boolean savedAddress;

	public CityAddress() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddressOne() {
		return addressOne == null ? "" : addressOne;
	}

	public void setAddressOne(String address) {
		this.addressOne = address;
	}

	public String getAddressTwo() {
		return addressTwo == null ? "" : addressTwo;
	}

	public void setAddressTwo(String addressTwo) {
		this.addressTwo = addressTwo;
	}

	public String getPostalCode() {
		return postalCode == null ? "" : postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountryCode() {
		return countryCode == null ? "" : countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLocality() {
		return locality == null ? "" : locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	/**
	 * Unlike the other string getters this one returns null when no state code is set, so the
	 * region URL parameter can carry a null value.
	 */
	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getCountryName() {
		return countryName == null ? "" : countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	@Override
	public String getAddressCardTitle(Context context) {
		// This address type offers no card title, so callers get null.
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes its data first, which is why the matching constructor calls
		// super(in) before reading anything here.
		super.writeToParcel(dest, flags);

		dest.writeString(id);
		dest.writeString(addressOne);
		dest.writeString(addressTwo);
		dest.writeString(postalCode);
		dest.writeString(countryCode);
		dest.writeString(stateCode);
		dest.writeString(locality);
		dest.writeString(countryName);
		// Written as a Serializable here, while getAddressState stores the same object as a
		// Parcelable.
		dest.writeSerializable(location);
		dest.writeString(instructions);
		dest.writeByte((byte) (userConfirmed ? 1 : 0));
        dest.writeByte((byte) (savedAddress ? 1 : 0));
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; adding or moving a field on only
	 * one side shifts every later read onto the wrong field.
	 */
	protected CityAddress(Parcel in) {
		super(in);

		this.id = in.readString();
		this.addressOne = in.readString();
		this.addressTwo = in.readString();
		this.postalCode = in.readString();
		this.countryCode = in.readString();
		this.stateCode = in.readString();
		this.locality = in.readString();
		this.countryName = in.readString();
		this.location = (Location) in.readSerializable();
		this.instructions = in.readString();
		this.userConfirmed = in.readByte() != 0;
        this.savedAddress = in.readByte() != 0;
	}

	public static final Parcelable.Creator<CityAddress> CREATOR = new Parcelable.Creator<CityAddress>() {
		public CityAddress createFromParcel(Parcel source) {
			return new CityAddress(source);
		}

		public CityAddress[] newArray(int size) {
			return new CityAddress[size];
		}
	};

	public String formatAddressForLocationSearch(Context context) {
		// Uses only the first line, locality and postal code, and leaves out the second address
		// line and the country.
		return formatJoinedParts(context, getAddressOne(), getLocality(), getPostalCode());
	}

	@Override
	public String formatOneLineAddress(Context context) {
		// For example, with address one "12 Main St", locality "Springfield" and postal code
		// "12345", this joins the formatted street line with the other two parts using the comma
		// separator resource.
		return formatJoinedParts(context, formatLineOne(context), getLocality(), getPostalCode());
	}

	@Override
	public String[] formatTwoLineAddress(Context context) {
		// The first element is the combined street line and the second joins locality and postal
		// code.
		return new String[] {formatLineOne(context), formatJoinedParts(context, getLocality(), getPostalCode())};
	}

	/**
	 * When both lines are set they are combined through a format resource; otherwise at least one
	 * is empty, so concatenating them gives whichever one is set, or an empty string when neither
	 * is.
	 */
	private String formatLineOne(Context context) {
		String lineOne = getAddressOne();
		String lineTwo = getAddressTwo();
		boolean lineOneEmpty = lineOne.isEmpty();
		boolean lineTwoEmpty = lineTwo.isEmpty();

		if (!lineOneEmpty && !lineTwoEmpty) {
			return context.getString(R.string.fe_label_address_line_one_format, lineOne, lineTwo);
		} else {
			return lineTwo + lineOne;
		}
	}

	private String formatJoinedParts(Context context, String... parts) {
		// A new Util is created and the separator is read from a string resource on every call.
		return new Util().nullableJoin(context.getString(R.string.fe_label_comma_placeholder), parts);
	}

	@Override
	public String getDeliveryRangeId() {
		// The postal code is the delivery range key, so an unset postal code yields an empty
		// string here.
		return getPostalCode();
	}

	@Override
	public boolean isDeliveryAddressComplete() {
		// The pattern is compiled again on every call.
		Pattern rangeRegex = Pattern.compile("[0-9]+-[0-9]+");
		String addressOne = getAddressOne();

		// The empty check on addressOne comes first, so charAt(0) is never reached on an empty
		// string. For example "12 Main St" passes, "Main St 12" fails the leading-digit rule, and
		// "12-14 Main St" fails because find locates "12-14" anywhere in the line.
		return !addressOne.isEmpty() &&
				!getPostalCode().isEmpty() &&
				!getLocality().isEmpty() &&
				!getCountryCode().isEmpty() &&
				// The first address line has to start with a digit.
				Character.isDigit(addressOne.charAt(0)) &&
				// The first address line must not contain a dashed number range.
				!rangeRegex.matcher(addressOne).find();
	}

	@Override
	public void showOnMap(Context context) throws ActivityNotFoundException {
		// The geo URI points at 0,0 and passes the URL-encoded one-line address as the q query for
		// the map app to search; startActivity throws ActivityNotFoundException when no installed
		// app handles the URI.
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(formatOneLineAddress(context))));

		context.startActivity(mapIntent);
	}

	public int getSmallIcon() {
		return -1;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return this.location;
	}

	@Override
	public void setUserConfirmed(boolean userConfirmed) {
		this.userConfirmed = userConfirmed;
	}

  @Override
  public boolean isUserConfirmed() {
    return userConfirmed;
  }

	@Override
	public void setAsSavedAddress(boolean savedAddress) {
		this.savedAddress = savedAddress;
	}

	/**
	 * Bundle key under which getAddressState stores the location and applyAddressState reads it
	 * back.
	 */
	private static final String PARAM_LOCATION = "com.cyvivex.ordering.address.LOCATION";

	@Override
	public Bundle getAddressState() {
		// Adds to the superclass's bundle instead of replacing it, so the inherited state is kept
		// alongside the location.
		Bundle state = super.getAddressState();

		state.putParcelable(PARAM_LOCATION, location);
		return state;
	}

	@Override
	public void applyAddressState(Bundle state) {
		super.applyAddressState(state);

		// If the bundle has no entry under PARAM_LOCATION, location becomes null and any earlier
		// value is dropped.
		location = (Location) state.getParcelable(PARAM_LOCATION);
	}

  @Override
  public boolean isSavedAddress() {
    return savedAddress;
	}

	@Override
	public boolean shouldAskUserToConfirm() {
		// A city address always asks for confirmation, unlike ConventionAddress, which never does.
		return true;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	@Override
	public String getInstructions() {
		return instructions;
	}

  @Override
  public boolean supportsDeliveryInstructions() {
    return true;
  }

  @Override
  public boolean isDeliveryAddressSearchableOnMap() {
    return true;
  }

  @Override
  public Location calculateCoordinates(Context context) throws OrderingException {
    try {
      // Geocoding failures that surface as IOException are wrapped in OrderingException, with this
      // address's toString in the message.
      return Util.getLocationFromAddress(context, this);
    } catch (IOException e) {
      throw new OrderingException("Failed to get coordinates for an address[" + this + "]", e);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void setAddressType() {
    // Marks this instance as a CITY address through the inherited addressType field.
    addressType = AddressType.CITY;
  }

  @Override
  public String getChangeAddressIntentAction() {
    return "com.cyvivex.ordering.address.START_CHANGE_CITY_ADDRESS";
  }

  @Override
  public Set<UrlParam> getUrlParams() {
    // Adds to the set built by the superclass, so the base parameters stay in the result.
    Set<UrlParam> params = super.getUrlParams();
    params.add(new SimpleUrlParam() {
      @Override
      public Object getParamValue() {
        // Each parameter reads its value when getParamValue is called, not when it is added, so
        // later changes to the address show up in the value it returns.
        return CityAddress.this.getPostalCode();
      }

      @Override
      public String getParamName() {
        return "filter[distribution_target]";
      }
    });
    params.add(new SimpleUrlParam() {
      @Override
      public Object getParamValue() {
        return CityAddress.this.getStateCode();
      }

      @Override
      public String getParamName() {
        return "filter[distribution_target_region]";
      }
    });
    params.add(new SimpleUrlParam() {
      @Override
      public Object getParamValue() {
        return CityAddress.this.getCountryCode();
      }

      @Override
      public String getParamName() {
        return "filter[distribution_target_country]";
      }
    });
    return params;
  }
}
