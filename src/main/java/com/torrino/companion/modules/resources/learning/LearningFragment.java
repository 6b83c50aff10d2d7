/*
 * Lists learning materials as tappable rows. On view creation it creates a LearningPresenterImpl
 * and asks it for the cached materials, which come back through showMaterials. Each material
 * inflates one row with the resource's icon and name. Tapping a video or PDF row starts
 * VideoActivity or DocumentActivity and passes the content id as an extra. onRetry and onDismiss
 * do nothing, because this screen has no progress indicator.
 */
package com.torrino.companion.modules.resources.learning;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseFragment;
import com.torrino.companion.modules.document.DocumentActivity;
import com.torrino.companion.modules.resources.cache.CachedResource;
import com.torrino.companion.modules.video.VideoActivity;

import java.util.List;

/**
 * Lists the localized learning materials and opens the selected document or video.
 */
public final class LearningFragment extends BaseFragment implements LearningView {

    /**
     * Set in onViewCreated and used by showMaterials for the inflater and the intents, so
     * showMaterials must not run before that.
     */
    private Context context;
    private LinearLayout materialsContainer;
    private LearningPresenter presenter;
    private final String logTag = getClass().getSimpleName();

    /**
     * Left empty: this screen shows no progress indicator to show or hide.
     */
    @Override
    public void onRetry() {
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Display localized material items.
     */
    @Override
    public void showMaterials(List<CachedResource> cachedResources) {
        // A null list leaves the current rows untouched. The model never sends an empty list,
        // because it reports failure in that case instead.
        if (cachedResources != null) {
            // Old rows are cleared first, so a repeated call replaces the list instead of adding
            // duplicate rows.
            if (materialsContainer.getChildCount() > 0) {
                materialsContainer.removeAllViews();
            }

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (final CachedResource resource : cachedResources) {

                // Inflated with the container as parent, for layout params, but not attached;
                // addView at the end of the loop attaches it.
                View view = inflater.inflate(R.layout.resources_learning_item, materialsContainer, false);

                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.resources_learning_material_relative_layout);
                ImageView imageView = (ImageView) view.findViewById(R.id.resources_learning_material_image_icon);
                TextView textView = (TextView) view.findViewById(R.id.resources_learning_material_name_text_view);

                imageView.setImageResource(resource.mediaType.getIconResId());
                imageView.setTag(resource.mediaType.getIconResId());

                textView.setText(resource.name);

                // Only MP4 and PDF rows get a click listener. Rows of any other media type are
                // still listed but do nothing when tapped.
                switch (resource.mediaType) {
                    case MP4:
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, VideoActivity.class);
                                // The content id travels under the extra key video_id; the PDF
                                // branch uses document_id instead.
                                intent.putExtra("video_id", resource.contentId);
                                startActivity(intent);
                            }
                        });

                        break;
                    case PDF:
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, DocumentActivity.class);
                                intent.putExtra("document_id", resource.contentId);
                                startActivity(intent);
                            }
                        });
                        break;
                }

                // Rows are added in list order, so they appear in the order the model returned the
                // records.
                materialsContainer.addView(view);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.resources_learning_fragment, container, false);
    }

    /*
	 * local variables setup
	 */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unlocks the orientation, undoing the portrait lock that FaqFragment sets.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        context = view.getContext();
        materialsContainer = (LinearLayout) view.findViewById(R.id.resources_learning_fragment_linear_layout);

        // Created after materialsContainer is found, because the model answers synchronously and
        // showMaterials runs before requestMaterials returns.
        presenter = new LearningPresenterImpl(this);

        // request Material content from presenter
        presenter.requestMaterials(context);
    }
}
