package unnamed;

/**
 * Binds a repository so backupUserData runs on it with the emitter, cast to clf.
 */
final class BackupUserDataCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private BackupUserDataCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new BackupUserDataCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.backupUserData((clf) emitter);
  }
}
