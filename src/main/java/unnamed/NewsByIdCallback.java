package unnamed;

/**
 * Carries an id to deliverNewsById through access$6700; an unknown id ends in
 * IllegalArgumentException.
 */
final class NewsByIdCallback implements clb.a {
  private final AnnouncementNewsRepositoryImpl repository;
  private final String id;

  private NewsByIdCallback(AnnouncementNewsRepositoryImpl repository, String id) {
    this.repository = repository;
    this.id = id;
  }

  public static clb.a create(AnnouncementNewsRepositoryImpl repository, String id) {
    return new NewsByIdCallback(repository, id);
  }

  @Override
  public void a(Object emitter) {
    AnnouncementNewsRepositoryImpl.access$6700(this.repository, this.id, (clf) emitter);
  }
}
