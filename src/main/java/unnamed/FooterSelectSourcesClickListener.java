/*
 * Click listener that FooterViewHolder attaches to its select-sources text; a click goes back to
 * that holder's onSelectClick, which acts only once the holder has a listener set.
 */
package unnamed;

import android.view.View;


final class FooterSelectSourcesClickListener implements View.OnClickListener {
  private final SourceSearchAdapter.FooterViewHolder holder;

  private FooterSelectSourcesClickListener(SourceSearchAdapter.FooterViewHolder holder) {
    this.holder = holder;
  }

  public static View.OnClickListener create(SourceSearchAdapter.FooterViewHolder holder) {
    return new FooterSelectSourcesClickListener(holder);
  }

  @Override
  public void onClick(View view) {
    this.holder.onSelectClick(view);
  }
}
