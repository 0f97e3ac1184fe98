package unnamed;

/**
 * Carries an id to deliverAnnouncementById through access$5800; an unknown id ends in
 * IllegalArgumentException.
 */
final class AnnouncementByIdCallback implements clb.a {
  private final AnnouncementNewsRepositoryImpl repository;
  private final String id;

  private AnnouncementByIdCallback(AnnouncementNewsRepositoryImpl repository, String id) {
    this.repository = repository;
    this.id = id;
  }

  public static clb.a create(AnnouncementNewsRepositoryImpl repository, String id) {
    return new AnnouncementByIdCallback(repository, id);
  }

  @Override
  public void a(Object emitter) {
    AnnouncementNewsRepositoryImpl.access$5800(this.repository, this.id, (clf) emitter);
  }
}
