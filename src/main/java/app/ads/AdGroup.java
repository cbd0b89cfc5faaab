/*
 * pickUnit chooses which of two SelfAd objects to serve: an available primary wins and is also
 * copied into backup, so it stays the fallback later. Otherwise an available backup is used, and
 * otherwise the primary is returned even when unavailable. It returns null only when primary is
 * null and backup is unavailable.
 */
package app.ads;

import java.util.List;

public class AdGroup {
    public String name;
    public SelfAd primary;
    public SelfAd backup;
    public String tag;
    public List units;

    public AdGroup() {
    }

    public SelfAd pickUnit() {
        SelfAd group = null;
        if (primary != null && primary.isAvailable()) {
            backup = primary; // buffer primary
            group = primary;
        } else if (backup != null && backup.isAvailable()) {
            group = backup;
        } else if (primary != null) {
            group = primary;
        }

        return group;
    }
}
