package com.cyvivex.ordering.client.screens;

import com.cyvivex.ordering.client.RecordingConnector;
import com.cyvivex.ordering.client.model.TipInformation;
import com.cyvivex.ordering.client.model.TipOption;
import com.cyvivex.ordering.common.model.DistributionType;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tips as the cart and the order summary handle them: the order's tip options come from the
 * server, show as percentage buttons followed by a custom amount, and the order's own tip decides
 * which one is selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApplication.class)
public class TipOptionsTest {

    private RecordingConnector connector;
    private TipInformation tips;

    private static String tip(int percentage, int cents) {
        return "{\"tip_percentage\":" + percentage + ",\"tip_value\":{\"decimal_value\":{\"base\":" + cents
                + ",\"scale\":2},\"currency_code\":\"CAD\"}}";
    }

    /**
     * The cart's checkout: the order's tip options are fetched and replace the tip information.
     */
    @Before
    public void loadTheOrdersTipOptions() throws Exception {
        Locale.setDefault(Locale.CANADA);
        connector = new RecordingConnector();
        connector.responses.put("getTipOptions",
                "{\"tip_options\":[" + tip(10, 250) + "," + tip(15, 375) + "," + tip(20, 500) + "]}");
        TipOption[] options = Orderers.withConnector(connector).getTipOptions("o1");
        tips = new TipInformation();
        tips.setTipPercentValues(options);
    }

    @Test
    public void theOrdersOptionsShowAsPercentagesFollowedByACustomAmount() {
        assertEquals("o1", connector.argumentsOf("getTipOptions")[0]);
        assertEquals(Arrays.asList("10%", "15%", "20%"), tips.getTipOptionDisplayStrings());
        assertEquals(2.50, tips.getTipOption(0).getTipValue(), 0.001);
        assertEquals(5.00, tips.getTipOption(2).getTipValue(), 0.001);
        // The custom amount comes last and starts at nothing.
        assertTrue(tips.getTipOption(3).isDollarAmountTip());
        assertEquals(0, tips.getTipOption(3).getTipValue(), 0.001);
    }

    @Test
    public void anOrderWithoutATipStartsOnTheFirstOptionForDeliveryAndOnNoneForPickup() {
        // No tip on the order: the first option becomes the default.
        tips.setDefaultTipOption(tips.getTipOption(0).getTipValue(), "CAD");

        TipOption delivery = tips.getDefaultTipOption(DistributionType.DELIVERY);
        assertEquals(10, delivery.getTipPercentage());
        assertEquals(0, tips.findPositionOfTipOptionInList(delivery));
        assertEquals(0, tips.getDefaultTipOption(DistributionType.PICK_UP).getTipValue(), 0.001);
    }

    @Test
    public void anOrdersTipMatchingAnOptionSelectsIt() {
        tips.setDefaultTipOption(3.75, "CAD");

        TipOption selected = tips.getDefaultTipOption(DistributionType.DELIVERY);
        assertEquals(15, selected.getTipPercentage());
        assertEquals(1, tips.findPositionOfTipOptionInList(selected));
    }

    @Test
    public void aCustomTipKeepsItsAmountAndSelectsTheCustomButton() {
        // A tip the user typed matches no option; the summary shows it on the custom button,
        // which it picks for any option with no percentage (-1) that is not in the list.
        tips.setDefaultTipOption(7.25, "CAD");

        TipOption custom = tips.getDefaultTipOption(DistributionType.DELIVERY);
        assertTrue(custom.isDollarAmountTip());
        assertEquals(-1, custom.getTipPercentage());
        assertEquals(7.25, custom.getTipValue(), 0.001);
        assertEquals("CAD", custom.getTipAmount().getCurrencyCode());
        assertEquals(-1, tips.findPositionOfTipOptionInList(custom));
    }
}
