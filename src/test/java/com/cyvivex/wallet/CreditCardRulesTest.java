/*
 * Exercises the card rules with no screen involved. Numbers are validated through
 * AddCreditCardFragment, and types are detected and numbers grouped through CreditCardType. Date
 * text comes from ExpiryDateFormatter, expiry checks from Util and CreditCard, and the masked
 * display name from CreditCard. detect looks up a type by trying each enum pattern in turn.
 * expiryIn builds expiries relative to the current month, so those cases hold whatever the run
 * date.
 */
package com.cyvivex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvivex.wallet.fragment.AddCreditCardFragment;
import com.cyvivex.wallet.model.CardExpiry;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.CreditCardType;
import com.cyvivex.wallet.model.PaymentMethod;
import com.cyvivex.wallet.util.ExpiryDateFormatter;
import com.cyvivex.wallet.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The card rules: number checks (Luhn), type detection from the first digits, number grouping,
 * expiry formatting, expiry status and the masked number shown for a saved card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WalletTestApplication.class)
public class CreditCardRulesTest {

    /**
     * Returns the first type, in enum order, whose pattern matches the whole string, since
     * String.matches needs a full match, or null when none does; "4111 1111 1" matching VISA shows
     * the patterns accept further digits and spaces.
     */
    private static CreditCardType detect(String number) {
        for (CreditCardType type : CreditCardType.values()) {
            if (number.matches(type.getRegexPattern())) {
                return type;
            }
        }
        return null;
    }

    @Test
    public void cardNumbersPassOnlyTheLuhnCheck() {
        // Luhn worked example: in 4242424242424242, doubling every second digit from the right
        // turns each 4 into 8, giving 8 × 8 + 8 × 2 = 80, a multiple of 10.
        assertTrue(AddCreditCardFragment.checkCardNumberValidation("4242424242424242"));
        assertTrue(AddCreditCardFragment.checkCardNumberValidation("5555555555554444"));
        assertTrue(AddCreditCardFragment.checkCardNumberValidation("378282246310005"));
        // Changing only the last digit to 1 brings the sum to 79, so the check fails.
        assertFalse(AddCreditCardFragment.checkCardNumberValidation("4242424242424241"));
        // A null number is rejected, not thrown on.
        assertFalse(AddCreditCardFragment.checkCardNumberValidation(null));
    }

    @Test
    public void cardTypeComesFromTheFirstDigits() {
        assertEquals(CreditCardType.VISA, detect("4111"));
        assertEquals(CreditCardType.VISA, detect("4111 1111 1"));
        assertEquals(CreditCardType.MASTER, detect("5105"));
        assertNull(detect("5605"));
        assertEquals(CreditCardType.AMERICAN_EXPRESS, detect("3782"));
        assertEquals(CreditCardType.DISCOVER, detect("6011"));
        assertEquals(CreditCardType.DINERS_CLUB, detect("3056"));
        // Three digits are too few for any pattern, even with the VISA leading 4.
        assertNull(detect("411"));
        assertNull(detect("1234"));

        assertEquals(16, CreditCardType.VISA.getMaximumCardLength());
        assertEquals(15, CreditCardType.AMERICAN_EXPRESS.getMaximumCardLength());
        assertEquals(14, CreditCardType.DINERS_CLUB.getMaximumCardLength());
        assertEquals(3, CreditCardType.MASTER.getCVVLength());
        assertEquals(4, CreditCardType.AMERICAN_EXPRESS.getCVVLength());
    }

    @Test
    public void numbersAreGroupedByTheTypePattern() {
        assertEquals("4111 1111 1111 1111", CreditCardType.VISA.formatCardNumber("4111111111111111"));
        // Existing spaces are dropped before the number is regrouped 4-4-4-4.
        assertEquals("4111 1111 1111 1111", CreditCardType.VISA.formatCardNumber("4111 11111111 1111"));
        assertEquals("4111", CreditCardType.VISA.formatCardNumber("4111"));
        // A partial number is grouped as far as it goes, so the fifth digit opens the second
        // group.
        assertEquals("4111 2", CreditCardType.VISA.formatCardNumber("41112"));
        // AMERICAN_EXPRESS groups 4-6-5 and DINERS_CLUB 4-6-4.
        assertEquals("3782 822463 10005", CreditCardType.AMERICAN_EXPRESS.formatCardNumber("378282246310005"));
        assertEquals("3056 930902 5904", CreditCardType.DINERS_CLUB.formatCardNumber("30569309025904"));
    }

    @Test
    public void expiryIsShownAsTwoDigitMonthAndYear() {
        Context context = RuntimeEnvironment.getApplication();
        // The month is zero-padded to two digits, and the long form keeps the full year.
        assertEquals("05/2027", ExpiryDateFormatter.format(context, 5, 2027));
        assertEquals("11/2030", ExpiryDateFormatter.format(context, new CardExpiry(11, 2030)));
        assertEquals("05/27", ExpiryDateFormatter.formatShort(context, new CardExpiry(5, 2027)));
        // The short form keeps the last two digits of the year, so 2105 shows as 05.
        assertEquals("01/05", ExpiryDateFormatter.formatShort(context, new CardExpiry(1, 2105)));
    }

    @Test
    public void expiryStatusCountsMonthsFromNow() {
        Calendar now = Calendar.getInstance();
        CreditCard card = new CreditCard("1111", CreditCardType.VISA);

        CardExpiry lastMonth = expiryIn(now, -1);
        CardExpiry thisMonth = expiryIn(now, 0);
        CardExpiry nextMonth = expiryIn(now, 1);
        CardExpiry inTwoMonths = expiryIn(now, 2);

        assertTrue(Util.isCardExpired(lastMonth));
        // A card is still valid during its expiry month.
        assertFalse(Util.isCardExpired(thisMonth));
        assertEquals(PaymentMethod.CardExpirationStatus.EXPIRED, card.getExpirationStatus(lastMonth));
        // EXPIRING_SOON covers the expiry month and the month before it; two months ahead is
        // NOT_EXPIRED.
        assertEquals(PaymentMethod.CardExpirationStatus.EXPIRING_SOON, card.getExpirationStatus(thisMonth));
        assertEquals(PaymentMethod.CardExpirationStatus.EXPIRING_SOON, card.getExpirationStatus(nextMonth));
        assertEquals(PaymentMethod.CardExpirationStatus.NOT_EXPIRED, card.getExpirationStatus(inTwoMonths));

        Context context = RuntimeEnvironment.getApplication();
        card.setCardExpiry(lastMonth);
        // An expired card cannot be selected, but one in its expiry month can.
        assertFalse(card.isSelectable(context));
        card.setCardExpiry(thisMonth);
        assertTrue(card.isSelectable(context));
    }

    @Test
    public void savedCardsShowAMaskedNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // VISA shows three groups of four bullets, then the last four digits.
        assertEquals("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 1234",
                new CreditCard("1234", CreditCardType.VISA).formatDisplayName(context));
        // AMERICAN_EXPRESS keeps its 4-6-5 shape, so the last group is one bullet plus the four
        // digits.
        assertEquals("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022\u2022\u2022 \u20221234",
                new CreditCard("1234", CreditCardType.AMERICAN_EXPRESS).formatDisplayName(context));
        // With no type, a single group of four bullets precedes the digits.
        assertEquals("\u2022\u2022\u2022\u2022 1234", new CreditCard("1234", null).formatDisplayName(context));
    }

    private static CardExpiry expiryIn(Calendar now, int months) {
        // The clone leaves the shared now untouched, so all four expiries come from the same
        // instant.
        Calendar c = (Calendar) now.clone();
        // Day 1 exists in every month, so adding months lands in the target month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        // Calendar.MONTH counts from zero, hence the +1; from December, months = 1 gives month 1
        // of the next year.
        return new CardExpiry(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }
}
