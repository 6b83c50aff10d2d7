/*
 * Shows one card of the home pager: a header with icon, title, date and a priority-colored
 * background, HTML content in a WebView, and one button. The pager adapter supplies the message
 * index, message id, type and optional medication id as arguments, and sets pageListener.
 * onViewCreated reads these, styles the header and wires the button, then asks the
 * CardActionController to load the message, which calls back into the setters below. A MEDADJ or
 * MEDADJAACK button may end in openAction, which launches MedAdjustmentActivity; every other
 * button marks the card viewed through the adapter.
 */
package com.torrino.companion.modules.home.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.history.Priority;
import com.torrino.companion.modules.home.notifications.HomeNotificationType;
import com.torrino.companion.modules.medadjustment.MedAdjustmentActivity;
import com.torrino.companion.modules.medadjustment.model.CardType;

import java.text.DateFormat;
import java.util.Date;

public final class CardFragment extends BaseFragment implements CardView {


    /**
     * Taken from the inflated layout in bindViews; used for date formatting, button actions and
     * the activity intent.
     */
    Context context = null;
    /**
     * Set by CardPagerAdapter in getItem and instantiateItem; the mark-as-read buttons call it.
     */
    CardPageListener pageListener;
    CardActionHandler actionHandler;

    /**
     * Read from the arguments in onViewCreated; messageIndex is the page position that markViewed
     * removes.
     */
    HomeNotificationType cardType;
    int messageIndex;
    private ImageView imageView;
    private TextView titleView;
    private TextView dateView;
    private Button okButton;
    private WebView contentWebView;
    private RelativeLayout headerLayout;
    private Long messageId;

    /**
     * Looks up every child view and builds a new CardActionController bound to this fragment. It
     * runs in both onCreateView and onViewCreated, so the second call replaces the controller.
     */
    private void bindViews(View layout) {
        context = layout.getContext();
        imageView = (ImageView) layout.findViewById(R.id.card_image);
        titleView = (TextView) layout.findViewById(R.id.card_title);
        dateView = (TextView) layout.findViewById(R.id.card_datetime);
        okButton = (Button) layout.findViewById(R.id.card_ok_button);
        headerLayout = (RelativeLayout) layout.findViewById(R.id.home_card_fragment_header_linear_layout);
        contentWebView = (WebView) layout.findViewById(R.id.home_card_message_content_web_view);
        actionHandler = new CardActionController(this);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.home_card_fragment, container, false);
        bindViews(layout);
        return layout;
    }

    /**
     * Retry and dismiss from FragmentListener have nothing to do on a card.
     */
    @Override
    public final void onRetry() {

    }

    @Override
    public final void onDismiss() {

    }

    @Override
    public final void setTitle(String text) {
        titleView.setText(text);
    }

    @Override
    public final void setContent(String text) {
        // The text is rendered as HTML with no base URL, and the raw text is kept as the view's
        // tag.
        contentWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        contentWebView.setTag(text);
    }

    @Override
    public final void setDate(Date date) {
        // Uses the device's locale date format, so only the date, not the time, is shown.
        DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        dateView.setText(df.format(date));
    }

    @Override
    public final void setIcon(Integer resId) {
        imageView.setImageResource(resId);
        // SRC_ATOP tints the icon's opaque pixels white, keeping its shape over the colored
        // header.
        imageView.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        imageView.setTag(resId);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Each argument is set by CardPagerAdapter.getItem; the index was stored as an Integer and
        // is unboxed here.
        messageIndex = (int) getArguments().getSerializable("arg_card_fragment_message_index_id");
        messageId = (Long) getArguments().getSerializable("arg_card_fragment_message_id");
        cardType = (HomeNotificationType) getArguments().getSerializable("arg_card_fragment_message");

        // The card type's priority picks a color resource id, which is resolved to an actual color
        // when the drawable is filled below.
        Priority messageTypePriority = cardType.getMessageTypePriority();
        int backgroundColor = Priority.getColorForPriority(messageTypePriority);
        // Radii pairs run x,y for top-left, top-right, bottom-right and bottom-left, so the
        // top-right radius rounds the top-left corner and the top-left radius the top-right.
        int topRightRadius = (int) getActivity().getResources().getDimension(R.dimen.card_fragment_border_corner_top_right_radius);
        int topLeftRadius = (int) getActivity().getResources().getDimension(R.dimen.card_fragment_border_corner_top_left_radius);
        // only the top corners of the header are rounded
        float[] radii = new float[]{
                topRightRadius,
                topRightRadius,
                topLeftRadius,
                topLeftRadius,
                0,
                0,
                0,
                0
        };
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(backgroundColor));
        gradientDrawable.setCornerRadii(radii);
        headerLayout.setBackground(gradientDrawable);

        // MEDADJ and MEDADJAACK get a begin button that goes through actionHandler. Every other
        // type, listed or default, gets a mark-as-read button that tells the adapter to retire
        // this page by its index.
        switch (cardType) {
            case MEDADJ:
                this.okButton.setText(R.string.label_gb_begin);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        actionHandler.handleAction(context, cardType);
                    }
                });
                break;
            case MEDADJAACK:
                this.okButton.setText(R.string.label_gb_begin);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        actionHandler.handleAction(context, cardType);
                    }
                });
                break;
            case HDR:
                this.okButton.setText(R.string.label_gb_mark_as_read);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        pageListener.markViewed(messageIndex);
                    }
                });
                break;
            case HEP:
                this.okButton.setText(R.string.label_gb_mark_as_read);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        pageListener.markViewed(messageIndex);
                    }
                });
                break;
            case HLR:
                this.okButton.setText(R.string.label_gb_mark_as_read);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        pageListener.markViewed(messageIndex);
                    }
                });
                break;
            case HCC:
                this.okButton.setText(R.string.label_gb_mark_as_read);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        pageListener.markViewed(messageIndex);
                    }
                });
                break;
            case HCM:
                this.okButton.setText(R.string.label_gb_mark_as_read);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        pageListener.markViewed(messageIndex);
                    }
                });
                break;
            case HRT:
                this.okButton.setText(R.string.label_gb_mark_as_read);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        pageListener.markViewed(messageIndex);
                    }
                });
                break;
            default:
                this.okButton.setText(R.string.label_gb_mark_as_read);
                this.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        pageListener.markViewed(messageIndex);
                    }
                });
        }
        // Runs last, after the views are bound, because loading the message sets the date, title,
        // icon and content through this fragment's setters.
        actionHandler.openCard(view.getContext(), messageId);
    }

    /**
     * Called by CardActionController with the screen to show; starts MedAdjustmentActivity with
     * the message id, the medication id and that screen's name.
     */
    @Override
    public final void openAction(CardType type) {

        Intent intent = new Intent(context, MedAdjustmentActivity.class);
        Bundle extras = new Bundle();
        // The message source id, not the page index, travels under the index key.
        extras.putLong("arg_card_fragment_message_index_id", messageId);
        // The medication id comes from the arguments, where getItem puts it only when the message
        // has a medicationSrcId.
        extras.putLong("arg_card_fragment_medication_id", (Long) getArguments().getSerializable("arg_card_fragment_message_med_id"));
        extras.putString("arg_card_fragment_card_type", type.toString());
        intent.putExtras(extras);
        startActivity(intent);
    }
}
