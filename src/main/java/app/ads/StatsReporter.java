/*
 * Queues ad events in one shared StatisticsInfo and posts it as JSON to the URL built from
 * AdManager.domain. fillStatsInfo sets the device, locale and app header fields. reportEvent
 * queues an event and posts the batch once three or more are queued, while reportEventDirect
 * queues an event and posts at once. Both clear the queue as soon as serialization succeeds,
 * before the post finishes.
 */
package app.ads;

import android.text.TextUtils;

import com.velriza.lib.model.EventInfo;
import com.velriza.lib.model.StatisticsInfo;

import org.json.JSONException;

public class StatsReporter {

    private static StatsReporter instance = new StatsReporter();
    private StatisticsInfo statsInfo;

    private StatsReporter() {
        statsInfo = new StatisticsInfo();
    }

    public static StatsReporter getInstance() {
        return instance;
    }

    public void fillStatsInfo() {

        // These header fields go with every post, so this must run before the first post for them
        // to be filled.
        statsInfo.host = AdReporter.getMetaData("APP_KEY");
        statsInfo.dpi = DeviceInfo.getDpi(AdManager.getInstance().getContext());
        statsInfo.model = DeviceInfo.getModel();
        statsInfo.appv = DeviceInfo.getAppVersion(AdManager.getInstance().getContext());
        statsInfo.tzone = DeviceInfo.getTimezone();
        statsInfo.osv = "Android " + DeviceInfo.getOsVersion();
        statsInfo.lang = LocaleInfo.getLanguage();
        statsInfo.reg = LocaleInfo.getRegion();
        statsInfo.sdkv = "1000";
        statsInfo.ver = "v1";
        statsInfo.utype = AdManager.getInstance().getAppKeyPrefix();

    }

    public void reportEvent(String page, String adType, String action, SelfAd ad) {
        System.gc();
        EventInfo event = new EventInfo();
        event.page = page;
        event.adtype = adType;
        event.event = action;
        event.t = String.valueOf(System.currentTimeMillis());

        event.net = AdReporter.getNetworkType();
        // With a null ad, only the page, type, action, time and network are recorded.
        if (ad != null) {
            event.obj = ad.color;
            AdItem item = ad.pickItem();
            if (item != null) {
                // res is set only when pickItem returns an item.
                event.res = item.key;
            }
            event.src = (ad.schedule != null ? ad.schedule.name : null);
        }
        statsInfo.infos.add(event);
        AdLog.log(event.event, event.adtype, event.obj);

        // Example: the first two events stay queued; the third makes the size 3, so all three are
        // serialized and sent in one post.
        if (statsInfo.infos.size() >= 3) {
            String eventData = null;
            try {
                eventData = JsonMapper.toJson(statsInfo);
                // Cleared only after toJson succeeds; after a JSONException the events stay queued
                // and go out with a later batch.
                statsInfo.infos.clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(eventData)) {
                String url = AdLoadState.buildUrl(AdManager.domain);
                AdLog.log("event post url=>" + url);
                HttpClient.post(url, eventData, new EventPostCallback(this));
            }
        }
    }

    public void reportEventDirect(String page, String adType, String action, SelfAd ad) {

        EventInfo event = new EventInfo();
        event.page = page;
        event.adtype = adType;
        event.event = action;
        event.t = String.valueOf(System.currentTimeMillis());

        event.net = AdReporter.getNetworkType();
        if (ad != null) {
            event.obj = ad.color;
            AdItem item = ad.pickItem();
            if (item != null) {
                event.res = item.key;
            }
            event.src = (ad.schedule != null ? ad.schedule.name : null);
        }
        // Any events still queued by reportEvent go out together with this one.
        statsInfo.infos.add(event);
        AdLog.log(event.event, event.adtype, event.obj);

        String eventData = null;
        try {
            eventData = JsonMapper.toJson(statsInfo);
            statsInfo.infos.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(eventData)) {
            AdLog.log("event post url=>" + AdLoadState.buildUrl(AdManager.domain));
            HttpClient.post(AdLoadState.buildUrl(AdManager.domain), eventData, new DirectPostCallback(this));
        }
    }
}
