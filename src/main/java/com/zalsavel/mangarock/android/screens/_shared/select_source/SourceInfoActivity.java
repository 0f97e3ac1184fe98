/*
 * Screen that shows one manga source's description as HTML with tappable links. onCreate reads the
 * source id and name from the intent, sets the title, binds the view and requests the source by id
 * on the io scheduler, tied to the activity's lifecycle. The result goes to showDescription and
 * failures to onLoadError, reached through the static bridges.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import unnamed.ApiClient2;
import unnamed.Logger;
import unnamed.SchedulerTransformers;
import unnamed.SourceInfoErrorHandler;
import unnamed.SourceInfoHandler;

public class SourceInfoActivity extends BaseActivity {

    private static final Logger logger3 = Logger.getInstance();

    private String sourceName;
    private int sourceId;

    //region bindings
    @Bind(R.id.txt_description)
    TextView mDescriptionTextView;
    //endregion

    //region lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent() != null) {
            // A missing extra leaves the id at -1, and the request is still sent with it.
            sourceId = getIntent().getIntExtra("source-id", -1);
            sourceName = getIntent().getStringExtra("source-name");
        }
        // The title is null when no name extra was given.
        setTitle(sourceName);
        setContentView(R.layout.activity_source_info);
        // Binding must follow setContentView, since the views exist only after the layout is set.
        ButterKnife.bind(this);
        loadSourceInfo();
    }

    private void loadSourceInfo() {
        ApiClient2.getInstance().getSyncService().getSourceById(sourceId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(SourceInfoHandler.create(this), SourceInfoErrorHandler.create(this));
    }
    //endregion

    private void showDescription(MangaSource source) {
        // LinkMovementMethod is needed for links in the HTML text to respond to taps.
        mDescriptionTextView.setText(Html.fromHtml(source.getDescription()));
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onLoadError(Throwable error) {
        // Failures are only logged, so the description stays empty.
        logger3.warnWithThrowable("SourceInfoFragment", "Could not load source " + sourceId, error);
    }

    //region static handlers
    public static void showDescription(SourceInfoActivity activity, MangaSource source) {
        activity.showDescription(source);
    }

    public static void onLoadError(SourceInfoActivity activity, Throwable error) {
        activity.onLoadError(error);
    }
    //endregion
}
