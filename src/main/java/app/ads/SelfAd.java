/*
 * Holds one self-promoted ad's settings and its AdItem list, and decides which items are usable
 * from per-item records in AdManager's file cache. Each method builds the record key the same way:
 * AdLoadState.buildKey with AdManager.domain, the app key prefix and the item key. The pick
 * methods both read and write these records. hasAvailableItem and isAvailable only read them.
 * resolveLink uses the same key building to turn a relative link into a full key.
 */
package app.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelfAd {
    public String name;
    public String type;
    public String key;
    /**
     * A raw List: every method here casts each element to AdItem, so an element of any other type
     * throws ClassCastException when it is reached.
     */
    public List items;
    public MarketInfo schedule;

    public String resource;
    public String url;
    public String view;
    public String panel;

    public String title;
    public String desc;
    public String cat;
    public String link;
    public String label;
    public String packages;
    public String targetUrl;
    public String text;
    public String image;
    public String icon;
    public String extra;
    public String color;
    public String button;
    public String begin;
    public String end;
    public String reason;
    public String sound;
    public int priority;
    /**
     * A newly constructed ad has level 1 and enabled false until a caller sets them; every String
     * field and items start as null.
     */
    public int level = 1;
    public boolean enabled = false;


    public SelfAd() {
    }

    /**
     * Picks at random among items whose key is already recorded. An unrecorded item is recorded
     * now and skipped, so it becomes eligible on a later call. Returns null when none qualifies.
     */
    public AdItem pickItem() {
        // Candidates are collected fresh on each call, so the result reflects the cache records as
        // they stand right now.
        List list = new ArrayList();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                AdItem item = (AdItem) items.get(i);
                // The key must match the one the availability checks build; if one method changes
                // it, records written here stop matching reads elsewhere.
                String id = AdLoadState.buildKey(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), item.key);
                boolean recorded = AdManager.getFileCache().isRecorded(id);
                if (recorded) {
                    list.add(item);
                } else {
                    // Recording here is a side effect of picking. Example: with items A (recorded)
                    // and B (not), the first call can only return A and records B; the next call
                    // picks between A and B.
                    AdManager.getFileCache().saveRecord(id);
                }
            }
        }

        AdItem adItem = null;
        if (list.size() > 0) {
            // nextInt(n) returns 0 to n-1, so with three candidates each has a one-in-three
            // chance.
            Random rand = new Random();
            int index = rand.nextInt(list.size());
            adItem = (AdItem) list.get(index);
        }

        return adItem;
    }

    /**
     * True if any item's key is recorded; unlike the pick methods, it records nothing.
     */
    public boolean hasAvailableItem() {
        // Returns on the first recorded item; a null or empty list gives false without touching
        // the cache.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                AdItem item = (AdItem) items.get(i);
                String id = AdLoadState.buildKey(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), item.key);
                boolean recorded = AdManager.getFileCache().isRecorded(id);
                if (recorded) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Follows the same record-then-pick flow as pickItem. It returns null when no item of these
     * two types is recorded yet, even if items of other types are.
     */
    public AdItem pickLocalOrSplash() {
        List list = new ArrayList();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                AdItem item = (AdItem) items.get(i);
                // Only items of type "l" or "s" are considered or recorded.
                if (!"l".equals(item.type) && !"s".equals(item.type))
                    continue;

                String id = AdLoadState.buildKey(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), item.key);
                boolean recorded = AdManager.getFileCache().isRecorded(id);
                if (recorded) {
                    list.add(item);
                } else {
                    AdManager.getFileCache().saveRecord(id);
                }
            }
        }

        AdItem adItem = null;
        if (list.size() > 0) {
            Random rand = new Random();
            int index = rand.nextInt(list.size());
            adItem = (AdItem) list.get(index);
        }

        return adItem;
    }

    /**
     * Same selection and recording as pickItem, across all item types.
     */
    public AdItem pickAnyItem() {
        List list = new ArrayList();

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                AdItem item = (AdItem) items.get(i);
                String id = AdLoadState.buildKey(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), item.key);
                boolean recorded = AdManager.getFileCache().isRecorded(id);
                if (recorded) {
                    list.add(item);
                } else {
                    AdManager.getFileCache().saveRecord(id);
                }
            }
        }

        AdItem adItem = null;
        if (list.size() > 0) {
            Random rand = new Random();
            int index = rand.nextInt(list.size());
            adItem = (AdItem) list.get(index);
        }

        return adItem;
    }

    /**
     * Same check as hasAvailableItem; AdGroup uses it to choose between primary and backup.
     */
    public boolean isAvailable() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                AdItem item = (AdItem) items.get(i);
                String id = AdLoadState.buildKey(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), item.key);
                boolean recorded = AdManager.getFileCache().isRecorded(id);
                if (recorded) {
                    return true;
                }
            }
        }

        return false;
    }

    public String resolveLink() {
        if (!TextUtils.isEmpty(link)) {
            if (link.indexOf("http://") == -1 && link.indexOf("https://") == -1) {
                return AdLoadState.buildKey(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), link);
            } else {
                return link;
            }
        }

        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
