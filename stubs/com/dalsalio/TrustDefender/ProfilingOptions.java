// Stand-in for the bundled TrustDefender library's ProfilingOptions (the library's own source can't
// compile): what a profile request is made with.
package com.dalsalio.TrustDefender;

import android.location.Location;

public class ProfilingOptions {
    private Location location;

    public ProfilingOptions setLocation(Location location) {
        this.location = location;
        return this;
    }
}
