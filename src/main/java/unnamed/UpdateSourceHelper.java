/*
 * Checks the manga source list for changes and tells the user about them. When the UPDATE_THROTTLE
 * limiter allows, updateSources fetches all sources, the consumer chain then fetches the enabled
 * sources, and onSourcesFetched compares the two lists in notifySourceChanges. That comparison
 * sorts the entries of the new list into added, disabled, enabled and removed by id and status,
 * and shows one alert per non-empty group. If the saved source setting matches a removed or
 * disabled source, it opens the source picker and finishes the activity. Both requests are bound
 * to the activity lifecycle and run through the IO transformer.
 */
package unnamed;

import android.content.Intent;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartActivity;

import java.util.ArrayList;
import java.util.List;

public class UpdateSourceHelper {
  private static final Logger LOG = Logger.getInstance();
  /**
   * The limiter is static, so one limiter serves every call in the process. A denied call skips
   * the fetch entirely and does not queue it.
   */
  private static final RateLimiter UPDATE_THROTTLE = new RateLimiter("update_sources", 3600L);

  public static void updateSources(final BaseActivity activity) {
    if (UPDATE_THROTTLE.allowRequest()) {
      final SourceRepository syncService = ApiClient2.getInstance().getSyncService();
      // This first request's result becomes oldSources in notifySourceChanges, passed along
      // through SourcesUpdateResultConsumer and fetchRemoteSources.
      syncService.getAllSources()
              .compose(activity.bindToLifecycle())
              .compose(SchedulerTransformers.ioTransformer())
              .subscribe(
                      SourcesUpdateResultConsumer.create(syncService, activity),
                      SourcesRetrieveErrorConsumer.get());
    }
  }

  static void logRetrieveError(Throwable throwable) {
    LOG.warnWithThrowable("UpdateSourceHelper", "Could not retrieve manga sources", throwable);
  }


  static void fetchRemoteSources(SourceRepository syncService, BaseActivity activity,
                                 List<MangaSource> sources) {
    // The second request; its result becomes newSources, so the list from the first request is
    // always the old side of the comparison.
    syncService.getEnabledSources()
            .compose(activity.bindToLifecycle())
            .compose(SchedulerTransformers.ioTransformer())
            .subscribe(SourcesResultConsumer.create(sources, activity), SourcesUpdateErrorConsumer.get());
  }

  static void onSourcesFetched(List<MangaSource> sources, BaseActivity baseActivity, List<MangaSource> fetched) {
    // If either list is null, the comparison is skipped without logging anything. Otherwise the
    // size of the fetched list is logged before comparing.
    if (sources != null && fetched != null) {
      LOG.infoWithTag("UpdateSourceHelper", "There are " + fetched.size() + " manga sources.");
      notifySourceChanges(baseActivity, sources, fetched);
    }
  }

  static void logUpdateError(Throwable throwable) {
    LOG.warnWithThrowable("UpdateSourceHelper", "Could not update manga sources", throwable);
  }

  public static void notifySourceChanges(BaseActivity baseActivity, List<MangaSource> oldSources,
                                         List<MangaSource> newSources) {
    List<MangaSource> added = new ArrayList<>();
    List<MangaSource> removed = new ArrayList<>();
    List<MangaSource> disabled = new ArrayList<>();
    List<MangaSource> enabled = new ArrayList<>();
    // Matches by id with a nested scan, so the cost is the product of the two list sizes, and the
    // first old entry with an equal id wins. Old sources missing from the new list produce no
    // group and no alert.
    for (MangaSource newSource : newSources) {
      MangaSource oldSource = null;
      for (MangaSource candidateSource : oldSources) {
        if (candidateSource.getId() == newSource.getId()) {
          oldSource = candidateSource;
          break;
        }
      }
      // An id that is not in the old list counts as added, whatever its status.
      if (oldSource == null) {
        added.add(newSource);
      } else if (!oldSource.getStatus().equals(newSource.getStatus())) {
        if (newSource.getStatus().equals(MangaSourceStatus.DISABLED)) {
          disabled.add(newSource);
        } else if (newSource.getStatus().equals(MangaSourceStatus.ENABLED)) {
          enabled.add(newSource);
        } else if (newSource.getStatus().equals(MangaSourceStatus.REMOVED)) {
          removed.add(newSource);
        }
      }
    }

    // Notify changes for new/disabled/enabled/removed sources
    if (added.size() > 0) {
      // A single name uses the singular message. Two or more use the plural message with the names
      // joined, so sources named A and B give "A, B".
      if (added.size() == 1) {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_added_title),
                baseActivity.getString(R.string.dialog_source_added_message,
                        added.get(0).getSourceName()));
      } else {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_added_title),
                baseActivity.getString(R.string.dialog_multiple_sources_added_message,
                        joinSourceNames(added)));
      }
    }
    if (disabled.size() > 0) {
      if (disabled.size() == 1) {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_disabled_title),
                baseActivity.getString(R.string.dialog_source_disabled_message,
                        disabled.get(0).getSourceName()));
      } else {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_disabled_title),
                baseActivity.getString(R.string.dialog_multiple_sources_disabled_message,
                        joinSourceNames(disabled)));
      }
    }
    if (enabled.size() > 0) {
      if (enabled.size() == 1) {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_enabled_title),
                baseActivity.getString(R.string.dialog_source_enabled_message,
                        enabled.get(0).getSourceName()));
      } else {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_enabled_title),
                baseActivity.getString(R.string.dialog_multiple_sources_enabled_message,
                        joinSourceNames(enabled)));
      }
    }
    if (removed.size() > 0) {
      if (removed.size() == 1) {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_removed_title),
                baseActivity.getString(R.string.dialog_source_removed_message,
                        removed.get(0).getSourceName()));
      } else {
        baseActivity.showAlert(baseActivity.getString(R.string.dialog_source_removed_title),
                baseActivity.getString(R.string.dialog_multiple_sources_removed_message,
                        joinSourceNames(removed)));
      }
    }

    // Show list of available sources if the current one was removed or disabled
    int currentSelectedSource = FilterPrefs.getMangaSourceSetting();
    // Set to false when the saved source setting equals the id of a removed or disabled source;
    // false leads to the picker launch below.
    boolean shouldShowSourcePickup = true;
    for (MangaSource source : removed) {
      if (source.getId() == currentSelectedSource) {
        shouldShowSourcePickup = false;
        break;
      }
    }
    for (MangaSource source : disabled) {
      if (source.getId() == currentSelectedSource) {
        shouldShowSourcePickup = false;
        break;
      }
    }
    // This runs after all alert calls above. It starts SelectSourceToStartActivity with NEW_TASK
    // and CLEAR_TOP and then finishes the current activity.
    if (!shouldShowSourcePickup) {
      Intent intent = new Intent(baseActivity, SelectSourceToStartActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      baseActivity.startActivity(intent);
      baseActivity.finish();
    }
  }

  /**
   * Appends each name followed by ", " and then deletes the last two characters, so [A, B, C]
   * gives "A, B, C". The callers here pass only lists of two or more; an empty list would make
   * delete throw StringIndexOutOfBoundsException.
   */
  private static String joinSourceNames(List<MangaSource> sources) {
    StringBuilder s = new StringBuilder();
    for (MangaSource source : sources) {
      s.append(source.getSourceName()).append(", ");
    }
    s.delete(s.length() - 2, s.length());
    return s.toString();
  }
}
