package unnamed;

/**
 * Defers searchCross until a(Object) runs, using the query captured at create time.
 */
final class CrossSearchCallback implements clb.a {

    private final String query;
    private final CrossSearchRepository repository;

    private CrossSearchCallback(CrossSearchRepository repository, String query) {
        this.repository = repository;
        this.query = query;
    }

    public static clb.a create(CrossSearchRepository repository, String query) {
        return new CrossSearchCallback(repository, query);
    }

    @Override
    public void a(Object emitter) {
        repository.searchCross(query, (clf) emitter);
    }
}
