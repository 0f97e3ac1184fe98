package unnamed;

/**
 * Needs no repository because replaceDeviceIds is static; only the key is kept.
 */
final class KeyCallback implements clb.a {
  private final String key;

  private KeyCallback(String key) {
    this.key = key;
  }

  public static clb.a create(String key) {
    return new KeyCallback(key);
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.replaceDeviceIds(this.key, (clf) emitter);
  }
}
