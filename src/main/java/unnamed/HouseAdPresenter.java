/*
 * Presents an in-house ad whose fields all come from AdSettings at one randomly chosen index, so
 * the title, images, texts and link belong to the same entry. setCallbacks fills the holder and
 * makes the whole card clickable. A click sends clickUrl to AdLinkHandler with the context from
 * the constructor or the last render call.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalsavel.mangarock.android.app.R;

public class HouseAdPresenter extends BaseCardItem implements View.OnClickListener {

    protected String title, contextText, callToAction;
    protected String clickUrl;
    protected String bodyText;
    protected String iconUrl;
    protected String mainImageUrl;

    protected Context context;

    public HouseAdPresenter(Context context) {
        this.context = context;
        // The index lies in 0 to length minus 1; with 3 entries, randomInRange(0, 2) yields 0, 1
        // or 2. It draws from the shared seeded sequence, so picks repeat after a reseed.
        int randIdx = SeededRandom.randomInRange(0, AdSettings.getLadNativeLength() - 1);
        this.clickUrl = AdSettings.getLadNativeAppLink(randIdx);
        this.mainImageUrl = AdSettings.getLadNativeBannerUrl(randIdx);
        this.contextText = AdSettings.getLadNativeContext(randIdx);
        this.callToAction = AdSettings.getLadNativeCta(randIdx);
        this.iconUrl = AdSettings.getLadNativeIconUrl(randIdx);
        this.bodyText = AdSettings.getLadNativeText(randIdx);
        this.title = AdSettings.getLadNativeTitleText(randIdx);
    }


    @Override
    public void setCallbacks(NativeAdViewHolder holder) {

        holder.showSponsoredLabel();

        holder.loadMainImage(mainImageUrl);
        holder.loadIconImage(iconUrl);

        holder.setTitle(title);
        holder.setContextText(contextText);
        holder.setSponsoredTextRes(R.string.ad_sponsored);
        holder.setBody(bodyText);
        holder.setCallToAction(callToAction);

        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void render(Context context) {
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        AdLinkHandler.handleAdUrl(context, clickUrl);
    }
}
