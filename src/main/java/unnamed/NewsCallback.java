package unnamed;

/**
 * Binds a repository so deliverNews runs on it with the emitter, cast to clf.
 */
final class NewsCallback implements clb.a {
  private final AnnouncementNewsRepositoryImpl repository;

  private NewsCallback(AnnouncementNewsRepositoryImpl repository) {
    this.repository = repository;
  }

  public static clb.a create(AnnouncementNewsRepositoryImpl repository) {
    return new NewsCallback(repository);
  }

  @Override
  public void a(Object emitter) {
    this.repository.deliverNews((clf) emitter);
  }
}
