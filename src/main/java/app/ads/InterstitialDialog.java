/*
 * Builds a full-screen dialog for one self ad and loads its image by item key or by link. It
 * routes image taps, close presses, showing and dismissal to an optional InterstitialListener and
 * to stats reporting. The click config is fetched once and decides both the close button's
 * visibility and what a close press does. The close button, a back press and a dismiss() call from
 * elsewhere all end in the same dismiss listener, which fires onDismissed.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-screen self interstitial: the ad's image and a close button. The click config of the
 * interstitial type, when there is one, decides whether the button shows and what a press does.
 */
public class InterstitialDialog extends Dialog {
    private final Activity activity;
    private final SelfAd ad;
    private final InterstitialListener listener;
    private final ClickConfig clickConfig;

    public InterstitialDialog(Activity activity, SelfAd ad, InterstitialListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.ad = ad;
        this.listener = listener;
        // Read once here, so the button visibility and close action stay fixed for this dialog
        // even if the config changes while it is open; null means plain close behaviour.
        this.clickConfig = AdConfig.getInstance().getClickConfig(AdManager.interstitialType);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadImage(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });

        Button closeButton = new Button(activity);
        closeButton.setText("X");
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        closeButton.setVisibility(isCloseVisible() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClosePressed();
            }
        });

        setContentView(root);
        // A back press cancels the dialog, which also dismisses it, so it reaches the dismiss
        // listener below just as the close button does.
        setCancelable(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdLog.log("self", AdManager.interstitialType, "dismissed");
                if (InterstitialDialog.this.listener != null) {
                    InterstitialDialog.this.listener.onDismissed();
                }
            }
        });
    }

    private void loadImage(ImageView imageView) {
        if (ad == null) {
            return;
        }
        // An item key wins over the ad's link: the URL is built from the domain, the app key
        // prefix and the key. With neither a key nor a link, the image stays empty.
        AdItem item = ad.pickItem();
        if (item != null) {
            String url = AdLoadState.buildUrl(AdManager.domain, AdManager.getInstance().getAppKeyPrefix(), item.key);
            AdManager.getFileCache().loadImage(url, imageView);
        } else if (ad.link != null && ad.link.length() > 0) {
            AdManager.getFileCache().loadImage(ad.link, imageView);
        }
    }

    private boolean isCloseVisible() {
        if (clickConfig == null) {
            return true;
        }
        return clickConfig.rollProbability(null);
    }

    private void onClosePressed() {
        int action = ClickConfig.ACTION_CLOSE;
        if (clickConfig != null) {
            action = clickConfig.pickAction(null);
        }
        // With a config, its picked action decides: ACTION_NONE keeps the dialog open,
        // ACTION_DOTHING counts as an ad click before closing, and any other value just closes.
        // With no config, the action stays ACTION_CLOSE, so the press dismisses.
        if (action == ClickConfig.ACTION_NONE) {
            return;
        }
        if (action == ClickConfig.ACTION_DOTHING) {
            onAdClicked();
        }
        dismiss();
    }

    private void onAdClicked() {
        AdLog.log("self", AdManager.interstitialType, "clicked");
        if (listener != null) {
            listener.onClicked();
        }
        // The listener hears every tap, but the click is reported and the link opened only when
        // there is an ad.
        if (ad != null) {
            StatsReporter.getInstance().reportEvent(null, AdManager.interstitialType, "click", ad);
            AdReporter.openAdLink(activity, ad, AdManager.interstitialType);
        }
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onShown();
        }
        StatsReporter.getInstance().reportEvent(null, AdManager.interstitialType, "show", ad);
    }
}
