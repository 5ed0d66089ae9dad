/*
 * Checks the social-login commands, driving the login and share screens with canned results and
 * reading the engine's named responses. Each test begins signed out, with the connector
 * singleton's callback manager and profile tracker cleared. Sign-in runs as facebook_init, then
 * the login command, then an answered screen; status, permission, post and story commands answer
 * differently before and after it. Type 0 is read as success and Type 1 as failure, and responses
 * for calls made with an id carry that id as cbId.
 */
package com.zalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class FacebookTest extends GameTestBase {
    /**
     * Command templates: POST takes the withoutDialog flag through String.format, and STORY names
     * an action and its target object.
     */
    private static final String LOGIN = "{\"Command\":\"facebook_login\",\"permissions\":[\"public_profile\"]}";
    private static final String POST = "{\"Command\":\"facebook_post\",\"withoutDialog\":%s,\"link\":\"http://example.com/\",\"name\":\"N\",\"description\":\"D\",\"picture\":\"http://example.com/p.png\"}";
    private static final String STORY = "{\"Command\":\"facebook_publish_story\",\"user\":\"me\",\"action\":\"game:beat\",\"target\":{\"level\":\"http://example.com/level/1\"}}";

    /** A new process: nobody signed in and FacebookConnect as the launcher left it. */
    @Before
    public void signedOut() throws Exception {
        // Resets the singleton and clears its private fields by reflection, so a callback manager
        // or tracker from an earlier test is not reused.
        FacebookConnect.getInstance().onDestroy();
        for (String name : new String[] {"callbackManager", "profileTracker"}) {
            Field field = FacebookConnect.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(FacebookConnect.getInstance(), null);
        }
        // Logs out so that no access token carries over from an earlier test.
        LoginManager.getInstance().logOut();
        ShadowMCDNativeCallbacks.reset();
    }

    private void answerScreen(int resultCode) {
        // Result extras naming user 1001, Ann, that the login screen hands back.
        Intent data = new Intent().putExtra("id", "1001").putExtra("name", "Ann");
        host.answerScreens(resultCode, data);
    }

    /**
     * Signs in with public_profile and an OK result, the precondition for the permission and post
     * tests.
     */
    private void signIn() {
        host.command("{\"Command\":\"facebook_init\",\"permissions\":[\"public_profile\"]}");
        host.command(LOGIN);
        answerScreen(Activity.RESULT_OK);
    }

    private int type(String response) throws Exception {
        return onlyResponse(response).getInt("Type");
    }

    @Test
    public void loginAnswersWithTheProfileAndStatusFollows() throws Exception {
        host.command("{\"Command\":\"facebook_init\",\"permissions\":[\"public_profile\"]}");
        // While signed out, facebook_init records no native call at all.
        assertTrue("signed out, facebook_init answers nothing", ShadowMCDNativeCallbacks.calls().isEmpty());
        int status = host.command("{\"Command\":\"facebook_request_status\"}");
        assertEquals(1, type("facebook_request_status_response"));
        assertEquals(status, onlyResponse("facebook_request_status_response").getInt("cbId"));

        int login = host.command(LOGIN);
        // The login screen is started for a result and receives the permissions that were asked
        // for.
        Intent screen = shadowOf(host.activity).peekNextStartedActivityForResult().intent;
        assertEquals("public_profile", screen.getStringArrayListExtra("permissions").get(0));
        answerScreen(Activity.RESULT_OK);
        // An OK login answers first with the profile from the screen's extras, then with a login
        // response that carries the login call's id.
        JSONObject me = onlyResponse("facebook_request_me_response");
        assertEquals(0, me.getInt("Type"));
        assertEquals("1001", me.getString("Uid"));
        assertEquals("Ann", me.getString("Username"));
        JSONObject answer = onlyResponse("facebook_login_response");
        assertEquals(0, answer.getInt("Type"));
        assertEquals(login, answer.getInt("cbId"));

        ShadowMCDNativeCallbacks.reset();
        host.command("{\"Command\":\"facebook_request_status\"}");
        assertEquals(0, type("facebook_request_status_response"));
        // Once signed in, facebook_init answers with the profile under its own call's id.
        int init = host.command("{\"Command\":\"facebook_init\",\"permissions\":[\"public_profile\"]}");
        assertEquals(init, onlyResponse("facebook_request_me_response").getInt("cbId"));

        ShadowMCDNativeCallbacks.reset();
        host.command("{\"Command\":\"facebook_logout\"}");
        host.command("{\"Command\":\"facebook_request_status\"}");
        // After logout the status answers Type 1 again.
        assertEquals(1, type("facebook_request_status_response"));
    }

    @Test
    public void aCancelledOrFailedLoginAnswersType1() throws Exception {
        host.command("{\"Command\":\"facebook_init\",\"permissions\":[]}");
        host.command(LOGIN);
        answerScreen(Activity.RESULT_CANCELED);
        host.command(LOGIN);
        // An OK result that carries an error fails the same way as a cancelled screen.
        host.answerScreens(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals(2, responses("facebook_login_response").size());
        for (JSONObject answer : responses("facebook_login_response")) {
            assertEquals(1, answer.getInt("Type"));
        }
        host.command("{\"Command\":\"facebook_request_status\"}");
        assertEquals(1, type("facebook_request_status_response"));
    }

    @Test
    public void aLoginResultBeforeFacebookInitIsDropped() {
        host.command(LOGIN);
        // The login screen's result is delivered before any facebook_init, so no answer is sent
        // and no access token is set.
        shadowOf(host.activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("id", "1001").putExtra("name", "Ann"));
        assertTrue(responses("facebook_login_response").isEmpty());
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());
    }

    @Test
    public void permissionsAreCheckedAndAskedFor() throws Exception {
        host.command("{\"Command\":\"facebook_request_permissions_status\",\"permissions\":[\"public_profile\"]}");
        host.command("{\"Command\":\"facebook_request_permissions\",\"permissions\":[\"public_profile\"]}");
        // Signed out, both the permission status and the permission request answer Type 1.
        assertEquals("signed out, nothing is granted", 1, type("facebook_request_permissions_status_response"));
        assertEquals(1, type("facebook_request_permissions_response"));

        signIn();
        ShadowMCDNativeCallbacks.reset();
        host.command("{\"Command\":\"facebook_request_permissions_status\",\"permissions\":[\"public_profile\"]}");
        // The status is 0 only if every listed permission is granted; public_profile alone passes,
        // while adding publish_actions fails.
        host.command("{\"Command\":\"facebook_request_permissions_status\",\"permissions\":[\"public_profile\",\"publish_actions\"]}");
        assertEquals(0, responses("facebook_request_permissions_status_response").get(0).getInt("Type"));
        assertEquals(1, responses("facebook_request_permissions_status_response").get(1).getInt("Type"));

        host.command("{\"Command\":\"facebook_request_permissions\",\"permissions\":[\"public_profile\"]}");
        // Asking only for a permission that is already granted answers Type 0.
        assertEquals(0, type("facebook_request_permissions_response"));
        // Declined on the sign-in screen, then granted.
        host.command("{\"Command\":\"facebook_request_permissions\",\"permissions\":[\"publish_actions\"]}");
        // A screen result that declines publish_actions makes the second permission answer Type 1;
        // the third, without a decline, answers Type 0.
        host.answerScreens(Activity.RESULT_OK, new Intent().putExtra("id", "1001").putExtra("name", "Ann")
                .putStringArrayListExtra("declined", new ArrayList<>(Arrays.asList("publish_actions"))));
        host.command("{\"Command\":\"facebook_request_permissions\",\"permissions\":[\"publish_actions\"]}");
        answerScreen(Activity.RESULT_OK);
        assertEquals(3, responses("facebook_request_permissions_response").size());
        assertEquals(1, responses("facebook_request_permissions_response").get(1).getInt("Type"));
        assertEquals(0, responses("facebook_request_permissions_response").get(2).getInt("Type"));

        ShadowMCDNativeCallbacks.reset();
        host.command("{\"Command\":\"facebook_request_permissions_status\",\"permissions\":[\"public_profile\",\"publish_actions\"]}");
        assertEquals(0, type("facebook_request_permissions_status_response"));
    }

    @Test
    public void postsGoThroughTheShareScreenOrStraightWithPublishPermission() throws Exception {
        signIn();
        ShadowMCDNativeCallbacks.reset();
        host.command(String.format(POST, "false"));
        // A post with the dialog opens the share screen, whose content includes the picture
        // address.
        assertTrue(shadowOf(host.activity).peekNextStartedActivityForResult().intent.getStringExtra("content").contains("http://example.com/p.png"));
        answerScreen(Activity.RESULT_OK);
        host.command(String.format(POST, "false"));
        answerScreen(Activity.RESULT_CANCELED);
        assertEquals(0, responses("facebook_post_response").get(0).getInt("Type"));
        assertEquals(1, responses("facebook_post_response").get(1).getInt("Type"));

        ShadowMCDNativeCallbacks.reset();
        // Without publish_actions, a post without the dialog and a story both answer Type 1.
        host.command(String.format(POST, "true"));
        host.command(STORY);
        assertEquals(1, type("facebook_post_response"));
        assertEquals(1, type("facebook_publish_story_response"));

        host.command("{\"Command\":\"facebook_request_permissions\",\"permissions\":[\"publish_actions\"]}");
        answerScreen(Activity.RESULT_OK);
        ShadowMCDNativeCallbacks.reset();
        // Once publish_actions is granted, both succeed and the story answer carries a non-empty
        // ActionID.
        host.command(String.format(POST, "true"));
        host.command(STORY);
        assertEquals(0, type("facebook_post_response"));
        JSONObject story = onlyResponse("facebook_publish_story_response");
        assertEquals(0, story.getInt("Type"));
        assertTrue(story.getString("ActionID").length() > 0);
    }

    @Test
    public void aPostMissingAFieldAnswersNothingAndAStoryType1() throws Exception {
        signIn();
        ShadowMCDNativeCallbacks.reset();
        // A post with only a link answers nothing, with or without the dialog, while a story
        // without user and target answers Type 1.
        host.command("{\"Command\":\"facebook_post\",\"withoutDialog\":true,\"link\":\"http://example.com/\"}");
        host.command("{\"Command\":\"facebook_post\",\"link\":\"http://example.com/\"}");
        assertTrue(ShadowMCDNativeCallbacks.calls().isEmpty());
        host.command("{\"Command\":\"facebook_publish_story\",\"action\":\"game:beat\"}");
        assertEquals(1, type("facebook_publish_story_response"));
    }

    @Test
    public void leavingTheGameBeforeFacebookInitClosesCleanly() throws Exception {
        // Finishing before facebook_init still destroys the activity.
        host.finish();
        assertTrue(host.activity.isDestroyed());
    }
}
