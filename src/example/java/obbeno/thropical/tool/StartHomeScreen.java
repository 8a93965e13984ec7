package obbeno.thropical.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obbeno.thropical.tool.RefreshUI.Home_Screen;

/**
 * The start: Robolectric hosts the app. It launches Home_Screen as the launcher would, grants the
 * permissions that the app asks for as a user would, and prints the texts the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomeScreen {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartHomeScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Home_Screen screen = Robolectric.buildActivity(Home_Screen.class).create().start().resume().visible().get();
        Host.answerPermissions(screen, true);
        System.out.println("Container:");
        print(screen.findViewById(R.id.container));
        System.out.println("Tabs:");
        print(screen.findViewById(R.id.tab));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
