// Stand-in for icepick's Bundler (icepick 3.x is not served here).
package icepick;

import android.os.Bundle;

public interface Bundler<T> {
    void put(String key, T value, Bundle bundle);

    T get(String key, Bundle bundle);
}
