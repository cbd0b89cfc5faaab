/*
 * Holds one "appinfo" entry, filled by AdConfig.parseAppInfos and found by name.
 */
package app.ads;

public class AppInfo {
    public String name;
    public String pkgName;
    public String uri;
    public String webUrl;
}
