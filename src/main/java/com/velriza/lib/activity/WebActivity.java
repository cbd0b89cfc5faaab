/*
 * Shows a list of self ads built entirely in code. The offer type lists the repository's apps
 * filtered by the task-type extra, the more type lists the repository's ads, and any other type
 * leaves the list empty. Each row shows an icon loaded through the file cache and the ad text,
 * plus the priority as a coin count for offers. A tap reports a click, marks a follow when the
 * ad's begin field equals the follow type, and opens the ad's link through AdReporter.
 */
package com.velriza.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.velriza.lib.SDKAgent;

import app.ads.AdManager;
import app.ads.AdReporter;
import app.ads.AdRepository;
import app.ads.SelfAd;
import app.ads.StatsReporter;

/**
 * Lists the "more" ads or the "offer" apps of a task type (extras "ad_type", "ad_task_type").
 */
public class WebActivity extends Activity {
    public static final String EXTRA_AD_TYPE = "ad_type";
    public static final String EXTRA_TASK_TYPE = "ad_task_type";

    private String adType;
    /**
     * Starts empty so an unknown ad type or a null repository list yields an empty list rather
     * than null.
     */
    private List ads = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adType = getIntent().getStringExtra(EXTRA_AD_TYPE);
        // A missing extra falls back to the more list.
        if (adType == null) {
            adType = AdManager.moreType;
        }
        List list = null;
        if (AdManager.offerType.equals(adType)) {
            // The task type defaults to SDKAgent.TASK_ALL when the extra is absent.
            list = AdRepository.getInstance().getAppsByType(getIntent().getIntExtra(EXTRA_TASK_TYPE, SDKAgent.TASK_ALL));
        } else if (AdManager.moreType.equals(adType)) {
            list = AdRepository.getInstance().getAdsList();
        }
        if (list != null) {
            ads = list;
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new AdListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter reads, so rows and clicks stay
                // aligned.
                onAdClicked((SelfAd) ads.get(position));
            }
        });
        setContentView(listView);
    }

    /**
     * With -1 coins, markFollowed picks the follow unit itself and credits that unit's own coins,
     * as AdRepositoryTest shows.
     */
    void onAdClicked(SelfAd ad) {
        StatsReporter.getInstance().reportEvent(null, adType, "click", ad);
        if (AdManager.followType.equals(ad.begin)) {
            AdRepository.getInstance().markFollowed(ad.reason, -1);
        }
        AdReporter.openAdLink(this, ad, adType);
    }

    private int dp(int value) {
        // Converts dp to pixels at the current density, truncating; for example, 8 dp at density
        // 2.0 gives 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class AdListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public Object getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            // Rows are built once and then recycled; the RowHolder tag avoids searching the
            // children on reuse.
            if (convertView == null) {
                LinearLayout row = new LinearLayout(WebActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(8), dp(8), dp(8), dp(8));
                holder = new RowHolder();
                holder.icon = new ImageView(WebActivity.this);
                holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                row.addView(holder.icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
                holder.title = new TextView(WebActivity.this);
                holder.title.setPadding(dp(8), 0, dp(8), 0);
                // Zero width with weight 1 lets the title take whatever space is left between the
                // icon and the coins.
                row.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                holder.coins = new TextView(WebActivity.this);
                row.addView(holder.coins, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            SelfAd ad = (SelfAd) ads.get(position);
            // Clearing first keeps a recycled row from showing the previous ad's icon until the
            // new one loads.
            holder.icon.setImageDrawable(null);
            AdManager.getFileCache().loadImage(ad.link, holder.icon);
            holder.title.setText(ad.text);
            if (AdManager.offerType.equals(adType)) {
                holder.coins.setVisibility(View.VISIBLE);
                // For example, priority 20 with coinsType "Gold" shows "20 Gold"; a null coinsType
                // leaves "20 ".
                holder.coins.setText(ad.priority + " " + (AdManager.coinsType == null ? "" : AdManager.coinsType));
            } else {
                // GONE rather than INVISIBLE lets the title use the freed width in non-offer
                // lists.
                holder.coins.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private static class RowHolder {
        ImageView icon;
        TextView title;
        TextView coins;
    }
}
