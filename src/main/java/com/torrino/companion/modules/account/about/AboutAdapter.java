/*
 * Feeds a two-group expandable list on the About page: group 0 shows the terms of use in a WebView
 * and group 1 shows app information, with one child each. Group rows are recycled through a
 * GroupHolder stored in each row's tag. Each child view is built once per adapter and then served
 * from viewCache, so the WebView keeps its loaded page when a group is collapsed and expanded
 * again. Ids, group objects and child objects are fixed placeholders, and data-set observers are
 * not kept, so the list's content cannot be changed through the adapter.
 */
package com.torrino.companion.modules.account.about;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.greendao.repository.ContentRepository;
import com.torrino.companion.util.DeviceHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class AboutAdapter implements ExpandableListAdapter
{
    final String tag = getClass().getSimpleName();
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Keys are group positions; a null value means that group's child view has not been built yet.
     */
    private final Map<Integer, View> viewCache = new HashMap<>();
    private final DeviceHelper deviceHelper;

    public AboutAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;

        deviceHelper = new DeviceHelper(context);

        // Populate the children
        viewCache.put(0, null);
        viewCache.put(1, null);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Every id is 0 and hasStableIds is false, so the list cannot tell rows apart by id.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        TermsHolder holder;
        AppInfoHolder appInfoHolder;

        // Each group's view is built on its first call. On later calls the view cached for this
        // group is returned, not the convertView passed in.
        if (null == viewCache.get(groupPosition)) {
            switch (groupPosition) {
                case 0: /* Terms of use */
                    convertView = View.inflate(context, R.layout.account_about_child_tc, null);

                    // The device language, such as "en", selects the localized content entry.
                    String localeCode = Locale.getDefault().getLanguage();
                    // The stored PDF link becomes its HTML counterpart by replacing the first
                    // ".pdf", so ".../terms.pdf" becomes ".../terms.html"; replaceFirst takes a
                    // regex, which is why the dot is escaped.
                    String url = ContentRepository.getInstance(context)
                            .findByLocaleAndKey(localeCode, "registration", "PDF").url
                            .replaceFirst("\\.pdf", ".html");

                    holder = new TermsHolder();
                    holder.progressBar = (ProgressBar) convertView.findViewById(
                            R.id.account_about_child_tc_progres_bar);
                    // The spinner shows until onPageFinished swaps it for the WebView.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.webView = (WebView) convertView.findViewById(R.id.account_about_child_tc_web_view);
                    holder.webView.getSettings().setJavaScriptEnabled(true);

                    holder.webView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // While a finger is down or moving, the list parent is asked not to
                            // intercept, so drags scroll the page instead of the list; when the
                            // finger lifts, the parent gets events back. Returning false leaves
                            // the WebView to handle the touch itself.
                            if (event.getAction() == MotionEvent.ACTION_UP)
                                holder.webView.getParent().requestDisallowInterceptTouchEvent(false);
                            else
                                holder.webView.getParent().requestDisallowInterceptTouchEvent(true);

                            return false;
                        }
                    });

                    holder.webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.webView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                       SslError error) {
                            // The load continues only for a negative primary error code; any other
                            // SSL error cancels it before the default handling runs.
                            if (error.getPrimaryError() < 0) {
                                handler.proceed();
                            } else {
                                handler.cancel();
                                super.onReceivedSslError(view, handler, error);
                            }
                        }
                    });
                    // Loading starts when this child is first built, on the first expand of the
                    // group, not when the adapter is constructed.
                    holder.webView.loadUrl(url);

                    break;

                case 1: /* App info */
                    convertView = View.inflate(context, R.layout.account_about_child_app_info, null);
                    appInfoHolder = new AppInfoHolder();
                    appInfoHolder.modelNumText = (TextView) convertView.findViewById(
                            R.id.account_about_child_app_info_model_num_text_view);
                    appInfoHolder.gtinText = (TextView) convertView.findViewById(
                            R.id.account_about_child_app_info_gtin_text_view);
                    appInfoHolder.softwareVersionText = (TextView) convertView.findViewById(
                            R.id.account_about_child_app_info_software_version_text_view);

                    // The values are added after the text each TextView already has from the
                    // layout. Because the view is cached, this runs once and nothing is appended
                    // twice.
                    appInfoHolder.modelNumText.append(" APP1002");
                    appInfoHolder.gtinText.append(" 5415067027597");
                    // The version comes from a DeviceInfo built through the helper's inner class,
                    // using the helper's own context.
                    appInfoHolder.softwareVersionText.append(" "
                            + deviceHelper.new DeviceInfo(deviceHelper.context).appVersion);

                    break;

                default: /* Otherwise return null */
                    // Positions other than 0 and 1 return the passed-in view unchanged and add
                    // nothing to the cache.
                    return convertView;
            }

            viewCache.put(groupPosition, convertView);
        } else {
            convertView = viewCache.get(groupPosition);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the view built in getChildView.
        return 1;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A new row gets a fresh holder; a recycled row reuses the holder stored in its tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.account_about_group, null);
            holder = new GroupHolder();
            holder.label = (TextView) convertView.findViewById(R.id.account_about_group_label_text_view);
            holder.icon = (ImageView) convertView.findViewById(R.id.account_about_group_icon_indicator_image_view);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.expanded = isExpanded;
        convertView.setTag(holder);

        // The chevron is reset on every bind, since a recycled row may still carry the icon for
        // the other state.
        if (isExpanded)
            holder.icon.setImageResource(R.drawable.ic_chevron_up_blue_light);
        else
            holder.icon.setImageResource(R.drawable.ic_chevron_down_grey);

        switch (groupPosition) {
            case 0:
                holder.label.setText(context.getString(R.string.label_gb_terms_of_use));
                break;

            case 1:
                holder.label.setText(context.getString(R.string.label_gb_app_info));
                break;

            // Other positions keep whatever label the recycled row last had.
            default:
                return convertView;
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Expanding and collapsing need no bookkeeping here, because the child views persist in
     * viewCache.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    /**
     * Observers are dropped, so no change notification ever reaches the list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    /**
     * Holds the terms page's views, which its touch listener and WebViewClient capture.
     */
    final class TermsHolder
    {
        WebView webView;
        ProgressBar progressBar;
    }

    final class AppInfoHolder
    {
        TextView modelNumText;
        TextView gtinText;
        TextView softwareVersionText;
    }

    final class GroupHolder
    {
        TextView label;
        ImageView icon;
        boolean expanded;
    }
}
