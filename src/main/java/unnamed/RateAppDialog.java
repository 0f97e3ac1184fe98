/*
 * Keeps its counters in the preferences, so the schedule survives restarts: a launch count, the
 * first launch time, the time of the last postponed prompt and a flag that ends prompting. The
 * thresholds and texts must be set before show. Fields left unset are zero or null, and zero
 * thresholds make the prompt due at once.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.zalsavel.mangarock.android.app.ratememaybe.RateMeMaybeFragment;

/**
 * The rate prompt. show() counts a launch and shows RateMeMaybeFragment once the thresholds are
 * met: the first time after minLaunches launches and minDays days since the first launch; after
 * "not now" (or cancel), again after minLaunchesUntilNextPrompt launches and
 * minDaysUntilNextPrompt days. "Rate now" opens the store page and "no, thanks" stops the prompt
 * for good.
 */
public class RateAppDialog implements RateMeMaybeFragment.Callback {

    static final String PREF_DONT_SHOW = "rate-app-dont-show";
    static final String PREF_LAUNCH_COUNT = "rate-app-launch-count";
    static final String PREF_FIRST_LAUNCH = "rate-app-first-launch";
    static final String PREF_LAST_PROMPT = "rate-app-last-prompt";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final FragmentActivity activity;
    private int minLaunches;
    private int minDays;
    private int minLaunchesUntilNextPrompt;
    private int minDaysUntilNextPrompt;
    private String title;
    private String message;
    private String positiveButton;
    private String neutralButton;
    private String negativeButton;

    public RateAppDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setThresholds(int minLaunches, int minDays, int minLaunchesUntilNextPrompt, int minDaysUntilNextPrompt) {
        this.minLaunches = minLaunches;
        this.minDays = minDays;
        this.minLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
        this.minDaysUntilNextPrompt = minDaysUntilNextPrompt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveButton(String text) {
        this.positiveButton = text;
    }

    public void setNeutralButton(String text) {
        this.neutralButton = text;
    }

    public void setNegativeButton(String text) {
        this.negativeButton = text;
    }

    /**
     * Counts this launch and shows the prompt when it is due.
     */
    public void show() {
        if (Prefs.getBoolean(PREF_DONT_SHOW, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Counts launches since the last postpone, because postpone resets the count to zero.
        int launches = Prefs.getInt(PREF_LAUNCH_COUNT, 0) + 1;
        Prefs.putInt(PREF_LAUNCH_COUNT, launches);
        // Written only on the first counted launch, so the first-prompt day count starts there.
        if (Prefs.getLong(PREF_FIRST_LAUNCH, 0L) == 0L) {
            Prefs.putLong(PREF_FIRST_LAUNCH, now);
        }

        long lastPrompt = Prefs.getLong(PREF_LAST_PROMPT, 0L);
        boolean due;
        // No postponement yet, so the first-prompt thresholds apply. Example with minLaunches 5
        // and minDays 3: the fifth launch three days after the first is due, but a fifth launch on
        // day two is not.
        if (lastPrompt == 0L) {
            // minDays times DAY_MS is computed in long because DAY_MS is long, so large day counts
            // do not overflow.
            due = launches >= minLaunches && now - Prefs.getLong(PREF_FIRST_LAUNCH, now) >= minDays * DAY_MS;
        } else {
            // After a postpone the launch count has restarted, so with minLaunchesUntilNextPrompt
            // 3 the prompt returns on the third launch after it, once minDaysUntilNextPrompt days
            // have passed.
            due = launches >= minLaunchesUntilNextPrompt && now - lastPrompt >= minDaysUntilNextPrompt * DAY_MS;
        }
        if (due) {
            RateMeMaybeFragment fragment = new RateMeMaybeFragment();
            fragment.configure(0, title, message, positiveButton, neutralButton, negativeButton, this);
            fragment.show(activity.getSupportFragmentManager(), "rate-app");
        }
    }

    @Override
    public void onPositive() {
        // Set before opening the store, so the prompt stays off even if starting the store page
        // throws.
        Prefs.putBoolean(PREF_DONT_SHOW, true);
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onNeutral() {
        postpone();
    }

    @Override
    public void onNegative() {
        Prefs.putBoolean(PREF_DONT_SHOW, true);
    }

    @Override
    public void onCancelled() {
        postpone();
    }

    private void postpone() {
        // Restarting the count and stamping the time moves show onto the next-prompt thresholds.
        Prefs.putInt(PREF_LAUNCH_COUNT, 0);
        Prefs.putLong(PREF_LAST_PROMPT, System.currentTimeMillis());
    }
}
