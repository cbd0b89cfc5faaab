package app.ads;

import android.text.TextUtils;

import com.velriza.lib.SDKAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding parsed ad slots (AdGroup) and pending install records. No method is
 * synchronized, and slots and records are changed in place.
 */
public class AdRepository {
    private static AdRepository instance = new AdRepository();

    public List slots = new ArrayList();
    public List<InstallRecord> records = new ArrayList<>();
    public String version;

    private AdRepository() {
    }

    public static AdRepository getInstance() {
        return instance;
    }

    /**
     * Parses the ad config JSON into slots. Parsing runs only when "version" is empty or differs
     * from the last stored value. An exception outside a single item ends the parse, but the
     * groups added so far are kept.
     */
    public void load(String jsonString) {
        try {
            // This is computed once per load. It decides below whether the pubaccount filter
            // applies to install items.
            boolean matches = ConditionMatcher.matches(AdConfig.getInstance().getCtrlRules());
            List<String> installed = AdReporter.getInstalledPackages(AdManager.getInstance().getContext());
            JSONObject root = new JSONObject(jsonString);
            String ver = root.optString("version");
            if (TextUtils.isEmpty(ver) || !ver.equals(this.version)) {
                this.version = ver;
                this.slots.clear();
                // Localized keys are tried first. With language "de", "title_de" is used over
                // "title", and the same applies to sdesc and ldesc.
                String lang = Locale.getDefault().getLanguage();
                JSONArray groups = root.optJSONArray("result");
                for (int i = 0; i < groups.length(); i++) {
                    AdGroup group = new AdGroup();
                    JSONObject slot = (JSONObject) groups.get(i);
                    group.name = slot.optString("adtype");
                    group.tag = slot.optString("page");
                    JSONArray contents = slot.optJSONArray("contents");
                    List items = new ArrayList();
                    for (int j = 0; j < contents.length(); j++) {
                        JSONObject obj = (JSONObject) contents.get(j);
                        try {
                            SelfAd item = new SelfAd();
                            // JSON keys land in differently named fields: color holds pkgname,
                            // begin holds tasktype, end holds socialid, reason holds feature,
                            // priority holds coins, sound holds pubaccount and extra holds
                            // condition. Later filters rely on this mapping.
                            item.label = obj.optString("name");
                            if (obj.has("title_" + lang)) {
                                item.text = obj.optString("title_" + lang);
                            } else {
                                item.text = obj.optString("title");
                            }
                            if (obj.has("sdesc_" + lang)) {
                                item.image = obj.optString("sdesc_" + lang);
                            } else {
                                item.image = obj.optString("sdesc");
                            }
                            if (obj.has("ldesc_" + lang)) {
                                item.icon = obj.optString("ldesc_" + lang);
                            } else {
                                item.icon = obj.optString("ldesc");
                            }
                            item.extra = obj.optString("condition");
                            item.color = obj.optString("pkgname");
                            item.link = obj.optString("icon");
                            item.name = obj.optString("action");
                            item.url = obj.optString("uri");
                            item.button = obj.optString("weburl");
                            item.level = obj.optInt("weight");
                            item.begin = obj.optString("tasktype");
                            item.end = obj.optString("socialid");
                            item.reason = obj.optString("feature");
                            item.priority = obj.optInt("coins");
                            item.sound = obj.optString("pubaccount");
                            item.schedule = parseMarketInfo(obj.optJSONObject("market"));
                            // Only the install and follow tasktypes are kept. Items with any other
                            // tasktype are dropped.
                            if (AdManager.installType.equals(item.begin)) {
                                // When the ctrl rules match, an install item is skipped if both it
                                // and the config name a pubaccount and the two differ. An empty
                                // value on either side lets the item through.
                                if (matches) {
                                    String pubAccount = AdConfig.getInstance().pubAccount;
                                    if (!TextUtils.isEmpty(pubAccount)
                                            && !TextUtils.isEmpty(item.sound)
                                            && !AdConfig.getInstance().pubAccount.equals(item.sound)) {
                                        continue;
                                    }
                                }
                                // Install offers for packages already on the device are dropped
                                // here, and again in removeInstalled.
                                if (!installed.contains(item.color)) {
                                    JSONArray imgs = obj.optJSONArray("img");
                                    List adItems = new ArrayList();
                                    if (imgs != null && imgs.length() > 0) {
                                        for (int k = 0; k < imgs.length(); k++) {
                                            JSONObject imgObj = (JSONObject) imgs.get(k);
                                            String type = imgObj.optString("type");
                                            String resolution = imgObj.optString("resolution");
                                            // Resolution must be "WxH", so "720x1280" gives 720
                                            // and 1280. A non-numeric part throws
                                            // NumberFormatException, and the per-item catch then
                                            // skips the whole item.
                                            if (!TextUtils.isEmpty(resolution)) {
                                                String[] resParts = resolution.split("x");
                                                if (resParts.length == 2 && ImageSizeChecker.check(AdManager.getInstance().getContext(), Integer.parseInt(resParts[0]), Integer.parseInt(resParts[1]), type)) {
                                                    AdItem adItem = new AdItem();
                                                    adItem.type = type;
                                                    adItem.key = imgObj.optString("imgurl");
                                                    adItems.add(adItem);
                                                }
                                            }
                                        }
                                        if (adItems.size() > 0) {
                                            // One fitting image is chosen at random and saved
                                            // ahead of time.
                                            int idx = new Random().nextInt(adItems.size());
                                            String imgUrl = AdLoadState.buildUrl(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), ((AdItem) adItems.get(idx)).key);
                                            AdManager.getFileCache().saveImage(imgUrl);
                                        }
                                        // If no image passes the size check, one raw entry is
                                        // picked at random so the offer still has an image. This
                                        // is reachable only when img is non-empty. Without an img
                                        // array, items stays empty.
                                        if (adItems.size() == 0) {
                                            JSONObject randomImg = (JSONObject) imgs.get(new Random().nextInt(imgs.length()));
                                            AdItem fallbackItem = new AdItem();
                                            fallbackItem.type = randomImg.optString("type");
                                            fallbackItem.key = randomImg.optString("imgurl");
                                            adItems.add(fallbackItem);
                                        }
                                    }
                                    item.items = adItems;
                                    item.link = item.resolveLink();
                                    AdManager.getFileCache().saveLink(item.link);
                                    items.add(item);
                                }
                            } else if (AdManager.followType.equals(item.begin)) {
                                item.link = item.resolveLink();
                                AdManager.getFileCache().saveLink(item.link);
                                items.add(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    group.units = items;
                    this.slots.add(group);
                }
                // Weighted selection runs on the fresh slots before the loaded flag is raised.
                refreshAll();
                AdLoadState.loaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes units whose package is installed, in place. The index only advances when nothing was
     * removed, so adjacent installed units are not skipped.
     */
    private void removeInstalled() {
        List<String> installed = AdReporter.getInstalledPackages(AdManager.getInstance().getContext());
        if (this.slots != null && this.slots.size() > 0) {
            for (int i = 0; i < this.slots.size(); i++) {
                AdGroup group = (AdGroup) this.slots.get(i);
                if (group.units != null) {
                    List units = group.units;
                    int j = 0;
                    while (j < units.size()) {
                        if (installed.contains(((SelfAd) units.get(j)).color)) {
                            units.remove(j);
                        } else {
                            j++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new list and leaves the slot's own list untouched.
     */
    private List filterByCondition(String adType, String page, List items) {
        List filtered = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            SelfAd item = (SelfAd) items.get(i);
            if (ConditionMatcher.matches(item.extra, adType, page, null)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Finds the slot by name and tag, treating null and empty tags as equal, then replaces its
     * units with items and reruns weighted selection. If no slot matches, a new one is appended.
     * Returns null only when there are no slots at all.
     */
    private AdGroup getOrCreateSlot(String slotName, String page, List items) {
        if (this.slots != null && this.slots.size() > 0) {
            for (int j = 0; j < this.slots.size(); j++) {
                AdGroup slot = (AdGroup) this.slots.get(j);
                if (!slot.name.equals(slotName)) {
                    continue;
                }
                if ((TextUtils.isEmpty(page) && TextUtils.isEmpty(slot.tag))
                        || (page != null && page.equals(slot.tag))
                        || (slot.tag != null && slot.tag.equals(page))) {
                    slot.units = items;
                    selectWeighted(slot);
                    return slot;
                }
            }
            AdGroup slot = new AdGroup();
            slot.tag = page;
            slot.name = slotName;
            slot.units = items;
            selectWeighted(slot);
            this.slots.add(slot);
            return slot;
        } else {
            return null;
        }
    }

    /**
     * Returns null when there are no slots, no slot resolves, or no unit passes its condition.
     */
    public SelfAd pickAd(String adType, String page) {
        SelfAd unit = null;
        removeInstalled();
        if (this.slots != null && this.slots.size() > 0) {
            AdGroup target = null;
            // The most specific slot wins: (adType, page), else (adType, "default"), else
            // ("default", "default").
            for (Iterator it = this.slots.iterator(); it.hasNext(); ) {
                AdGroup slot = (AdGroup) it.next();
                if (slot.name != null && slot.name.equals(adType)
                        && slot.tag != null && slot.tag.equals(page)) {
                    target = slot;
                    break;
                }
            }

            for (Iterator it = this.slots.iterator(); it.hasNext(); ) {
                AdGroup slot = (AdGroup) it.next();
                if (target == null && slot.name != null && slot.name.equals(adType) && "default".equals(slot.tag)) {
                    target = slot;
                    break;
                }
            }

            AdGroup resolvedTarget = target;
            for (Iterator it = this.slots.iterator(); it.hasNext(); ) {
                AdGroup slot = (AdGroup) it.next();
                if (resolvedTarget == null && "default".equals(slot.name) && "default".equals(slot.tag)) {
                    resolvedTarget = slot;
                    break;
                }
            }

            if (resolvedTarget == null) {
                return unit;
            }

            // Conditions are checked against the resolved slot. The survivors are then stored
            // under (adType, page), and weighted selection is rerun there.
            List filtered = filterByCondition(adType, page, resolvedTarget.units);
            if (filtered != null && filtered.size() != 0) {
                AdGroup slot = getOrCreateSlot(adType, page, filtered);
                if (slot != null) {
                    unit = slot.pickUnit();
                }
                return unit;
            }
            return unit;
        } else {
            return unit;
        }
    }

    /**
     * Sets group.primary by weight among install units, where level -1 excludes a unit. Levels 3
     * and 1 give a total of 4: draws 0-2 pick the first unit and draw 3 picks the second. A drawn
     * unit without images is passed over for the next eligible unit after it. If none remains, or
     * the total is 0, primary keeps its previous value.
     */
    public void selectWeighted(AdGroup group) {
        int totalWeight = 0;
        List units = group.units;
        for (SelfAd unit : (List<SelfAd>) units) {
            if (AdManager.installType.equals(unit.begin) && unit.level != -1) {
                totalWeight += unit.level;
            }
        }
        if (totalWeight != 0) {
            int selected = 0;
            int randomVal = new Random().nextInt(totalWeight);
            for (SelfAd unit : (List<SelfAd>) units) {
                if (AdManager.installType.equals(unit.begin) && unit.level != -1) {
                    selected += unit.level;
                    if (randomVal < selected &&
                            unit.items != null && unit.items.size() > 0) {
                        int imgIdx = new Random().nextInt(unit.items.size());
                        String imgUrl = AdLoadState.buildUrl(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), ((AdItem) unit.items.get(imgIdx)).key);
                        AdManager.getFileCache().saveImage(imgUrl);
                        group.primary = unit;
                        break;
                    }
                }
            }
        }
    }

    public void refreshAll() {
        // Installed packages are removed first so that selection only weighs units still on offer.
        removeInstalled();
        for (AdGroup slot : (List<AdGroup>) this.slots) {
            selectWeighted(slot);
        }
    }

    /**
     * Returns install offers from the moreType slot only. The result is never null.
     */
    public List getAdsList() {
        List ads = getFilteredAds(AdManager.moreType);
        List installAds = new ArrayList();
        if (ads != null && ads.size() > 0) {
            for (SelfAd ad : (List<SelfAd>) ads) {
                if (AdManager.installType.equals(ad.begin)) {
                    installAds.add(ad);
                }
            }
        }
        return installAds;
    }

    /**
     * 0 or an unknown value returns all offer units, 1 keeps tasktype "install" and 2 keeps
     * "follow". Followed social entries are then removed.
     */
    public List getAppsByType(int taskType) {
        String flag;
        switch (taskType) {
            case SDKAgent.TASK_ALL:
                flag = "all";
                break;
            case SDKAgent.TASK_INSTALL:
                flag = "install";
                break;
            case SDKAgent.TASK_FOLLOW:
                flag = "follow";
                break;
            default:
                flag = "all";
                break;
        }
        List ads = getFilteredAds(AdManager.offerType);
        List result = new ArrayList();
        if (ads != null && ads.size() > 0) {
            for (SelfAd ad : (List<SelfAd>) ads) {
                if (flag.equals("all")) {
                    result.add(ad);
                } else if (flag.equals(ad.begin)) {
                    result.add(ad);
                }
            }
        }
        return excludeFollowed(result);
    }

    /**
     * "social_json" caches followed units. A follow unit is dropped when a cached entry has the
     * same non-empty socialid, while other tasktypes always pass. An unparsable cache counts as
     * empty, and the result is never null.
     */
    public List excludeFollowed(List ads) {
        List filtered = new ArrayList();
        List followed = new ArrayList();
        String tmp = DataCache.getInstance().getString("social_json");
        if (!TextUtils.isEmpty(tmp)) {
            try {
                followed = JsonMapper.parseList(new JSONArray(tmp), SelfAd.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (ads != null && ads.size() > 0) {
            for (SelfAd ad : (List<SelfAd>) ads) {
                boolean isFollowed = false;
                if (AdManager.followType.equals(ad.begin)) {
                    if (followed != null) {
                        for (SelfAd fad : (List<SelfAd>) followed) {
                            if (!TextUtils.isEmpty(fad.end) && fad.end.equals(ad.end)) {
                                isFollowed = true;
                                break;
                            }
                        }
                    }
                    if (!isFollowed) {
                        filtered.add(ad);
                    }
                } else {
                    filtered.add(ad);
                }
            }
        }
        return filtered;
    }

    /**
     * Appends without a duplicate check. If the cached JSON cannot be parsed, the stored list is
     * replaced by just this unit.
     */
    public void addSocialItem(SelfAd ad) {
        String tmp = DataCache.getInstance().getString("social_json");
        List list = new ArrayList();
        if (!TextUtils.isEmpty(tmp)) {
            try {
                list = JsonMapper.parseList(new JSONArray(tmp), SelfAd.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        list.add(ad);
        try {
            // keeps the JSONException handler legal even if toJson declares no checked exception
            if (false) {
                throw (JSONException) null;
            }
            DataCache.getInstance().putString("social_json", JsonMapper.toJson(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Times are in epoch seconds, and 2880 s is 48 minutes. Returns true when any follow unit with
     * a feature id was last clicked more than 2880 s ago, for example clicked at 1000 with now at
     * 3881. Units with an empty feature are ignored.
     */
    public boolean hasPendingFollow() {
        List ads = getFilteredAds(AdManager.offerType);
        List followList = new ArrayList();
        if (ads != null && ads.size() > 0) {
            for (SelfAd ad : (List<SelfAd>) ads) {
                if (AdManager.followType.equals(ad.begin)) {
                    followList.add(ad);
                }
            }
        }
        for (SelfAd ad : (List<SelfAd>) followList) {
            if (TextUtils.isEmpty(ad.reason)) continue;
            long ts = DataCache.getInstance().getLong("lastClickTime_" + ad.reason);
            long now = System.currentTimeMillis() / 1000;
            if (now - ts > 2880) {
                return true;
            }
        }
        return false;
    }

    /**
     * The given feature is compared with the unit's, not its socialid. Exactly 2880 s after a click
     * already counts as available here, while hasPendingFollow needs more than 2880.
     */
    public boolean isFollowAvailable(String feature) {
        long ts = DataCache.getInstance().getLong("lastClickTime_" + feature);
        long now = System.currentTimeMillis() / 1000;
        if (now - ts < 2880) {
            return false;
        }
        List ads = getFilteredAds(AdManager.offerType);
        List followList = new ArrayList();
        if (ads != null && ads.size() > 0) {
            for (SelfAd ad : (List<SelfAd>) ads) {
                if (AdManager.followType.equals(ad.begin)) {
                    followList.add(ad);
                }
            }
        }
        for (SelfAd ad : (List<SelfAd>) followList) {
            if (feature.equals(ad.reason)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the first follow unit with the given feature whose socialid is not cached
     * yet, then stops. An empty socialid never counts as cached.
     */
    public void markFollowed(String feature, int scoreOverride) {
        List ads = getFilteredAds(AdManager.offerType);
        List followList = new ArrayList();
        if (ads != null && ads.size() > 0) {
            for (SelfAd ad : (List<SelfAd>) ads) {
                if (AdManager.followType.equals(ad.begin)) {
                    followList.add(ad);
                }
            }
        }
        for (SelfAd ad : (List<SelfAd>) followList) {
            if (!feature.equals(ad.reason)) continue;
            String tmp = DataCache.getInstance().getString("social_json");
            List list = null;
            if (TextUtils.isEmpty(tmp)) {
                list = new ArrayList();
            } else {
                try {
                    list = JsonMapper.parseList(new JSONArray(tmp), SelfAd.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            boolean needAdd = true;
            if (list != null && list.size() > 0) {
                for (Iterator it = list.iterator(); it.hasNext(); ) {
                    SelfAd inner = (SelfAd) it.next();
                    if (!TextUtils.isEmpty(ad.end) && ad.end.equals(inner.end)) {
                        needAdd = false;
                        break;
                    }
                }
            }
            if (!needAdd) continue;
            // An unparsable cache leaves list null. It then restarts empty, which overwrites the
            // stored entries.
            if (list == null) {
                list = new ArrayList();
            }
            list.add(ad);
            try {
                // keeps the JSONException handler legal even if toJson declares no checked exception
                if (false) {
                    throw (JSONException) null;
                }
                DataCache.getInstance().putString("social_json", JsonMapper.toJson(list));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The cooldown stamp and the report happen only after the unit was newly cached. An
            // already cached unit gets neither.
            DataCache.getInstance().putLong("lastClickTime_" + feature, System.currentTimeMillis() / 1000);
            // -1 means use the unit's coins value.
            int score = scoreOverride == -1 ? ad.priority : scoreOverride;
            AdReporter.reportClick(AdManager.getInstance().getContext(), ad.reason, ad.end, score);
            break;
        }
    }

    /**
     * Uses the first slot named adType, whatever its tag, or else the first slot named "default".
     * Units must pass their condition and must not be installed. Returns null when neither slot
     * exists, and an empty list when no unit passes.
     */
    public List getFilteredAds(String adType) {
        List installed = AdReporter.getInstalledPackages(AdManager.getInstance().getContext());
        List result = new ArrayList();
        if (this.slots != null) {
            for (Iterator it = this.slots.iterator(); it.hasNext(); ) {
                AdGroup slot = (AdGroup) it.next();
                if (slot.name != null && slot.name.equals(adType)) {
                    for (int i = 0; i < slot.units.size(); i++) {
                        if (ConditionMatcher.matches(((SelfAd) slot.units.get(i)).extra, adType, null, null)
                                && !installed.contains(((SelfAd) slot.units.get(i)).color)) {
                            result.add(slot.units.get(i));
                        }
                    }
                    return result;
                }
            }
            for (Iterator it = this.slots.iterator(); it.hasNext(); ) {
                AdGroup slot = (AdGroup) it.next();
                if ("default".equals(slot.name)) {
                    for (int k = 0; k < slot.units.size(); k++) {
                        if (ConditionMatcher.matches(((SelfAd) slot.units.get(k)).extra, adType, null, null)
                                && !installed.contains(((SelfAd) slot.units.get(k)).color)) {
                            result.add(slot.units.get(k));
                        }
                    }
                    return result;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * "main" becomes name and "other" becomes values. A null market yields an empty MarketInfo,
     * and on a JSON error the fields read so far are kept.
     */
    public MarketInfo parseMarketInfo(JSONObject market) {
        MarketInfo info = new MarketInfo();
        if (market != null) {
            try {
                info.name = market.optString("main");
                JSONArray others = market.optJSONArray("other");
                if (others != null) {
                    String[] arr = new String[others.length()];
                    for (int i = 0; i < others.length(); i++) {
                        arr[i] = others.getString(i);
                    }
                    info.values = arr;
                }
            } catch (JSONException e) {
                AdLog.error("get market info error!", e);
            }
        }
        return info;
    }

    /**
     * Keeps at most one record per package (ad.color). A later record for the same package is
     * ignored.
     */
    public void addRecord(InstallRecord record) {
        if (this.records != null) {
            boolean accept = true;
            for (InstallRecord r : this.records) {
                accept = record.ad.color.equals(r.ad.color) ? false : accept;
            }
            if (accept) {
                this.records.add(record);
            }
        }
    }

    /**
     * Removes and returns the first record for the package. Returns null for an empty name or no
     * match.
     */
    public InstallRecord takeRecord(String packageName) {
        if (TextUtils.isEmpty(packageName) || this.records == null) {
            return null;
        }
        for (int i = 0; i < this.records.size(); i++) {
            InstallRecord r = this.records.get(i);
            if (packageName.equals(r.ad.color)) {
                this.records.remove(r);
                return r;
            }
        }
        return null;
    }
}
