/*
 * Provides one process-wide holder for the app's data repositories, each built on first request
 * with the application Context from App.getContext(). getInstance and every getter use
 * double-checked locking on the one shared LOCK. The fields are volatile, so a thread that sees a
 * non-null value also sees the finished object. Callers therefore get the same repository instance
 * for a given ApiClient2 until reset() drops the singleton.
 */
package unnamed;

import android.content.Context;

import com.zalsavel.mangarock.android.app.App;

public class ApiClient2 {
  private static volatile ApiClient2 instance;
  private static final Object LOCK = new Object();

  Context context;
  volatile SourceRepository syncService;
  volatile MangaRepository libraryStore;
  volatile MangaDataSource chapterStore;
  volatile RecentMangaDataSource recentRepository;
  volatile RecommendationSource favoriteRepository;
  volatile CrossSearchSource historyRepository;
  volatile SettingsStore userRepository;
  volatile AnnouncementNewsRepository settingsStore;
  volatile AdConfigSource accountStore;

  private ApiClient2() {
    context = App.getContext();
  }

  /**
   * The first null check skips the lock once the client exists. The second check, inside the lock,
   * stops two threads that both saw null from each building a client.
   */
  public static ApiClient2 getInstance() {
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          instance = new ApiClient2();
        }
      }
    }
    return instance;
  }

  /**
   * Each getter follows this pattern: the first call builds the implementation with the stored
   * context, and later calls return that same object. For example, getSyncService builds a
   * MangaSourceRepository and getAccountStore builds an AdConfigRepository. The lock is shared, so
   * only one repository is built at a time across all getters.
   */
  public SourceRepository getSyncService() {
    if (syncService == null) {
      synchronized (LOCK) {
        if (syncService == null) {
          syncService = new MangaSourceRepository(context);
        }
      }
    }
    return syncService;
  }

  public MangaRepository getLibraryStore() {
    if (libraryStore == null) {
      synchronized (LOCK) {
        if (libraryStore == null) {
          libraryStore = new MangaRepository2(context);
        }
      }
    }
    return libraryStore;
  }

  public MangaDataSource getChapterStore() {
    if (chapterStore == null) {
      synchronized (LOCK) {
        if (chapterStore == null) {
          chapterStore = new MangaDataRepository(context);
        }
      }
    }
    return chapterStore;
  }

  public RecentMangaDataSource getRecentRepository() {
    if (recentRepository == null) {
      synchronized (LOCK) {
        if (recentRepository == null) {
          recentRepository = new RecentRepositoryImpl(context);
        }
      }
    }
    return recentRepository;
  }

  public SettingsStore getUserRepository() {
    if (userRepository == null) {
      synchronized (LOCK) {
        if (userRepository == null) {
          userRepository = new AccountRepositoryImpl(context);
        }
      }
    }
    return userRepository;
  }

  public RecommendationSource getFavoriteRepository() {
    if (favoriteRepository == null) {
      synchronized (LOCK) {
        if (favoriteRepository == null) {
          favoriteRepository = new MangaCacheRepository(context);
        }
      }
    }
    return favoriteRepository;
  }

  public CrossSearchSource getHistoryRepository() {
    if (historyRepository == null) {
      synchronized (LOCK) {
        if (historyRepository == null) {
          historyRepository = new CrossSearchRepository(context);
        }
      }
    }
    return historyRepository;
  }

  public AnnouncementNewsRepository getSettingsStore() {
    if (settingsStore == null) {
      synchronized (LOCK) {
        if (settingsStore == null) {
          settingsStore = new AnnouncementNewsRepositoryImpl(context);
        }
      }
    }
    return settingsStore;
  }

  public AdConfigSource getAccountStore() {
    if (accountStore == null) {
      synchronized (LOCK) {
        if (accountStore == null) {
          accountStore = new AdConfigRepository(context);
        }
      }
    }
    return accountStore;
  }

  /**
   * Clears only the singleton reference. The next getInstance builds a new client whose
   * repositories are created again on demand, while objects already handed out stay as they are.
   */
  public static void reset() {
    instance = null;
  }
}
