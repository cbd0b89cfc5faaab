/*
 * parse reads the push JSON into the shared PushConfig. pickItem returns a random message, and
 * shouldPush decides whether a push is due from the local hour window and the hours elapsed since
 * first start. shouldPush records the slice it used and the time in DataCache, so the same slice
 * does not fire twice and pushes are at least three minutes apart. parse must run before the other
 * two, since items and localTime stay null until then.
 */
package app.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushConfig {
    private static PushConfig instance = new PushConfig();
    public String localTime;
    public String silenceTime;
    public List items;
    public int id;
    public int rule;

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        return instance;
    }

    public void parse(String pushJson) {
        // A code such as "en" selects "title_en" and "desc_en", but only when both keys are
        // present.
        String language = Locale.getDefault().getLanguage();
        // id, rule and the times are written through the singleton, while items is written on
        // this; the two are the same object when parse is called through getInstance.
        PushConfig push = PushConfig.getInstance();
        List pushLists = new ArrayList();
        try {
            JSONObject jsonObj = new JSONObject(pushJson);
            push.id = jsonObj.optInt("id");
            push.rule = jsonObj.optInt("rule");
            push.localTime = jsonObj.optString("localtime");
            push.silenceTime = jsonObj.optString("silencetime");

            JSONObject pushObj;
            JSONArray json = jsonObj.optJSONArray("info");
            // A missing "info" makes json null and throws into the catch. items then keeps the
            // previous list, while id, rule and the times are already updated.
            for (int i = 0; i < json.length(); ++i) {
                pushObj = json.getJSONObject(i);
                PushMessage message = new PushMessage(this);
                if (pushObj.has("title_" + language) && pushObj.has("desc_" + language)) {
                    message.title = pushObj.optString("title_" + language);
                    message.desc = pushObj.optString("desc_" + language);
                } else {
                    message.title = pushObj.optString("title");
                    message.desc = pushObj.optString("desc");
                }

                pushLists.add(message);
            }

            items = pushLists;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PushMessage pickItem() {
        PushMessage message = null;
        if (items != null && items.size() > 0) {
            // Each call draws independently, so the same message can come back twice in a row.
            int index = new Random().nextInt(items.size());
            message = (PushMessage) items.get(index);
        }

        return message;
    }

    public boolean shouldPush() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // adjust is the first start time in hours, so current is the number of hours since first
        // start. For example, a first start 30 hours ago gives 30.
        double adjust = DataCache.getInstance().getFirstStartTime() / 3600000.0D;
        double current = System.currentTimeMillis() / 3600000.0D - adjust;

        long time = DataCache.getInstance().getLong("last_push_time");
        // Returns false if the last push was less than 180000 ms (3 minutes) ago.
        if (System.currentTimeMillis() - 180000L < time) {
            return false;
        }

        // A first start time of -1 means no start time is recorded, so no push is made.
        if (DataCache.getInstance().getFirstStartTime() == -1 || TextUtils.isEmpty(localTime)) {
            return false;
        }

        // localtime has the form "start-end" in hours, inclusive. For example, "9-21" allows 9:00
        // through 21:59.
        String[] tmp = localTime.split("-");
        if (tmp != null && tmp.length == 2) {
            int startHour = Integer.parseInt(tmp[0]);
            int endHour = Integer.parseInt(tmp[1]);

            if (hourOfDay >= startHour && hourOfDay <= endHour) {
                // silencetime lists hour offsets from first start, for example "0,24,72": slice 0
                // covers 0 to 24, slice 1 covers 24 to 72, and the last slice covers 72 onward.
                // Only slices after last_push_index are tried. For example, with current 30 and
                // last index 0, slice 1 matches and 1 is stored.
                tmp = silenceTime.split(",");
                if (tmp != null && tmp.length > 0) {
                    int lastIndex = DataCache.getInstance().getInt("last_push_index");
                    for (int i = 0; i < tmp.length; ++i) {
                        if (i > lastIndex) {
                            if (i == tmp.length - 1) {
                                // last slice
                                int start = Integer.parseInt(tmp[i]);
                                // The last slice has no upper bound, so once it fires and its
                                // index is stored, no later slice remains.
                                if (current >= start) {
                                    DataCache.getInstance().putInt("last_push_index", i);
                                    DataCache.getInstance().putLong("last_push_time", System.currentTimeMillis());
                                    return true;
                                }
                            } else {
                                int start = Integer.parseInt(tmp[i]);
                                int end = Integer.parseInt(tmp[i + 1]);
                                if (current >= start && current <= end) {
                                    DataCache.getInstance().putInt("last_push_index", i);
                                    DataCache.getInstance().putLong("last_push_time", System.currentTimeMillis());
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }
}
