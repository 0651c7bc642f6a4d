package com.cyvivex.core.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The <code>Countries</code> class contains utility methods for accessing country codes and names.
 */
public class Countries {

    /**
     * Country codes by display name.
     */
    private static Map<String, String> countryCodesByName;
    /**
     * Display names by code.
     */
    private static Map<String, String> displayNamesByCode;
    /**
     * The current language.
     */
    private static String currentLanguage;

    static {
        // Loaded once at class init so both maps exist before any call. currentLanguage stays null
        // here, so the first public call loads them again.
        loadCountries();
    }

    /**
     * Get the country codes by display name.
     *
     * @return A map of country codes (<code>String</code>) by display name.
     */
    public static Map<String, String> getCountriesByDisplayName() {
        refreshForLocale();
        // Returns the live map. A language change replaces it with a new map rather than updating
        // this one.
        return Countries.countryCodesByName;
    }

    /**
     * Get country name based on the short country code.
     *
     * @param countryCode The ISO country code.
     * @return The full name of the country based on the provided country code.
     */
    public static String getCountryDisplayName(String countryCode) {
        refreshForLocale();
        // A null code yields "". A code with no entry is returned unchanged.
        String countryName = countryCode != null ? Countries.displayNamesByCode.get(countryCode) : "";
        return countryName != null ? countryName : countryCode;
    }

    /**
     * Get the country code for the given country display name.
     *
     * @param countryDisplayName The human readable country name.
     * @return The ISO country code for the given country display name.
     */
    public static String getCountryCode(String countryDisplayName) {
        refreshForLocale();
        // Both a null name and an unknown name yield "".
        String code = countryDisplayName != null ? Countries.countryCodesByName.get(countryDisplayName) : "";
        return code == null ? "" : code;
    }

    /**
     * Refresh the country data when the default locale language is changed.
     */
    private static void refreshForLocale() {
        String language = Locale.getDefault().getLanguage();
        // Reloads only when the default locale's language differs from the one last loaded.
        if (Countries.currentLanguage == null || !language.equals(Countries.currentLanguage)) {
            Countries.currentLanguage = language;
            Countries.loadCountries();
        }
    }

    /**
     * Load the country data for the current language.
     */
    private static void loadCountries() {
        String[] codes = Locale.getISOCountries();
        Countries.displayNamesByCode = new HashMap<>();
        // Display names are sorted with Canada first, then the US, then all others in plain String
        // order. Example: "Canada", "United States", "Afghanistan", "Albania".
        Countries.countryCodesByName = new TreeMap<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return this.compareCountryNames((String) o1, (String) o2);
            }

            public int compareCountryNames(String c1, String c2) {
                // Weights lie in -2..0, so this subtraction cannot overflow.
                int diff = getCountryWeight(c1) - getCountryWeight(c2);
                return diff == 0 ? c1.compareTo(c2) : diff;
            }

            /** Sort Canada first and the US second, ahead of all other countries. */
            private int getCountryWeight(String c) {
                if (c.equals(Locale.CANADA.getDisplayCountry())) {
                    return -2;
                } else if (c.equals(Locale.US.getDisplayCountry())) {
                    return -1;
                }
                return 0;
            }
        });
        for (String code : codes) {
            // Empty language, so getDisplayCountry renders the name in the default locale.
            Locale locale = new Locale("", code);
            Countries.displayNamesByCode.put(locale.getCountry(), locale.getDisplayCountry());
            // If two codes share a display name, the later code replaces the earlier one in this
            // map.
            Countries.countryCodesByName.put(locale.getDisplayCountry(), locale.getCountry());
        }
    }
}
