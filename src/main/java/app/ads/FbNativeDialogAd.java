package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velriza.lib.SDKAgent;
import com.velriza.lib.utils.AdSize;

/**
 * Interstitial ("fbnative") that shows the Facebook native ad view in a dialog with a close button.
 */
public class FbNativeDialogAd extends InterstitialAdapter {
    private static FbNativeDialogAd instance = new FbNativeDialogAd();

    private FbNativeDialogAd() {
    }

    public static InterstitialAdapter getInstance() {
        return instance;
    }

    @Override
    public void load(Context context, AdUnit config) {
        this.config = config;
        NativeAdsLoader.getInstance().init(context, config);
        FacebookNativeAdapter.getInstance().load(context, config);
    }

    @Override
    public boolean isLoaded() {
        return FacebookNativeAdapter.getInstance().isLoaded();
    }

    @Override
    public void show(Context context, InterstitialListener listener, String placement) {
        this.listener = listener;
        Activity activity = context instanceof Activity ? (Activity) context : SDKAgent.getCurrentActivity();
        BannerAdapter adapter = FacebookNativeAdapter.getInstance();
        View adView = adapter.getView();
        if (activity == null || adView == null) {
            AdLog.log("fbnative", AdManager.interstitialType, "no activity or ad view");
            if (this.listener != null) {
                this.listener.onFailed();
            }
            return;
        }
        try {
            createDialog(activity, adapter, adView).show();
        } catch (Exception e) {
            AdLog.error("fbnative show error", e);
            if (this.listener != null) {
                this.listener.onFailed();
            }
        }
    }

    private Dialog createDialog(Activity activity, BannerAdapter adapter, final View adView) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (!(adView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            ViewGroup.LayoutParams old = adView.getLayoutParams();
            adView.setLayoutParams(old == null
                    ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new RelativeLayout.LayoutParams(old.width, old.height));
        }
        adapter.scale((int) (AdSize.getWidthPixels() * 0.9f), (int) (AdSize.getHeightPixels() * 0.9f));

        final RelativeLayout holder = new RelativeLayout(activity);
        holder.addView(adView);

        Button close = new Button(activity);
        close.setText("X");
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.addView(close, closeLp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout root = new FrameLayout(activity);
        root.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                AdLog.log("fbnative", AdManager.interstitialType, "shown");
                if (listener != null) {
                    listener.onShown();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                holder.removeView(adView);
                AdLog.log("fbnative", AdManager.interstitialType, "dismissed");
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        return dialog;
    }
}
