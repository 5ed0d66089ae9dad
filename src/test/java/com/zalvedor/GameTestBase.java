package com.zalvedor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game before each test, as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameHost host;

    @Before
    public void startGame() throws Exception {
        // Each test gets a new host, which resets the recorded callbacks, so responses hold only
        // this test's answers.
        host = GameHost.start();
    }

    protected static List<JSONObject> responses(String name) {
        return ShadowMCDNativeCallbacks.responses(name);
    }

    /** The one answer the engine got under that name. */
    protected static JSONObject onlyResponse(String name) {
        List<JSONObject> found = responses(name);
        assertEquals(name + " answers: " + found, 1, found.size());
        return found.get(0);
    }
}
