package unnamed;

/**
 * Forwards the bound id to checkMangaInFavorites when a(Object) runs with a clf emitter.
 */
final class HideMangaCallback implements clb.a {

    private final int mId;
    private final MangaRepositoryImpl repository;

    private HideMangaCallback(MangaRepositoryImpl repository, int mId) {
        this.repository = repository;
        this.mId = mId;
    }

    public static clb.a create(MangaRepositoryImpl repository, int mId) {
        return new HideMangaCallback(repository, mId);
    }

    @Override
    public void a(Object emitter) {
        repository.checkMangaInFavorites(mId, (clf) emitter);
    }
}
