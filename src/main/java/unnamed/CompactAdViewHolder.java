/*
 * Holder for the landscape ad card. It binds the ad-choices, left and privacy containers, icon,
 * title, context, sponsored text and action button. It binds no main image, media view, subtitle
 * or body, so the base class setters for those do nothing on this layout.
 */
package unnamed;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class CompactAdViewHolder extends NativeAdViewHolder {

    public CompactAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        adChoicesContainer = ButterKnife.findById(itemView, R.id.sponsored_image_container_facebook);
        leftContainer = ButterKnife.findById(itemView, R.id.sponsored_image_container_left);
        mopubImageContainer = ButterKnife.findById(itemView, R.id.sponsored_image_container_mopub);

        iconImage = ButterKnife.findById(itemView, android.support.design.R.id.icon);
        titleText = ButterKnife.findById(itemView, android.support.design.R.id.title);
        contextText = ButterKnife.findById(itemView, R.id.context);

        sponsoredText = ButterKnife.findById(itemView, R.id.sponsored_text);
        privacyIcon = ButterKnife.findById(itemView, R.id.sponsored_image);
        actionButton = ButterKnife.findById(itemView, R.id.action);
    }
}
