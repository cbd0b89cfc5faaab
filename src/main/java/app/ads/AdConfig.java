/*
 * Parses an ad configuration JSON string into one shared AdConfig and answers ad-type questions
 * from it. load fills simple strings, app parameters, ad-type weights and gaps, control rules and
 * app infos. It then calls parseAds, which builds per-type slots, order queues, click configs and
 * the interstitial delay config, and finally hands the "push" string to PushConfig. parseAds
 * chooses one rule per list through ConditionMatcher.match and passes the slot map to
 * WeightedAdPicker. pickWeighted and its wrappers read adWeights, getAdGap reads adGaps, and
 * pollTarget uses up adQueues, so load must run first or these fields stay null.
 */
package app.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    /**
     * Created eagerly; load writes into this same object, so every holder of getInstance sees the
     * new values after a load.
     */
    private static AdConfig instance = new AdConfig();
    public String category;
    public String pubId;
    public String facebookId;
    public String pubAccount;
    public List appInfos;
    public int adDelay;
    public Map adGaps;
    public Map adWeights;
    public Map adQueues;
    public Map adSlots;
    public Map appParams;
    public Map clickConfigs;
    public List ctrlRules;
    public String version;
    public String serversUrl;
    public DelayConfig delayConfig;

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Any exception stops parsing where it happens and is only logged. Fields set before that
     * point take the new values, and the rest keep those of the previous load. For example, a
     * missing "adtype_ctrl" throws at the next step, so weights, rules, ads, push and servers keep
     * their old values.
     */
    public static void load(String json) {
        AdConfig config = AdConfig.getInstance();

        try {
            JSONObject jsonObj = new JSONObject(json);

            config.version = jsonObj.optString("version");
            config.category = jsonObj.optString("category");
            config.pubId = jsonObj.optString("pubid");
            config.serversUrl = jsonObj.optString("servers_url");
            config.pubAccount = jsonObj.optString("pubaccount");

            JSONObject app = jsonObj.optJSONObject("app");
            if (app != null) {
                Map appParams = new HashMap();
                Iterator iterator = app.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    key = key.trim();
                    appParams.put(key, app.optString(key));
                }

                config.appParams = appParams;
            }

            JSONObject adTypeCtrl = jsonObj.optJSONObject("adtype_ctrl");
            // adTypeCtrl is required here: when it is absent, optString is called on null and the
            // catch in load ends the parse.
            String adGaps = adTypeCtrl.optString("ad_gap");
            config.adWeights = config.parseAdWeights(adTypeCtrl.optJSONArray("ad_weight"));
            // ad_gap has the form "type:n,...", for example "interstitial:10,default:6", and
            // getAdGap reads it.
            config.adGaps = parseKeyValues(adGaps, ",");
            config.adDelay = adTypeCtrl.optInt("ad_delay");
            config.ctrlRules = config.parseCtrlRules(jsonObj.optJSONArray("ctrl"));
            config.appInfos = config.parseAppInfos(jsonObj.optJSONArray("appinfo"));
            config.parseAds(jsonObj.optJSONObject("ad"));

            PushConfig.getInstance().parse(jsonObj.optString("push"));

            // The cache and the AdManager domain change only for a non-empty servers_url; an empty
            // value leaves the previous server in place.
            if (!TextUtils.isEmpty(config.serversUrl)) {
                DataCache.getInstance().setServersUrl(config.serversUrl);
                AdManager.domain = AdManager.getInstance().getDomain();
            }
        } catch (Exception e) {
            AdLog.log("json parse exception!", e);
        }
    }

    /**
     * A null array gives an empty list, but a JSONException gives null rather than a partial list.
     * A missing priority defaults to 1.
     */
    private List parseCtrlRules(JSONArray jarr) {
        List ctrlRules = new ArrayList();
        if (jarr != null) {
            try {
                for (int i = 0; i < jarr.length(); ++i) {
                    JSONObject ctrlObj = (JSONObject) jarr.get(i);
                    CtrlRule rule = new CtrlRule();
                    rule.condition = ctrlObj.optString("condition");
                    rule.priority = ctrlObj.optInt("priority", 1);
                    rule.order = ctrlObj.optString("order");
                    rule.weight = ctrlObj.optString("weight");
                    rule.ecpmLevel = ctrlObj.optString("ecpmlevel");
                    ctrlRules.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return ctrlRules;
    }

    /**
     * delayConfig is created once and reused. When no rule matches, the maps from the previous
     * load stay. When a rule matches, its three strings replace probabilityMap, delayRangeMap and
     * modeMap.
     */
    private void parseDelay(JSONArray jarr) {
        if (delayConfig == null) {
            delayConfig = new DelayConfig();
        }

        List delayRules = new ArrayList();
        if (jarr != null && jarr.length() > 0) {
            try {
                for (int i = 0; i < jarr.length(); ++i) {
                    JSONObject delayObj = (JSONObject) jarr.get(i);
                    DelayRule rule = new DelayRule();
                    rule.condition = delayObj.optString("condition");
                    rule.priority = delayObj.optInt("priority", 1);
                    rule.posWeight = delayObj.optString("posweight");
                    rule.delayTime = delayObj.optString("delaytime");
                    rule.delayType = delayObj.optString("delaytype");
                    rule.startPos = delayObj.optString("startpos");

                    delayRules.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The rule is chosen with no ad type or other context; -1 means no rule applies.
        int index = ConditionMatcher.match(delayRules, null, null, null);
        if (index != -1) {
            DelayRule rule = (DelayRule) delayRules.get(index);
            delayConfig.probabilityMap = parseKeyValues(rule.posWeight, ",");
            delayConfig.delayRangeMap = parseKeyValues(rule.delayTime, ",");
            delayConfig.modeMap = parseKeyValues(rule.delayType, ",");
            if (!TextUtils.isEmpty(rule.startPos)) {
                // startpos is "<word>:<n>", e.g. "before:3" sets defaultResult true and remainingSkips 3.
                // A value without exactly one colon is ignored; a non-numeric n throws.
                String[] temp = rule.startPos.split(":");
                if (temp != null && temp.length == 2) {
                    delayConfig.defaultResult = rule.startPos.contains("before");
                    delayConfig.remainingSkips = Integer.parseInt(temp[1]);
                }
            }
        }
    }

    /**
     * A ClickConfig is stored for adType only when a rule matches. parseAds empties clickConfigs
     * first, so a type with no match has no entry and getClickConfig returns null for it.
     */
    private void parseClickConfig(String adType, JSONArray jarr) {
        List clickRules = new ArrayList();
        if (jarr != null && jarr.length() > 0) {
            try {
                for (int i = 0; i < jarr.length(); ++i) {
                    JSONObject clickObj = (JSONObject) jarr.get(i);
                    ClickRule rule = new ClickRule();
                    // Reads the key "conditon", which is the same spelling parseAdWeights uses.
                    rule.condition = clickObj.optString("conditon");
                    rule.priority = clickObj.optInt("priority", 1);
                    rule.showClose = clickObj.optString("showclose");
                    rule.actionWeight = clickObj.optString("actionweight");

                    clickRules.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int index = ConditionMatcher.match(clickRules, null, null, null);
        if (index != -1) {
            ClickConfig response = new ClickConfig();
            ClickRule rule = (ClickRule) clickRules.get(index);
            response.probabilityMap = parseKeyValues(rule.showClose, ",");
            try {
                // actionweight is a JSON object string. If it does not parse, the response is
                // still stored, with actionMap left unset.
                JSONObject js = new JSONObject(rule.actionWeight);
                Iterator<String> it = js.keys();
                Map actions = new HashMap();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    actions.put(key, js.optString(key));
                }
                response.actionMap = actions;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            clickConfigs.put(adType, response);
        }
    }

    /**
     * Keeps only the entries whose condition matches their own adtype. The result maps adtype to
     * an "a:b" string for pickWeighted; a later matching entry with the same adtype replaces an
     * earlier one.
     */
    private Map parseAdWeights(JSONArray jarr) {
        Map weightTags = new HashMap();
        if (jarr != null && jarr.length() != 0) {
            try {
                for (int i = 0; i < jarr.length(); ++i) {
                    JSONObject weightObj = (JSONObject) jarr.get(i);
                    String adType = weightObj.optString("adtype");
                    String weight = weightObj.optString("weight");
                    String condition = weightObj.optString("conditon");
                    if (ConditionMatcher.matches(condition, adType, null, null))
                        weightTags.put(adType, weight);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return weightTags;
    }

    /**
     * A null or empty array gives an empty list; a JSONException gives null.
     */
    private List parseAppInfos(JSONArray jarr) {
        List appInfos = new ArrayList();
        if (jarr != null && jarr.length() != 0) {
            try {
                for (int i = 0; i < jarr.length(); ++i) {
                    JSONObject appInfObj = (JSONObject) jarr.get(i);
                    AppInfo appInfo = new AppInfo();
                    appInfo.name = appInfObj.optString("name");
                    appInfo.pkgName = appInfObj.optString("pkgname");
                    appInfo.uri = appInfObj.optString("uri");
                    appInfo.webUrl = appInfObj.optString("weburl");
                    appInfos.add(appInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return appInfos;
    }

    /**
     * For each ad type under "id" that also has a strategy, it sets the delay config (interstitial
     * only), then the click config, then picks a "base" rule that builds the slots and the queue.
     * An exception inside one type is logged and skips the rest of that type only.
     */
    private void parseAds(JSONObject jsonObject) {
        adSlots = new HashMap();
        adQueues = new HashMap();
        clickConfigs = new HashMap();

        JSONObject ids = jsonObject.optJSONObject("id");
        JSONObject strategies = jsonObject.optJSONObject("strategy");
        // "id" and "strategy" must both be present. Otherwise the null dereference leaves parseAds
        // and reaches the catch in load, so setSlots, push and servers are skipped too.
        Iterator<String> keys = ids.keys();
        while (keys.hasNext()) {
            String adType = keys.next();
            try {
                Map values = new HashMap();
                JSONObject strategy = strategies.optJSONObject(adType);
                if (strategy != null) {
                    JSONArray jarr = strategy.optJSONArray("base");
                    if (adType.equals(AdManager.interstitialType)) {
                        parseDelay(strategy.optJSONArray("delay"));
                    }

                    parseClickConfig(adType, strategy.optJSONArray("click"));

                    List ctrlRules = parseCtrlRules(jarr);
                    // When no base rule matches, the type gets no slots or queue, but its click
                    // and delay configs may already be set.
                    int index = ConditionMatcher.match(ctrlRules, adType, null, null);
                    if (index != -1) {
                        CtrlRule ctrlRule = (CtrlRule) ctrlRules.get(index);

                        // parse ecpm level
                        Map ecpmMap = parseKeyValues(ctrlRule.ecpmLevel, ",");

                        // parse ids
                        JSONObject idObj = ids.optJSONObject(adType);
                        // Each source value has the form "level:id,...". For example, ecpmlevel
                        // "admob:high" with the admob value "high:X,default:Y" gives X. A source
                        // not named in ecpmlevel uses level "default". If the level is not found,
                        // the "default" id is used, which may be null.
                        Iterator<String> sources = idObj.keys();
                        while (sources.hasNext()) {
                            String source = sources.next();
                            Map idEcpmMap = parseKeyValues(idObj.optString(source), ",");
                            String levelKey;
                            if (ecpmMap.containsKey(source))
                                levelKey = (String) ecpmMap.get(source);
                            else
                                levelKey = "default";

                            String id;
                            if (idEcpmMap.containsKey(levelKey))
                                id = (String) idEcpmMap.get(levelKey);
                            else
                                id = (String) idEcpmMap.get("default");

                            values.put(source, id);
                        }

                        // weight has the form "source:n,...". For example, "admob:3,facebook:1"
                        // gives two units with weights 3 and 1. A non-numeric n becomes 1, and a
                        // source with no id keeps unitId unset.
                        Map weightedIds = parseKeyValues(ctrlRule.weight, ",");
                        List list = new ArrayList();
                        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) weightedIds.entrySet()) {
                            AdUnit unit = new AdUnit();
                            // For native ads, the trimmed facebook id is also kept in facebookId.
                            if (adType.equals("native") && entry.getKey().equals("facebook") && values.get("facebook") != null) {
                                facebookId = ((String) values.get(entry.getKey())).trim();
                            }

                            if (values.get(entry.getKey()) != null) {
                                unit.unitId = ((String) values.get(entry.getKey())).trim();
                            }

                            unit.name = entry.getKey();
                            unit.type = adType;
                            try {
                                unit.weight = Integer.parseInt(entry.getValue());
                            } catch (Exception e) {
                                unit.weight = 1;
                            }

                            list.add(unit);
                        }

                        // The slot order follows HashMap iteration, not the order of the weight
                        // string.
                        AdUnit[] units = new AdUnit[list.size()];
                        list.toArray(units);
                        adSlots.put(adType, units);

                        // parse order strategy
                        String[] orders = ctrlRule.order.split(",");

                        // order "a,b" builds a queue in that order, which pollTarget consumes from
                        // the front. A name with no id gets a null unitId. An empty order splits
                        // to one blank name, which pollTarget turns into null.
                        AdUnit[] arr = new AdUnit[orders.length];
                        for (int i = 0; i < orders.length; ++i) {
                            AdUnit u = new AdUnit();
                            u.unitId = (String) values.get(orders[i]);
                            u.name = orders[i];
                            u.type = adType;
                            arr[i] = u;
                        }
                        adQueues.put(adType, arr);
                    }
                }
            } catch (Exception e) {
                AdLog.log("Receive opt data Error!!!", e);
            }
        }
        // Receives the slots of every type that got this far; types that were skipped are simply
        // absent.
        WeightedAdPicker.getInstance().setSlots(adSlots);
    }

    public List getCtrlRules() {
        return ctrlRules;
    }

    /**
     * Splits with String.split, so pattern is a regex. Each piece splits at its first colon; pieces
     * without a colon are dropped. Example: "a:1,b,c:x:y" gives {a=1, c=x:y}. A null input throws.
     */
    private static Map parseKeyValues(String keyvalue, String pattern) {
        String[] tmp = keyvalue.split(pattern);
        Map map = new HashMap();
        for (int i = 0; i < tmp.length; ++i) {
            int index = tmp[i].indexOf(":");
            if (index != -1) {
                String key = tmp[i].substring(0, index);
                String val = tmp[i].substring(index + 1);
                map.put(key, val);
            }
        }
        return map;
    }

    public boolean isAllowedStrict(String adType) {
        return pickWeighted(adType, true) == 1;
    }

    /**
     * The result depends only on the weight string, not on the random draw: pickWeighted in strict
     * mode returns 0 or 1 unless the second part is -1 or the string is missing or malformed.
     */
    public boolean isAllowed(String adType) {
        return pickWeighted(adType, true) != -1;
    }

    /**
     * True unless the first part is -1 or the weight is missing or malformed.
     */
    public boolean isAllowedLoose(String adType) {
        return pickWeighted(adType, false) != -1;
    }

    // weight is "a:b"; returns -1 when the checked side is disabled, else 0 or 1 drawn by the a:b ratio
    public int pickWeighted(String adType, boolean strict) {
        // Looks up the exact type first, then the "default" key.
        String weight = null;
        if (adWeights != null && adWeights.size() > 0) {
            if (adWeights.containsKey(adType))
                weight = (String) adWeights.get(adType);
            else if (adWeights.containsKey("default"))
                weight = (String) adWeights.get("default");
        }

        // This also covers the case where no weights were loaded.
        if (TextUtils.isEmpty(weight)) return -1;

        Random rand = new Random();
        String[] tmp = weight.split(":");
        if (tmp != null && tmp.length == 2) {
            // A non-numeric part throws NumberFormatException to the caller. With "-1:3" in strict
            // mode, nextInt(2) gives 0 or 1, which is always >= -1, so the result is always 1.
            int firstWeight = Integer.parseInt(tmp[0]);
            int secondWeight = Integer.parseInt(tmp[1]);

            if (strict && secondWeight == -1) {
                return -1;
            } else if (!strict && firstWeight == -1) {
                return -1;
            }

            // firstWeight + secondWeight must be positive, or nextInt throws here. Example "1:3":
            // nextInt(4) gives 0..3; strict returns 1 for 1 to 3 and 0 for 0, and non-strict the
            // reverse.
            int random = rand.nextInt(firstWeight + secondWeight);
            return strict ? (random >= firstWeight ? 1 : 0) : (random >= firstWeight ? 0 : 1);
        }

        return -1;
    }

    /**
     * Uses the same lookup as pickWeighted and checks only the first part. For example, "0:5"
     * gives true and "-1:5" gives false.
     */
    public boolean hasWeight(String adType) {
        String weight = null;
        if (adWeights != null && adWeights.size() > 0) {
            if (adWeights.containsKey(adType))
                weight = (String) adWeights.get(adType);
            else if (adWeights.containsKey("default"))
                weight = (String) adWeights.get("default");
        }

        if (!TextUtils.isEmpty(weight)) {
            String[] tmp = weight.split(":");
            if (tmp != null && tmp.length == 2) {
                return Integer.parseInt(tmp[0]) != -1;
            }
        }

        return false;
    }

    /**
     * The result is never below 5. For example, "interstitial:3" gives 5, and a type with no entry
     * and no default also gives 5. A non-numeric value throws.
     */
    public int getAdGap(String adType) {
        int gaps = 5;
        if (adGaps != null && adGaps.size() > 0) {
            if (adGaps.containsKey(adType))
                gaps = Integer.parseInt((String) adGaps.get(adType));
            else if (adGaps.containsKey("default"))
                gaps = Integer.parseInt((String) adGaps.get("default"));
        }

        if (gaps < 5) gaps = 5;
        AdLog.log("[AdType]=" + adType + " [gap]=" + gaps);

        return gaps;
    }

    /**
     * Removes and returns the head of the type's queue and stores the shorter array, so each call
     * moves forward. For example, [a,b] returns a and leaves [b], then b, and after that null. A
     * head with an empty name is removed but returned as null. Only the next load refills the
     * queue.
     */
    public AdUnit pollTarget(String adType) {
        AdUnit unit = null;
        if (adQueues != null) {
            AdUnit[] arr = (AdUnit[]) adQueues.get(adType);
            if (arr != null && arr.length != 0) {
                List list = new ArrayList();
                for (int i = 0; i < arr.length; ++i) {
                    list.add(arr[i]);
                }

                if (list.size() > 0) {
                    unit = (AdUnit) list.get(0);
                    list.remove(0);
                }

                arr = new AdUnit[list.size()];
                list.toArray(arr);

                adQueues.put(adType, arr);

                if (TextUtils.isEmpty(unit.name)) {
                    unit = null;
                }
            }
        }

        return unit;
    }

    /**
     * Linear search that returns the first entry whose name is equal, or null when none matches or
     * no infos are loaded.
     */
    public AppInfo findAppInfo(String name) {
        if (appInfos != null && appInfos.size() != 0) {
            Iterator iterator = appInfos.iterator();
            while (iterator.hasNext()) {
                AppInfo appInfo = (AppInfo) iterator.next();
                if (appInfo.name.equals(name)) {
                    return appInfo;
                }
            }
        }

        return null;
    }

    /**
     * Returns null before any "app" object is loaded or when the key is absent.
     */
    public String getAppParam(String key) {
        if (appParams != null && appParams.size() > 0) {
            return (String) appParams.get(key);
        }

        return null;
    }

    public ClickConfig getClickConfig(String adType) {
        if (clickConfigs != null && clickConfigs.size() != 0) {
            if (clickConfigs.containsKey(adType)) {
                return (ClickConfig) clickConfigs.get(adType);
            }
        }

        return null;
    }
}
