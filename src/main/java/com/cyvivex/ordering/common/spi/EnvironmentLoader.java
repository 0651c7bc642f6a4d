/*
 * Supplies the list of environments of a given type that can be chosen from.
 */
package com.cyvivex.ordering.common.spi;

import java.util.List;

public interface EnvironmentLoader<T extends OrderingEnvironment> {

    public List<T> load();
}
