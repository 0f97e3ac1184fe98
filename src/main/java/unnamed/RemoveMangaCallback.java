package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;

/**
 * Holds a whole Manga rather than an id and passes it unchanged to doRemoveManga when a(Object)
 * runs.
 */
final class RemoveMangaCallback implements clb.a {

    private final Manga manga;
    private final MangaRepositoryImpl repository;

    private RemoveMangaCallback(MangaRepositoryImpl repository, Manga manga) {
        this.repository = repository;
        this.manga = manga;
    }

    public static clb.a create(MangaRepositoryImpl repository, Manga manga) {
        return new RemoveMangaCallback(repository, manga);
    }

    @Override
    public void a(Object emitter) {
        repository.doRemoveManga(manga, (clf) emitter);
    }
}
