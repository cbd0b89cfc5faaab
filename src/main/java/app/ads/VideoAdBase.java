/*
 * Abstract contract each video network adapter implements: a readiness check, show with or without
 * an event listener, teardown, and pause and resume hooks.
 */
package app.ads;

/**
 * Base for video ad networks.
 */
public abstract class VideoAdBase {

    public abstract boolean isLoaded();

    public abstract void show();

    public abstract void show(AdEventListener listener);

    public abstract void destroy();

    public abstract void pause();

    public abstract void resume();
}
