package unnamed;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;

/**
 * Feeds each emitted Collection to the adapter's setHighlightedItems. A value of another type
 * fails the cast.
 */
public final class ChapterAdapterCollectionSetter
  implements ValueConsumer {

  private final BaseChapterAdapter instance;

  private ChapterAdapterCollectionSetter(final BaseChapterAdapter instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final BaseChapterAdapter instance) {
    return new ChapterAdapterCollectionSetter(instance);
  }

  @Override
  public void accept(final Object v) {
    instance.setHighlightedItems((Collection)v);
  }
}
