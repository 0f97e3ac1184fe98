/*
 * Holder for the portrait ad card, binding the full set of views the base class can fill,
 * including the main image, media view, subtitle and body. Any id absent from the inflated layout
 * leaves its field null, and the base class setters skip null views.
 */
package unnamed;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class InjectionAdViewHolder extends NativeAdViewHolder {

    public InjectionAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {

        adChoicesContainer = ButterKnife.findById(itemView, R.id.sponsored_image_container_facebook);
        leftContainer = ButterKnife.findById(itemView, R.id.sponsored_image_container_left);
        mopubImageContainer = ButterKnife.findById(itemView, R.id.sponsored_image_container_mopub);


        mainImage = ButterKnife.findById(itemView, R.id.main_image);
        mediaView = ButterKnife.findById(itemView, R.id.facebook_ad_media);
        iconImage = ButterKnife.findById(itemView, android.support.design.R.id.icon);
        titleText = ButterKnife.findById(itemView, android.support.design.R.id.title);
        subtitleText = ButterKnife.findById(itemView, R.id.subtitle);
        contextText = ButterKnife.findById(itemView, R.id.context);

        sponsoredText = ButterKnife.findById(itemView, R.id.sponsored_text);
        privacyIcon = ButterKnife.findById(itemView, R.id.sponsored_image);

        bodyText = ButterKnife.findById(itemView, R.id.txt_body);


        actionButton = ButterKnife.findById(itemView, R.id.action);
    }


}
