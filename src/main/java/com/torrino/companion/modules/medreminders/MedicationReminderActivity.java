/*
 * Shows medication reminders as a tabbed pager with one page per time-of-day bucket. A navigator
 * bar's arrows cycle through the tabs, and its text and colours follow the selected bucket.
 * createFragment does all the setup: it checks login, reloads the reminder manager from the
 * database, picks the starting tab, wires the navigator, then builds the pager and styled tabs.
 * Tab changes go through a listener into updateTab, which restyles the tab and navigator and moves
 * the pager. selectedTabIndex is the shared state that the arrows, startup and showSelectedTab all
 * read and write.
 */
package com.torrino.companion.modules.medreminders;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.modules.compatibility.CompatibilityManager;
import com.torrino.companion.modules.medications.MedicationsActivity;
import com.torrino.companion.modules.medications.model.ScheduleTime;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.util.MedicationPair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class MedicationReminderActivity extends BaseActivity
        implements ReminderMarker {
    private final String tag = getClass().getSimpleName();
    TabLayout tabLayout;
    /**
     * Used as a position in both the tab layout and bucketNames. It stays 0 unless createFragment
     * finds a starting bucket.
     */
    int selectedTabIndex = 0;
    private ReminderPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TextView actionBarTitle;
    private RelativeLayout navigator;
    private ImageView navigatorLeftButton;
    private ImageView navigatorRightButton;
    private TextView navigatorText;
    private View navigatorBottomBorder;

    private int whiteColor;
    private int darkGrayColor;
    /**
     * setupTabs and createFragment treat an index in this list as a tab position.
     */
    private List<String> bucketNames;

    /**
     * Runs for tabs being selected and for tabs being unselected, and ignores tabs without a
     * TimeOfDay tag. Colours swap by state: a selected tab gets white text on the bucket colour
     * with the white icon, and an unselected tab gets the reverse. The navigator and
     * selectedTabIndex are written in both cases, so they end up matching whichever tab's callback
     * ran last.
     */
    private void updateTab(TabLayout.Tab tab, boolean isSelected) {
        if (tab != null && tab.getTag() != null) {
            this.selectedTabIndex = tab.getPosition();
            TimeOfDay timeOfDay = (TimeOfDay) tab.getTag();
            String schedule = MedReminderManager.getInstance().getMedScheduleDescriptionByEnum(timeOfDay);
            styleTabView(
                    isSelected,
                    tab,
                    isSelected ? whiteColor : timeOfDay.getLocaleColorForeground(),
                    isSelected ? timeOfDay.getLocaleColorForeground() : whiteColor,
                    isSelected ? timeOfDay.getLocaleIconWhiteResId() : timeOfDay.getLocaleIconColorResId(),
                    timeOfDay.getLocaleString());
            navigatorText.setText(schedule);
            navigatorText.setTextColor(timeOfDay.getLocaleColorForeground());
            navigatorLeftButton.setImageResource(R.drawable.ic_chevron_back_grey);
            navigatorLeftButton.setColorFilter(timeOfDay.getLocaleColorForeground(), PorterDuff.Mode.SRC_ATOP);
            navigatorRightButton.setImageResource(R.drawable.ic_chevron_forward_grey);
            navigatorRightButton.setColorFilter(timeOfDay.getLocaleColorForeground(), PorterDuff.Mode.SRC_ATOP);
            navigatorBottomBorder.setBackgroundColor(timeOfDay.getLocaleColorForeground());
            // Only a selection moves the pager; an unselect must not pull it back to the old page.
            if (isSelected) {
                this.viewPager.setCurrentItem(tab.getPosition());
            }
        }
    }

    /**
     * Reaches the tab's custom view by calling getCustomView through reflection. It then colours
     * the inner and outer frames, icon, label and tick circle. If the reflective call fails, the
     * tab keeps whatever styling it had.
     */
    private void styleTabView(boolean isSelected, TabLayout.Tab tab, int fgColor, int bgColor, int iconId, String text) {
        try {
            final Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            View view = (View) method.invoke(tab);
            LinearLayout inTab = (LinearLayout) view.findViewById(R.id.medication_reminder_tab_inner);
            LinearLayout outTab = (LinearLayout) view.findViewById(R.id.medication_reminder_tab_outer);
            // A white background marks unselected styling, which uses the tab_layout_button
            // drawable instead of a flat colour.
            if (bgColor == this.whiteColor) {
                inTab.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_layout_button));
            } else {
                inTab.setBackgroundColor(bgColor);
            }
            // When selected, the outer frame matches the inner colour, so the tab reads as one
            // block. Otherwise the frame is dark gray.
            outTab.setBackgroundColor(isSelected ? bgColor : darkGrayColor);
            ImageView icon = (ImageView) inTab.findViewById(R.id.medication_reminder_tab_image);
            icon.setImageResource(iconId);
            icon.setColorFilter(fgColor);
            TextView label = (TextView) inTab.findViewById(R.id.medication_reminder_tab_text);
            label.setText(text);
            label.setTextColor(fgColor);
            RelativeLayout tickLayout = (RelativeLayout) view.findViewById(R.id.medication_reminder_tab_tick);
            final Drawable circleDrawable = tickLayout.getBackground();
            circleDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_OVER);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // the tab keeps its default look when its custom view can't be reached
        }
    }

    /**
     * Tags and styles a tab for each TimeOfDay whose name appears in bucketNames, at that name's
     * index. For example, a bucket name at index 2 puts its TimeOfDay on the tab at position 2,
     * while a name absent from the list gives -1 and is skipped. The listener is installed after
     * the initial styling, and showSelectedTab then applies the selected look.
     */
    private void setupTabs() {
        TabLayout.Tab tab;
        for (TimeOfDay timeOfDay : TimeOfDay.values()) {
            int tabPosition = bucketNames.indexOf(timeOfDay.toString());
            if (tabPosition >= 0) {
                tab = tabLayout.getTabAt(tabPosition);
                // updateTab reads this tag. A tab left untagged is never restyled on selection.
                tab.setTag(timeOfDay);
                tab.setCustomView(R.layout.medication_reminder_tab);
                styleTabView(false, tab,
                        timeOfDay.getLocaleColorForeground(), whiteColor,
                        timeOfDay.getLocaleIconColorResId(), timeOfDay.getLocaleString());
            }
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTab(tab, false);
            }

            // Tapping the current tab again does nothing, so its styling and the pager stay as
            // they are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showSelectedTab();
    }

    /*package private*/void showSelectedTab() {
        // Shared by startup and both navigator arrows. select() fires the listener only if the
        // selection changes, so updateTab is also called directly to style a tab that was already
        // selected, such as tab 0 at startup.
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTabIndex);
        tab.select();
        updateTab(tab, true);
        // The pager is moved here as well because updateTab returns early for an untagged tab.
        this.viewPager.setCurrentItem(selectedTabIndex);
    }

    @Override
    public final Fragment createFragment() {
        // A missing LoggedIn value in the private "pref" store sends the user to login.
        final String loggedIn = getSharedPreferences("pref", MODE_PRIVATE).getString("LoggedIn", null);
        if (loggedIn == null) {
            this.navigateToLogin();
        }
        this.actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        // The refresh runs before getAllBuckets so the bucket names reflect what is stored.
        MedReminderManager.getInstance().refreshFromDB(getApplicationContext());
        bucketNames = new ArrayList<>(Arrays.asList(MedReminderManager.getInstance().getAllBuckets()));
        String nextOrPreviousBucketName = null;
        Bundle extras = getIntent().getExtras();
        // A bucket name passed in the med_schedule_time_enum extra takes priority over the
        // time-based choice.
        if (extras != null && extras.getString("med_schedule_time_enum") != null) {
            nextOrPreviousBucketName = extras.getString("med_schedule_time_enum");
        } else {
            MedicationPair<ScheduleTime, ScheduleTime> nextAndPreviousBuckets =
                    MedReminderManager.getInstance().getNextAndPreviousScheduledBucket(this);
            if (nextAndPreviousBuckets != null) {
                LocalTime dateOfNext =
                        (nextAndPreviousBuckets.first == null)
                        ? null
                        : new DateTime(nextAndPreviousBuckets.first.scheduledDate).toLocalTime();
                LocalTime dateOfPrevious =
                        (nextAndPreviousBuckets.second == null)
                                ? null
                                : new DateTime(nextAndPreviousBuckets.second.scheduledDate).toLocalTime();
                // With both neighbours present, the bucket whose value is nearer to now is chosen.
                // On a tie (<=) the next bucket wins.
                if (dateOfNext != null & dateOfPrevious != null) {
                    LocalTime now = LocalTime.now();
                    // Times are compared as milliseconds of the day. At 10:00 with next at 12:00
                    // and previous at 08:30, the gaps are 7,200,000 and 5,400,000 ms, so the
                    // previous bucket is chosen. There is no wrap past midnight: at 23:30, a next
                    // bucket at 00:30 counts as 23 hours away.
                    nextOrPreviousBucketName = (Math.abs(now.getMillisOfDay() - dateOfNext.getMillisOfDay()) <=
                            Math.abs(now.getMillisOfDay() - dateOfPrevious.getMillisOfDay()))
                            ? nextAndPreviousBuckets.first.timeOfDay.toString()
                            : nextAndPreviousBuckets.second.timeOfDay.toString();
                } else if (dateOfPrevious == null) {
                    // Only a next bucket exists. If neither exists, the name stays null.
                    if (dateOfNext != null) {
                        nextOrPreviousBucketName = nextAndPreviousBuckets.first.timeOfDay.toString();
                    }
                } else {
                    // Only a previous bucket exists.
                    nextOrPreviousBucketName = nextAndPreviousBuckets.second.timeOfDay.toString();
                }
            }
        }
        if (nextOrPreviousBucketName != null) {
            // With no name found, selectedTabIndex keeps its current value.
            this.selectedTabIndex = bucketNames.indexOf(nextOrPreviousBucketName);
        }
        this.navigator = (RelativeLayout) findViewById(R.id.med_reminder_navigator);
        this.navigatorText = (TextView) navigator.findViewById(R.id.med_reminder_navigator_text);
        this.navigatorRightButton = (ImageView) navigator.findViewById(R.id.med_reminder_navigator_btn_right);
        this.navigatorLeftButton = (ImageView) navigator.findViewById(R.id.med_reminder_navigator_btn_left);
        this.navigatorBottomBorder = findViewById(R.id.med_reminder_navigator_bottom_border);
        // The left arrow wraps from the first tab to the last; with four tabs, index 0 becomes 3.
        navigatorLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedTabIndex > 0) {
                        selectedTabIndex--;
                    } else {
                        selectedTabIndex = tabLayout.getTabCount() - 1;
                    }
                    showSelectedTab();
                }
        });
        // The right arrow wraps from the last tab back to index 0.
        navigatorRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedTabIndex < tabLayout.getTabCount() - 1) {
                        selectedTabIndex++;
                    } else {
                        selectedTabIndex = 0;
                    }
                    showSelectedTab();
                }
        });
        navigatorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
        });

        // setup tabs
        whiteColor = getResources().getColor(R.color.white);
        darkGrayColor = getResources().getColor(R.color.app_gray_dark);
        // Both colours above must be loaded before setupTabs, because styleTabView compares
        // against whiteColor and uses darkGrayColor.
        this.tabLayout = (TabLayout) findViewById(R.id.medication_reminder_list_tab_layout);
        // The activity itself is passed as the ReminderMarker host.
        this.pagerAdapter = new ReminderPagerAdapter(this.getSupportFragmentManager(), this);
        this.viewPager = (ViewPager) findViewById(R.id.med_reminder_list_view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
        // setupWithViewPager creates one tab per pager page, titled from getPageTitle, so the tabs
        // exist by the time setupTabs calls getTabAt.
        tabLayout.setupWithViewPager(this.viewPager);
        setupTabs();


        // finish setup
        this.actionBarTitle.setText(getResources().getString(R.string.label_gb_medications));
        // No fragment is returned here; the page fragments come from the pager adapter.
        return null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.medication_reminder_list_activity;
    }

    @Override
    public final int getContainerId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom item uses an action view, which takes its own clicks without reaching
        // onOptionsItemSelected. The container's listener therefore forwards the tap by hand.
        getMenuInflater().inflate(R.menu.menu_action_bar, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_item_custom);
        RelativeLayout viewContainer = (RelativeLayout) menuItem.getActionView();
        TextView textView = viewContainer.findViewById(R.id.action_bar_menu_textview);
        textView.setText(R.string.label_gb_full_list);
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_item_custom) {
            Intent intent = new Intent(this, MedicationsActivity.class);
            // CLEAR_TOP brings an existing MedicationsActivity back to the front and removes the
            // activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, the base connectivity handler re-runs
        // and the compatibility manager is refreshed.
        onConnectivityChanged();
        CompatibilityManager.refresh();
    }
}
