// Stand-in for Play services' location listener (Play services can't run here): told each location
// the fused location source delivers.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
