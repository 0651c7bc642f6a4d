/*
 * Shows a list of information entries, each a label and a URL taken from the client settings, with
 * a version line below it. Tapping an entry reports the label to analytics. A mailto: URL then
 * opens an email app, and any other URL opens in the in-app web view. Opening the screen also
 * sends a screen-change event on start.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.DividerItemDecoration;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment implements BottomNavFragment {

    private static final String TAG = "InformationFragment";

    private RecyclerView recyclerView;
    private TextView versionText;
    private List<InformationItem> items;

    @Override
    protected View onCreateContentView(final LayoutInflater inflater,
                                       final ViewGroup container,
                                       final Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fe_fragment_information, container, false);
        recyclerView = rootView.findViewById(R.id.information_recycler_view);
        versionText = rootView.findViewById(R.id.app_framework_version);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final int[] attributes = new int[]{android.R.attr.layout_height};
        // Reads layout_height from the fe_line style and uses it as the divider thickness,
        // defaulting to 0. The TypedArray is recycled once the divider is built.
        final TypedArray typedArray = getActivity().obtainStyledAttributes(R.style.fe_line, attributes);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                typedArray.getDimensionPixelSize(0, 0), 0, 0));
        // The adapter is attached before items exist. getItemCount returns 0 until
        // loadInformationItems fills the list.
        recyclerView.setAdapter(new ItemRecyclerAdapter());
        loadInformationItems();
        typedArray.recycle();

        // The label is formatted with the installed versionName and a fixed framework version.
        final String text = getResources().getString(R.string.fe_label_version_information, restoreArguments(), "3.8.341");
        versionText.setText(text);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null,
                "screen_change", "order_information_screen");
    }

    /**
     * Returns the installed package's versionName, or an empty string if the package lookup fails.
     */
    private String restoreArguments() {
        try {
            final PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Exception : " + e.getMessage());
        }
        return "";
    }

    @Override
    public void onDestroyView() {
        versionText = null;
        recyclerView = null;
        super.onDestroyView();
    }

    private void loadInformationItems() {
        final FragmentActivity activity = getActivity();
        final ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
        final String[] informationLabels = settings.getInformationLabels(activity);
        final String[] informationUrls = settings.getInformationUrls(activity);
        items = new ArrayList<>();
        // The loop length comes from the labels, so informationUrls needs at least as many
        // entries. Each label serves both as the shown title and as the analytics label.
        for (int i = 0; i < informationLabels.length; i++) {
            items.add(new InformationItem(informationLabels[i], informationUrls[i], informationLabels[i]));
        }
        // Tells the adapter attached just before that the rows now exist.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_information_title);
    }

    private class InformationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;

        InformationViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.fe_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            final int position = getAdapterPosition();
            // NO_POSITION is returned while the row has no valid adapter position, for example
            // during a data change, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            final InformationItem sideMenuItem = items.get(position);
            reportOptionPressed(sideMenuItem.label);

            final String url = sideMenuItem.url;
            // The URL must be non-null. Only the mailto: prefix selects the email path.
            if (url.startsWith("mailto:")) {
                startEmailApplication(url);
            } else {
                WebViewActivity.startWebViewActivity(getActivity(), url, sideMenuItem.title);
            }
        }
    }

    /**
     * title is the row text and the web view title, url is the target opened on tap, and label is
     * the value sent to analytics.
     */
    private static class InformationItem {
        String label;
        String title;
        String url;

        InformationItem(final String title, final String url, final String label) {
            this.label = label;
            this.title = title;
            this.url = url;
        }
    }

    /**
     * A raw adapter: every holder it receives is cast to InformationViewHolder because it creates
     * only that type.
     */
    private class ItemRecyclerAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindViewHolder((InformationViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int position) {
            return inflateViewHolder(viewGroup, position);
        }

        /**
         * RecyclerView passes the view type as the second argument, not a position. It is unused
         * because every row uses one layout.
         */
        public InformationViewHolder inflateViewHolder(final ViewGroup viewGroup, final int position) {
            final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            return new InformationViewHolder(layoutInflater.inflate(R.layout.fe_layout_information_item, viewGroup, false));
        }

        public void bindViewHolder(final InformationViewHolder holder, final int position) {
            final InformationItem sideMenuItem = items.get(position);
            holder.titleView.setText(sideMenuItem.title);
        }

        @Override
        public int getItemCount() {
            // The list is null until loadInformationItems runs, so the adapter reports no rows
            // before then.
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }
    }

    /**
     * A null option sends no event. Otherwise the option travels in the bundle under option_title.
     */
    private void reportOptionPressed(final String option) {
        if (option != null) {
            final Bundle bundleData = new Bundle();
            bundleData.putString("option_title", option);
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), new AnalyticOptions(bundleData),
                    "button_press", "order_info_btn");
        }
    }
}
