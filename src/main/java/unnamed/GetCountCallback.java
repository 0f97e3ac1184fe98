package unnamed;

/**
 * Takes no arguments; a(Object) runs doResetAfterCountryChange on the repository with the emitter.
 */
final class GetCountCallback implements clb.a {

    private final MangaRepositoryImpl repository;

    private GetCountCallback(MangaRepositoryImpl repository) {
        this.repository = repository;
    }

    public static clb.a create(MangaRepositoryImpl repository) {
        return new GetCountCallback(repository);
    }

    @Override
    public void a(Object emitter) {
        repository.doResetAfterCountryChange((clf) emitter);
    }
}
