/*
 * Serves manga sources as RxJava Observables backed by a local MangaDao cache and a remote
 * MangaService. Each public getter wraps an OnSubscribe callback that calls the matching emit
 * method on subscription, so no work runs earlier. Several emit methods block on other getters.
 * Grouped and pinned lists read getAllSources, which refreshes from the network when the cache is
 * empty. getSourceByIndex blocks on getSourceByKey, which records the selection. The refresh
 * copies stored user fields onto freshly fetched sources before rewriting the source, category and
 * header tables.
 */
package unnamed;

import android.content.Context;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.SourceHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public class MangaSourceRepository implements SourceRepository {

    /**
     * The remote client, used only by emitRefreshSources.
     */
    private MangaService apiClient;

    private MangaDao database;

    public MangaSourceRepository(Context context) {
        database = MangaCacheDatabase.getInstance(context);
        apiClient = ServiceLocator.getInstance().getService();
    }

    @Override
    public Observable<MangaSource> getSourceById(int id) {
        return Observable.create(SourceByIdCallback.create(this, id));
    }

    final void emitSourceById(int id, Subscriber emitter) {
        MangaSource source = database.convert(id, MangaSource.class);
        emitter.onNext(source);
        emitter.onCompleted();
    }

    @Override
    public Observable<List<MangaSource>> getAllSources() {
        return Observable.create(AllSourcesCallback.create(this));
    }

    /**
     * Emits the cached list. When it is null or empty, this blocks on getEnabledSources, which
     * fetches and stores sources, and emits that result instead.
     */
    final void emitAllSources(Subscriber emitter) {
        List<MangaSource> result = database.listAll(MangaSource.class);
        if (result == null || result.size() == 0) {
            // refresh sources
            result = getEnabledSources().toBlocking().first();
        }

        emitter.onNext(result);
        emitter.onCompleted();
    }

    @Override
    public Observable<Map<String, List<MangaSource>>> getSourcesByLanguage() {
        return Observable.create(GroupedSourcesCallback.create(this));
    }

    /**
     * Blocks on getAllSources, so grouping can trigger a network refresh when the cache is empty.
     */
    final void emitGroupedSources(Subscriber emitter) {
        List<MangaSource> allSources = getAllSources().toBlocking().first();
        // group sources by language
        emitter.onNext(groupByLanguage(allSources));
        emitter.onCompleted();
    }

    /**
     * Builds one list per language and keeps each list sorted by source name by insertion. The
     * scan runs back from the end of the list until a name compares strictly lower, and the new
     * source goes right after it. A source whose name equals an existing one therefore lands
     * before it.
     */
    private Map<String, List<MangaSource>> groupByLanguage(List<MangaSource> allSources) {
        Map<String, List<MangaSource>> result = new SortedListMap<>();
        for (MangaSource source : allSources) {
            if (!result.containsKey(source.getLanguage())) {
                // new group
                List<MangaSource> group = new ArrayList<>();
                group.add(source);
                result.put(source.getLanguage(), group);
            } else {
                List<MangaSource> group = result.get(source.getLanguage());
                int i = group.size() - 1;
                for (; i >= 0; i--) {
                    if (group.get(i).getSourceName().compareTo(source.getSourceName()) < 0) {
                        break;
                    }
                }

                // Example: group [A, C] and new B. i starts at 1; C is not lower, so i becomes 0;
                // A is lower, so B goes in at 1, giving [A, B, C]. If no name is lower, i ends at
                // -1 and the source goes first.
                group.add(i + 1, source);
            }
        }

        return result;
    }

    @Override
    public Observable<List<MangaSource>> getEnabledSources() {
        return Observable.create(RefreshSourcesCallback.create(this));
    }

    /**
     * Fetches sources for the app country and copies the user-owned fields from each cached source
     * with the same id onto the fetched one. It then saves the fetched list and empties and
     * refills the category and header tables from it.
     */
    void emitRefreshSources(Subscriber emitter) {
        try {
            List<MangaSource> sources = database.listAll(MangaSource.class);
            List<MangaSource> onlineSources = apiClient.getMangaSources(AppSettings.getAppCountry());

            // User data
            for (MangaSource source : sources) {
                for (MangaSource onlineSource : onlineSources) {
                    if (onlineSource.getId() == source.getId()) {
                        // The copy must come before saveAll, or the saved rows lose the user's
                        // selection, sync times and completion flag.
                        onlineSource.setUserSelected(source.isUserSelected());
                        onlineSource.setLastUpdate(source.getLastUpdate());
                        onlineSource.setLastLocalSynced(source.getLastLocalSynced());
                        onlineSource.setLastSelected(source.getLastSelected());
                        onlineSource.setComplete(source.isComplete());
                        break;
                    }
                }
            }

            database.saveAll(onlineSources);

            // Sync categories
            database.tableEmpty(SourceCategory.class);
            for (MangaSource source : onlineSources) {
                database.saveList(source.getCategoryMap());
            }

            // Sync headers
            database.tableEmpty(SourceHeader.class);
            for (MangaSource source : onlineSources) {
                database.saveAll(source.getHeaders());
            }

            emitter.onNext(onlineSources);
            emitter.onCompleted();
        } catch (Exception error) {
            // Any exception from the fetch or from the database writes goes to onError. Writes
            // done before the exception are not undone here.
            emitter.onError(error);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<List<MangaSource>> getPinnedSources() {
        return Observable.create(RecentSourcesCallback.create(this));
    }

    /**
     * Keeps only sources with lastSelected above zero, a field set when a source is selected. It
     * attaches their categories and headers and sorts them with SourceComparator.
     */
    void emitRecentSources(Subscriber emitter) {
        List<MangaSource> sources = getAllSources().toBlocking().first();
        List<MangaSource> recentSources = new ArrayList<>();

        for (MangaSource source : sources) {
            if (source.getLastSelected() > 0) {
                attachCategories(source);
                attachHeaders(source);
                recentSources.add(source);
            }
        }

        Collections.sort(recentSources, SourceComparator.getInstance());

        emitter.onNext(recentSources);
        emitter.onCompleted();
    }

    /**
     * Sorts by lastSelected, newest first, by comparing the second value to the first. With 200
     * and 100 the result is negative, so the 200 source comes first.
     */
    static int compareByLastSelected(MangaSource one, MangaSource other) {
        Long thisLastSelected = one.getLastSelected();
        Long otherLastSelected = other.getLastSelected();
        return otherLastSelected.compareTo(thisLastSelected);
    }

    @Override
    public Observable<MangaSource> getFirstSource() {
        return Observable.create(CurrentSourceCallback.create(this));
    }

    void emitCurrentSource(Subscriber emitter) {
        int sourceId = FilterPrefs.getMangaSourceSetting();
        MangaSource source = getSourceById(sourceId).toBlocking().first();
        attachCategories(source);
        attachHeaders(source);

        emitter.onNext(source);
        emitter.onCompleted();
    }

    @Override
    public Observable<MangaSource> getSourceByKey(int id) {
        return Observable.create(SelectSourceCallback.create(this, id));
    }

    /**
     * Selecting has side effects: the id is written to FilterPrefs, and the cached row gets
     * lastSelected set to now. That timestamp is what puts the source in the pinned list.
     */
    void emitSelectSource(int sourceId, Subscriber emitter) {
        FilterPrefs.setMangaSourceSetting(sourceId);
        MangaSource result = database.convert(sourceId, MangaSource.class);
        result.setLastSelected(System.currentTimeMillis());
        database.update2(result);

        emitter.onNext(result);
        emitter.onCompleted();
    }

    @Override
    public Observable<MangaSource> getSourceByIndex(int index) {
        return Observable.create(SelectedSourceCallback.create(this, index));
    }

    /**
     * The int goes unchanged to getSourceByKey as a source id, so subscribing here also records
     * the selection.
     */
    void emitSelectedSource(int index, Subscriber emitter) {
        emitter.onNext(getSourceByKey(index).toBlocking().first());
        emitter.onCompleted();
    }

    /**
     * Loads the categories whose source_id matches this source, stores them on it, and links each
     * one back to the source. attachHeaders does the same for headers.
     */
    private void attachCategories(MangaSource source) {
        List<SourceCategory> categories = database.queryRelated(source,
                SourceCategory.class, "source_id");
        source.setCategoryMap(categories);
        for (SourceCategory category : categories) {
            category.setSource(source);
        }
    }

    private void attachHeaders(MangaSource source) {
        List<SourceHeader> headers = database.queryRelated(source,
                SourceHeader.class, "source_id");
        source.setHeaders(headers);
        for (SourceHeader header : headers) {
            header.setSource(source);
        }
    }

    @Override
    public Observable<String> getSourceNames(int[] sources) {
        return Observable.create(SearchNamesCallback.create(this, sources));
    }

    /**
     * Up to three ids give every name, joined by commas. More ids give the first two names and a
     * localized phrase formatted with the remaining count; five ids, for example, pass 3. Any
     * exception, such as an empty array or a failed lookup, emits null instead of an error.
     */
    void emitSourceNames(int[] sources, Subscriber emitter) {
        try {
            String sourceName;
            if (sources.length <= 3) {
                sourceName = database.convert(sources[0], MangaSource.class).getSourceName();
                for (int i = 1; i < sources.length; i++) {
                    sourceName += ", " + database.convert(sources[i], MangaSource.class).getSourceName();
                }
            } else {
                sourceName = (database.convert(sources[0], MangaSource.class).getSourceName() + ", "
                        + database.convert(sources[1], MangaSource.class).getSourceName() + ", "
                        + App.getContext().getString(R.string.manga_search_across_sources_other_sources,
                        sources.length - 2));
            }
            emitter.onNext(sourceName);
        } catch (Exception e) {
            emitter.onNext(null);
        }
        emitter.onCompleted();
    }
}
