package com.cyvivex.golo.golocal.environment;

import com.cyvivex.ordering.client.spi.ClientEnvironment;
import com.cyvivex.ordering.common.spi.EnvironmentLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers prod, then local. With two entries the environment screen asks which one to use.
 */
public class GoloEnvironmentLoader implements EnvironmentLoader<ClientEnvironment> {
    @Override
    public List<ClientEnvironment> load() {
        List<ClientEnvironment> environments = new ArrayList<>();

        // Prod stays first: indexOf(prod) must find it before local.
        environments.add(new GoloEnvironmentProd());

        // Local reads its gateway address at init and asks for a new one when selected.
        environments.add(new GoloEnvironmentLocal());

        return environments;
    }
}
