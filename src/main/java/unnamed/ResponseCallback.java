package unnamed;

import com.facebook.GraphRequest;

import org.json.JSONObject;

/**
 * Facebook GraphRequest callback that keeps the emitter from the request's start, so access$5900
 * receives the repository, that emitter, the JSON object and the response together.
 */
final class ResponseCallback implements GraphRequest.c {
  private final AccountRepositoryImpl manager;
  private final clf emitter;

  private ResponseCallback(AccountRepositoryImpl manager, clf emitter) {
    this.manager = manager;
    this.emitter = emitter;
  }

  public static GraphRequest.c create(AccountRepositoryImpl manager, clf emitter) {
    return new ResponseCallback(manager, emitter);
  }

  @Override
  public void a(JSONObject object, si response) {
    AccountRepositoryImpl.access$5900(this.manager, this.emitter, object, response);
  }
}
