/*
 * Core settings extended with the base URL used for coupon requests.
 */
package com.cyvivex.coupons.spi;

import com.cyvivex.core.spi.CoreEnvironment;
import com.cyvivex.core.spi.CoreSettings;

public interface CouponSettings<T extends CoreEnvironment> extends CoreSettings<T> {
    String getBaseCouponsUrl();
}
