package app.ads;

import android.text.TextUtils;

import java.util.List;

/**
 * The rule engine. A condition is '&'-separated clauses "key=value", "key!=value", "key>n" and
 * "key<n"; all clauses must hold, and an empty condition always matches. Keys: level, country,
 * lang, ver (app versionCode), adtype and page. '=' and '!=' compare text ignoring case; '>' and
 * '<' compare numbers, and a clause with a non-numeric side or an unknown key is false.
 */
public class ConditionMatcher {

    public static boolean matches(String cond, String adType, String page, String x) {
        if (TextUtils.isEmpty(cond) || TextUtils.isEmpty(cond.trim())) {
            return true;
        }
        String[] clauses = cond.split("&");
        for (int i = 0; i < clauses.length; i++) {
            String clause = clauses[i].trim();
            if (clause.length() == 0) {
                continue;
            }
            if (!matchClause(clause, adType, page)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any rule's condition matches; false for a null or empty list.
     */
    public static boolean matches(List rules, String adType, String page, String x) {
        if (rules == null) {
            return false;
        }
        for (int i = 0; i < rules.size(); i++) {
            CtrlRule rule = (CtrlRule) rules.get(i);
            if (rule != null && matches(rule.condition, adType, page, x)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matches(List rules) {
        return matches(rules, null, null, null);
    }

    /**
     * Index of the matching rule with the highest priority, the first one on ties; -1 if none.
     */
    public static int match(List rules, String adType, String page, String x) {
        if (rules == null) {
            return -1;
        }
        int best = -1;
        int bestPriority = 0;
        for (int i = 0; i < rules.size(); i++) {
            CtrlRule rule = (CtrlRule) rules.get(i);
            if (rule == null || !matches(rule.condition, adType, page, x)) {
                continue;
            }
            if (best == -1 || rule.priority > bestPriority) {
                best = i;
                bestPriority = rule.priority;
            }
        }
        return best;
    }

    public static boolean hasRules(List rules) {
        return rules != null && !rules.isEmpty();
    }

    private static boolean matchClause(String clause, String adType, String page) {
        int pos = -1;
        String op = null;
        for (int i = 0; i < clause.length(); i++) {
            char c = clause.charAt(i);
            if (c == '!' && i + 1 < clause.length() && clause.charAt(i + 1) == '=') {
                op = "!=";
            } else if (c == '=') {
                op = "=";
            } else if (c == '>') {
                op = ">";
            } else if (c == '<') {
                op = "<";
            }
            if (op != null) {
                pos = i;
                break;
            }
        }
        if (op == null) {
            return false;
        }
        String key = clause.substring(0, pos).trim().toLowerCase();
        String expected = clause.substring(pos + op.length()).trim();
        String actual = valueOf(key, adType, page);
        if (actual == null) {
            return false;
        }
        if ("=".equals(op)) {
            return actual.equalsIgnoreCase(expected);
        }
        if ("!=".equals(op)) {
            return !actual.equalsIgnoreCase(expected);
        }
        double left;
        double right;
        try {
            left = Double.parseDouble(actual.trim());
            right = Double.parseDouble(expected);
        } catch (NumberFormatException e) {
            return false;
        }
        return ">".equals(op) ? left > right : left < right;
    }

    /**
     * The current value of a key, "" for an unset type or page, null for an unknown key.
     */
    private static String valueOf(String key, String adType, String page) {
        if ("level".equals(key)) {
            return String.valueOf(AdLoadState.level);
        }
        if ("country".equals(key)) {
            String country = DataCache.getInstance().getCountry();
            return !TextUtils.isEmpty(country) ? country : LocaleInfo.getRegion();
        }
        if ("lang".equals(key)) {
            return LocaleInfo.getLanguage();
        }
        if ("ver".equals(key)) {
            return DeviceInfo.getAppVersion(AdManager.getInstance().getContext());
        }
        if ("adtype".equals(key)) {
            return adType != null ? adType : "";
        }
        if ("page".equals(key)) {
            return page != null ? page : "";
        }
        return null;
    }
}
