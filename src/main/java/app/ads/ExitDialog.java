package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velriza.lib.ExitListener;
import com.velriza.lib.utils.AdSize;

/**
 * Exit dialog: a loaded native ad (the adapter's view scaled to 300 x 250 dp), or for "self" a
 * NativeAdView of the "exit" native ad, or no ad; then the Exit and Cancel buttons.
 */
public class ExitDialog extends Dialog {
    private final ExitListener listener;
    private SelfAd selfAd;

    public ExitDialog(Context context, AdUnit adUnit, BannerAdapter adapter, ExitListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = createRoot(context);
        if (adapter != null) {
            addAdapterView(context, root, adapter);
        } else if (adUnit != null && "self".equals(adUnit.name)) {
            addSelfView(context, root);
        }
        addButtons(context, root);
        setContentView(root);
    }

    public ExitDialog(Context context, ExitListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = createRoot(context);
        addButtons(context, root);
        setContentView(root);
    }

    private LinearLayout createRoot(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        return root;
    }

    private void addAdapterView(Context context, LinearLayout root, BannerAdapter adapter) {
        View view = adapter.getView();
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        adapter.scale((int) (300 * AdSize.getDensity()), (int) (250 * AdSize.getDensity()));
        // The adapters keep RelativeLayout params on their views, so the view sits in a RelativeLayout.
        RelativeLayout frame = new RelativeLayout(context);
        frame.setGravity(Gravity.CENTER);
        frame.addView(view);
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addSelfView(Context context, LinearLayout root) {
        selfAd = AdRepository.getInstance().pickAd(AdManager.nativeType, "exit");
        if (selfAd == null) {
            return;
        }
        NativeAdView view = new NativeAdView(context);
        view.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(SelfAd ad) {
            }

            @Override
            public void onAdClicked(SelfAd ad) {
                StatsReporter.getInstance().reportEvent("exit", AdManager.nativeType, "click", ad);
                AdReporter.openAdLink(getContext(), ad, AdManager.nativeType);
            }
        });
        view.bind(selfAd);
        root.addView(view, new LinearLayout.LayoutParams((int) (300 * AdSize.getDensity()),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addButtons(Context context, LinearLayout root) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        Button exit = new Button(context);
        exit.setText("Exit");
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.exit();
                }
            }
        });
        buttons.addView(exit);

        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(cancel);

        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
        if (selfAd != null) {
            StatsReporter.getInstance().reportEvent("exit", AdManager.nativeType, "show", selfAd);
        }
    }
}
