/*
 * Shows one self ad as a white horizontal row and tells a NativeAdListener when it is ready. bind
 * resets state, fills the texts and starts the icon download through the shared file cache. It
 * then polls checkLoaded on the main looper until the cache reports the image. A click anywhere on
 * the row forwards the bound ad.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Self ad row: icon, title (text) and description (image). The listener hears once that the icon
 * is cached, checking every 200 ms for up to 10 s, and hears every click.
 */
public class NativeAdView extends LinearLayout {
    private static final long CHECK_INTERVAL = 200;
    private static final int MAX_CHECKS = 50;

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkLoaded();
        }
    };

    private NativeAdListener listener;
    private SelfAd ad;
    private boolean notified;
    private int checks;

    public NativeAdView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: at density 2.0 the padding is 16 px and
        // the icon is 96 px square.
        int padding = (int) (8 * density);
        int iconSize = (int) (48 * density);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Zero width with weight 1 lets the text column take all the width left after the icon and
        // its margin.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = padding;
        addView(texts, textsParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);

        descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(descView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && ad != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void bind(SelfAd ad) {
        // Cancels a poll still queued for a previous ad, so an earlier ad's check cannot report
        // for this one. notified and checks start over on each bind, even for the same ad.
        handler.removeCallbacks(checkTask);
        this.ad = ad;
        notified = false;
        checks = 0;
        // Binding null clears the ad, so clicks and checks do nothing until the next bind, but the
        // old texts and icon stay on screen.
        if (ad == null) {
            return;
        }
        titleView.setText(ad.text);
        descView.setText(ad.image);
        if (!TextUtils.isEmpty(ad.link)) {
            AdManager.getFileCache().loadImage(ad.link, iconView);
        }
        checkLoaded();
    }

    private void checkLoaded() {
        if (ad == null || notified) {
            return;
        }
        // An ad with no link counts as loaded at once. Otherwise the first check runs inside bind
        // and each miss reposts itself: checks 0 to 49 each schedule a retry, and the 51st miss
        // logs and stops without notifying.
        if (TextUtils.isEmpty(ad.link) || AdManager.getFileCache().isImageLoaded(ad.link)) {
            notified = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        } else if (checks++ < MAX_CHECKS) {
            handler.postDelayed(checkTask, CHECK_INTERVAL);
        } else {
            AdLog.log("native ad icon not loaded: " + ad.link);
        }
    }
}
