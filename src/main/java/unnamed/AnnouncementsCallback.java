package unnamed;

/**
 * Carries the forceRefresh flag to loadAnnouncements through access$6500, so a forced request
 * skips the one-hour check.
 */
final class AnnouncementsCallback implements clb.a {
  private final AnnouncementNewsRepositoryImpl repository;
  private final boolean forceRefresh;

  private AnnouncementsCallback(AnnouncementNewsRepositoryImpl repository, boolean forceRefresh) {
    this.repository = repository;
    this.forceRefresh = forceRefresh;
  }

  public static clb.a create(AnnouncementNewsRepositoryImpl repository, boolean forceRefresh) {
    return new AnnouncementsCallback(repository, forceRefresh);
  }

  @Override
  public void a(Object emitter) {
    AnnouncementNewsRepositoryImpl.access$6500(this.repository, this.forceRefresh, (clf) emitter);
  }
}
