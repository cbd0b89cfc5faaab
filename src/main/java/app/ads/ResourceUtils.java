package app.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks up resources by name, in the package set by the host or else the context's.
 */
public class ResourceUtils {
    public static String packageName;

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    private static int getIdentifier(String name, String type) {
        Context context = AdManager.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        String pkg = !TextUtils.isEmpty(packageName) ? packageName : context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
