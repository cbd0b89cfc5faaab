package app.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Picks an AdUnit per ad type from a map of AdUnit arrays, where weight -1 excludes a unit.
 */
public class WeightedAdPicker {
    private Map slotMap;

    private static WeightedAdPicker instance = new WeightedAdPicker();

    private WeightedAdPicker() {
    }

    public static WeightedAdPicker getInstance() {
        return instance;
    }

    public void setSlots(Map slots) {
        slotMap = slots;
    }

    public List getSlotItems(String adType) {
        List filtered = new ArrayList();
        if (slotMap != null && slotMap.containsKey(adType)) {
            AdUnit[] items = (AdUnit[]) slotMap.get(adType);
            if (items != null && items.length > 0) {
                for (AdUnit item : items) {
                    if (item.weight != -1)
                        filtered.add(item);
                }
            }
        }
        return filtered;
    }

    private int totalWeight(String adType) {
        int total = 0;
        if (slotMap != null) {
            AdUnit[] items = (AdUnit[]) slotMap.get(adType);
            if (items == null || items.length == 0) {
                return total;
            }
            for (AdUnit item : items) {
                if (item.weight != -1)
                    total += item.weight;
            }
        }
        return total;
    }

    /**
     * A target polled from AdConfig bypasses the weighted draw. With weights 2 and 3 the draw is
     * 0-4: the first unit is taken for 0-1 and the second for 2-4. With a total of 0 no unit is
     * taken.
     */
    public AdUnit pickWeighted(String adType) {
        if (!AdConfig.getInstance().isAllowedLoose(adType)) {
            return null;
        }
        AdUnit target = AdConfig.getInstance().pollTarget(adType);
        if (target == null) {
            int total = totalWeight(adType);
            int random = total > 0 ? new Random().nextInt(total) : 0;
            int i = 0;
            AdUnit[] units = (AdUnit[]) getSlotItems(adType).toArray(new AdUnit[0]);
            for (AdUnit u : units) {
                if (u.weight != -1) {
                    i += u.weight;
                    if (random < i) {
                        target = u;
                        break;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Strictly allowed types always get a self item. Otherwise a weighted pick is tried, then a
     * self item if isAllowed passes.
     */
    public AdUnit pickAd(String adType, String placement) {
        AdUnit unit = null;
        if (AdConfig.getInstance().isAllowedStrict(adType)) {
            unit = createSelfItem(adType, placement);
        } else {
            unit = getInstance().pickWeighted(adType);
            if (unit != null) {
                AdLog.log(unit.name, unit.type, "id = " + unit.unitId);
            }
            if (unit == null) {
                unit = getInstance().pickSelfFallback(adType, placement);
            }
        }
        return unit;
    }

    private AdUnit pickSelfFallback(String adType, String placement) {
        if (AdConfig.getInstance().isAllowed(adType)) {
            return createSelfItem(adType, placement);
        }
        return null;
    }

    private AdUnit createSelfItem(String adType, String placement) {
        AdUnit item = new AdUnit();
        item.name = "self";
        item.type = adType;
        item.placement = placement;
        AdLog.log(item.name, item.type, "self native of ad");
        return item;
    }
}
