package app.ads;

import android.content.Context;
import android.view.View;

/**
 * Base for banner providers: load() keeps the callback and unit, which reset() clears.
 */
public abstract class AdProvider {
    protected AdCallback listener;
    protected AdUnit adUnit;

    public abstract void load(Context context, AdCallback listener, AdUnit adUnit);

    public abstract View getView();

    public abstract boolean isLoaded();

    public void reset() {
        listener = null;
        adUnit = null;
    }
}
