package com.zalsavel.mangarock.android;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;
import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (`mvn -q -B test -Dtest=StartProgram`, see README): starts the stand-in servers, then the program
 * in its host as a first run does (App, the launcher BootstrapActivity, onboarding skipped, the first source listed
 * chosen) and carries on to the main screen; prints the texts each screen shows and saves the main screen as a PNG
 * (the file named by the system property mangarock.screenshot, target/main-screen.png by default).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends StandInTest {

    @Test
    public void startToTheMainScreen() throws Exception {
        System.out.println("API stand-in: " + api.baseUrl() + "  account stand-in: " + account.url());
        OnboardingActivity onboarding = startProgram(OnboardingActivity.class);
        print("Onboarding", onboarding.getWindow().getDecorView());
        onboarding.findViewById(R.id.btn_skip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        SelectSourceToStartActivity picker = follow(onboarding, SelectSourceToStartActivity.class);
        final View sources = picker.findViewById(R.id.recycler_view);
        waitForText(sources, "Harbor Scans");
        print("Select a source", picker.getWindow().getDecorView());
        tap(sources, "Harbor Scans");

        MainActivity main = follow(picker, MainActivity.class);
        final View container = main.findViewById(R.id.container);
        waitForText(container, "Dragon Harbor");
        final long thumbnails = System.currentTimeMillis() + 3000;
        waitFor("the thumbnails", () -> System.currentTimeMillis() > thumbnails);
        View screen = main.getWindow().getDecorView();
        print("Main screen", screen);

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File(System.getProperty("mangarock.screenshot", "target/main-screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the main screen: " + file);
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + " ==");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
    }
}
