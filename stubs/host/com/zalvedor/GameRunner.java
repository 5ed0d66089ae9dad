// The host's runner: starts the game under Robolectric and plays the engine's part from a script,
// one JSON command a line (-Dscript=FILE), printing what the engine stand-in receives and what
// Android shows. Screens started for a result are answered as canceled.
package com.zalvedor;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRunner {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "stubs/host/example.script");
        GameHost host = GameHost.start();
        host.show();
        Path path = Paths.get(System.getProperty("basedir", "")).resolve(script);
        for (String line : Files.readAllLines(path)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("script: " + line);
            System.out.println("java: executeCommand -> " + host.command(line));
            host.show();
            host.answerScreens(Activity.RESULT_CANCELED, null);
            host.frame();
        }
        host.finish();
        System.out.println("java: finished");
    }
}
