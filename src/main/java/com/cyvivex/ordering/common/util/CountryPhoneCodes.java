package com.cyvivex.ordering.common.util;

import android.content.Context;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.cyvivex.core.util.Countries;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.model.CountryCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryPhoneCodes {
    /**
     * Slot 0 holds the ordered List<CountryCode> and slot 1 the map from phone code to first
     * position. loadCache always fills both together.
     */
    private static @Nullable LruCache<Integer, Object> cache;
    /**
     * The language the cache was built for. Display names are localized, so a change of default
     * language forces a rebuild.
     */
    private static String cachedLanguage;

    /**
     * Returns a list of all available country phone codes. Canada and the United States come
     * first, followed by the other countries sorted by name.
     *
     * The list items hold the country display name and its phone code.
     *
     * @param context Used to load the full country list
     * @return a list containing the country phone codes.
     */
    public static List<CountryCode> getCountryPhoneCodesList(final @NonNull Context context) {
        final String language = Locale.getDefault().getLanguage();
        // Check if cache exists and language has not changed.
        if (cache == null || cache.get(0) == null || ((List)cache.get(0)).size() <= 0 ||  cachedLanguage == null || ( !language.equals( cachedLanguage ))) {
            loadCache(context, language);
        }
        return (List<CountryCode>) cache.get(0);
    }

    /**
     * Gets a map containing the position of the first occurrence of each phone code
     * in the list returned by {@link #getCountryPhoneCodesList(Context)}.
     *
     * @param context Used to load the full country list
     * @return a map with the phone code as the key and its position within the full list
     * as the value.
     */
    public static Map<String, Integer> getCountryCodePositionMap(final @NonNull Context context)
    {
        final String language = Locale.getDefault().getLanguage();
        // Check if cache exists and language has not changed.
        if ( cache == null || cache.get(1) == null || ((Map<String,Integer>)cache.get(1)).size() <= 0 || cachedLanguage == null || ( !language.equals( cachedLanguage ))) {
            loadCache(context, language);
        }
        return (Map<String, Integer>) cache.get(1);
    }

    /**
     * Builds the country phone code list and the phone code position map, and caches them
     * for the given language.
     *
     * @param context Used to load the full country list
     * @param language the language the cache is built for
     */
    private static void loadCache(final @NonNull Context context, final String language) {
        // The arrays are parallel: phoneCodeArr[i] belongs to the region code in countryArr[i].
        final String[] countryArr = context.getResources().getStringArray(R.array.country_name_option);
        final String[] phoneCodeArr = context.getResources().getStringArray(R.array.country_code_option);
        // Display names are kept by index, so the deferred top entries can be built after the
        // sort.
        final String[] countryCodes = new String[countryArr.length];
        final List<CountryCode> countryPhoneCodesList = new ArrayList<>();
        final List<Integer> indexPutToTop = new ArrayList<>();
        final Map<String,Integer> countryCodePositionMap = new ArrayMap<>();

        for (int i = 0; i < countryArr.length; i++) {
            //countryArr[i] is regionCode, i.e: HK, CN, JP, GB...
            countryCodes[i] = Countries.getCountryDisplayName(countryArr[i]);
            // Put Canada and the US into the top portion of list.
            if (countryArr[i].equals(Locale.CANADA.getCountry()) ||
                countryArr[i].equals(Locale.CANADA_FRENCH.getCountry()) ||
                countryArr[i].equals(Locale.US.getCountry())) {
                indexPutToTop.add(i);
            } else {
               countryPhoneCodesList.add(new CountryCode(countryCodes[i], phoneCodeArr[i]));
            }
        }
        Collections.sort(countryPhoneCodesList, new CountryPhoneCodeComparator());

        // Inserting at i keeps the top entries in resource order. For example, if CA comes before
        // US in the array, CA goes to index 0 and US to index 1.
        for ( int i = 0; i < indexPutToTop.size(); i++) {
            countryPhoneCodesList.add(i, new CountryCode(countryCodes[indexPutToTop.get(i)], phoneCodeArr[indexPutToTop.get(i)]));
        }

        // Cache the first position of each phone code
        for ( int i = 0; i < countryPhoneCodesList.size(); i++) {
            // Only the first index is kept. A code shared by several countries, such as Canada's
            // and the US's, therefore maps to the top-of-list entry.
            if (!countryCodePositionMap.containsKey(countryPhoneCodesList.get(i).getCountryPhoneCode()))
                countryCodePositionMap.put(countryPhoneCodesList.get(i).getCountryPhoneCode(),i);
        }
        // Recreate cache
        cache = new LruCache<>(countryPhoneCodesList.size());
        cache.put(0, countryPhoneCodesList);
        cache.put(1, countryCodePositionMap);
        // Recorded last, so the language is only stored once both slots are filled.
        cachedLanguage = language;
    }
}
