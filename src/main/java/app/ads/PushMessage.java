/*
 * Holds the push text chosen for the locale in PushConfig.parse; owner is the config that created
 * it.
 */
package app.ads;

public class PushMessage {
    final PushConfig owner;
    public String title;
    public String desc;

    public PushMessage(PushConfig owner) {
        this.owner = owner;
    }
}
