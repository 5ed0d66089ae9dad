/*
 * Drives the platform commands for dialogs, the text keyboard, URLs, the clipboard, photo saving,
 * mail, the spinner and web views. Each test sends a command through host.command and then
 * inspects Robolectric's shadows. Answers are read back by name from the recorded engine
 * callbacks. A dialog button press only takes effect once the main looper runs, which click does.
 * Web views are found by walking the activity's main layout, so a missing view means it was never
 * added or has been removed.
 */
package com.zalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics gives Bitmap real pixel data, which the photo test needs in order to write and
 * re-encode an image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemCommandsTest extends GameTestBase {

    /**
     * The button's handling is posted to the main looper, so the looper is idled before any answer
     * is read.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next recorded start off the queue, so calls must follow the starts in
     * order.
     */
    private Intent nextStarted() {
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void dialogsAnswerWhichButtonWasPressed() throws Exception {
        // An empty Button2 falls back to a Cancel label. Pressing it answers Type 2 under the
        // command's own cbId.
        int id = host.command("{\"Command\":\"system_show_dialog\",\"Title\":\"T\",\"Message\":\"M\",\"Style\":2,\"Button1\":\"Go\",\"Button2\":\"\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Go", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        JSONObject answer = onlyResponse("system_show_dialog_response");
        assertEquals(2, answer.getInt("Type"));
        assertEquals(id, answer.getInt("cbId"));
    }

    @Test
    public void aOneButtonDialogHasTheDefaultOkLabel() throws Exception {
        // With no buttons named, the positive button reads OK and the negative one is hidden.
        host.command("{\"Command\":\"system_show_dialog\",\"Message\":\"M\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, onlyResponse("system_show_dialog_response").getInt("Type"));
    }

    private EditText showKeyboard() {
        // The keyboard opens holding ab, with a 4-character limit and only the characters a, b, c,
        // 1, 2 and 3 allowed.
        host.command("{\"Command\":\"system_show_ime_keyboard\",\"Title\":\"Name\",\"Value\":\"ab\",\"Password\":0,\"Style\":0,\"MaxLength\":4,\"Filter\":\"abc123\"}");
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void theKeyboardDialogAnswersTheTypedText() throws Exception {
        EditText input = showKeyboard();
        assertEquals("ab", input.getText().toString());
        // The whole chunk 1d is refused because of the d, so nothing is added.
        input.append("1d");
        assertEquals("a chunk with a character outside the filter is dropped", "ab", input.getText().toString());
        // ab plus c123 would make 6 characters, and the 4-character limit cuts it to abc1.
        input.append("c123");
        assertEquals("abc1", input.getText().toString());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        JSONObject answer = onlyResponse("system_show_ime_keyboard_response");
        assertEquals(1, answer.getInt("Type"));
        assertEquals("abc1", answer.getString("Input"));
    }

    @Test
    public void cancellingTheKeyboardDialogAnswersNothingTyped() throws Exception {
        // Both the Cancel button and cancelling the dialog answer Type 2 with empty input, even
        // when text was typed first.
        showKeyboard().append("c");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        showKeyboard();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, responses("system_show_ime_keyboard_response").size());
        for (JSONObject answer : responses("system_show_ime_keyboard_response")) {
            assertEquals(2, answer.getInt("Type"));
            assertEquals("", answer.getString("Input"));
        }
    }

    @Test
    public void aPasswordKeyboardHidesTheTextWhateverItsStyle() {
        // Password 1 yields the same text-password input type for both style 1 and style 2.
        for (int style = 1; style <= 2; style++) {
            host.command("{\"Command\":\"system_show_ime_keyboard\",\"Password\":1,\"Style\":" + style + "}");
            EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());
        }
    }

    @Test
    public void aKeyboardRequestWithoutPasswordAndStyleShowsNothing() {
        // Without Password and Style fields the command shows no dialog and answers nothing.
        host.command("{\"Command\":\"system_show_ime_keyboard\",\"Title\":\"Name\"}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(responses("system_show_ime_keyboard_response").isEmpty());
    }

    @Test
    public void urlsOpenInTheBrowserAndTextGoesToTheClipboard() {
        host.command("{\"Command\":\"mcd_open_url\",\"Url\":\"http://example.com/news\"}");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.com/news"), view.getData());

        host.command("{\"Command\":\"system_copy_2_clipboard\",\"Content\":\"copied text\"}");
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void imagesAreCopiedToPicturesAsJpegAndAttachedToMail() throws Exception {
        File image = new File(host.activity.getFilesDir(), "shot.png");
        // An 8 by 8 PNG is written as the source image.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");

        // The copy in Pictures keeps the source name but holds JPEG data, checked by its first two
        // bytes FF D8. The first broadcast is a media scan naming the copy.
        host.command("{\"Command\":\"system_save_to_photo_album\",\"ImageFileName\":\"" + image.getPath() + "\"}");
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(copy)) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());

        // The mail goes out through a chooser wrapping ACTION_SEND, and its attachment is the
        // Pictures copy rather than the source file.
        host.command("{\"Command\":\"system_attach_image_to_email\",\"Subject\":\"S\",\"Body\":\"B\",\"ImageFileName\":\"" + image.getPath() + "\"}");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("S", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theSpinnerShowsAndHides() {
        // The dialog is kept so the check after spinner_hide is on the same instance.
        host.command("{\"Command\":\"spinner_show\",\"Message\":\"Loading\"}");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);
        assertTrue(spinner.isShowing());
        host.command("{\"Command\":\"spinner_hide\"}");
        assertFalse(spinner.isShowing());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null.
     */
    private WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webViewsLoadShowMoveAndGo() {
        // Creating a web view adds nothing to the layout. The view appears only once a URL is
        // loaded, and it stays invisible until the page finishes.
        host.command("{\"Command\":\"webview_create\",\"idx\":3,\"left\":10,\"top\":20,\"width\":200,\"height\":100}");
        assertNull(findWebView(host.activity.getMainLayout()));
        host.command("{\"Command\":\"webview_load_url\",\"idx\":3,\"Path\":\"http://example.com/\"}");
        WebView webView = findWebView(host.activity.getMainLayout());
        assertEquals("http://example.com/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Before the page has finished, positions are not taken.
        host.command("{\"Command\":\"webview_set_pos\",\"idx\":3,\"x\":50,\"y\":60}");
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // The page callbacks are called directly, because no page actually loads here.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "http://example.com/", null);
        client.onPageFinished(webView, "http://example.com/");
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The page shown, a new position is taken (Robolectric's WebView keeps no frame to read).
        webView.setVisibility(View.INVISIBLE);
        host.command("{\"Command\":\"webview_set_pos\",\"idx\":3,\"x\":50,\"y\":60}");
        assertEquals(View.VISIBLE, webView.getVisibility());

        // Destroying a web view removes it from the layout.
        host.command("{\"Command\":\"webview_destroy\",\"idx\":3}");
        assertNull(findWebView(host.activity.getMainLayout()));

        // One destroyed before it loaded anything is gone as well.
        host.command("{\"Command\":\"webview_create\",\"idx\":4,\"width\":200,\"height\":100}");
        host.command("{\"Command\":\"webview_destroy\",\"idx\":4}");
        // Loading into a destroyed index adds no view.
        host.command("{\"Command\":\"webview_load_url\",\"idx\":4,\"Path\":\"http://example.com/\"}");
        assertNull(findWebView(host.activity.getMainLayout()));
    }

    @Test
    public void webViewLinksLeadToTheGameTheBrowserAndTheStores() {
        host.command("{\"Command\":\"webview_create\",\"idx\":1,\"width\":200,\"height\":100}");
        host.command("{\"Command\":\"webview_load_url\",\"idx\":1,\"Path\":\"http://example.com/\"}");
        WebView webView = findWebView(host.activity.getMainLayout());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // An ingame URL is handled inside the app. The last recorded native call carries
        // webview_ingame and the path's last segment, level3 here.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ingame://shop/level3"));
        ShadowMCDNativeCallbacks.Call call = ShadowMCDNativeCallbacks.calls().get(ShadowMCDNativeCallbacks.calls().size() - 1);
        assertEquals("appHandleSystemEvent", call.name);
        assertEquals(0, call.args[0]);
        assertEquals("webview_ingame", call.args[1]);
        assertEquals("level3", call.args[2]);

        // The safari scheme is opened in the browser with an http URI. That start is posted, so
        // the looper runs before it is read.
        assertTrue(client.shouldOverrideUrlLoading(webView, "safari://example.com/page"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://example.com/page"), nextStarted().getData());

        // fbpage and appstore each turn the last path segment into a fixed page URL or store
        // details URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "fbpage://pages/12345"));
        assertEquals(Uri.parse("https://www.facebook.com/12345"), nextStarted().getData());

        assertTrue(client.shouldOverrideUrlLoading(webView, "appstore://apps/com.example.game"));
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.example.game"), nextStarted().getData());

        // A plain http link is also reported as handled, and it loads in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/next"));
        assertEquals("http://example.com/next", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(webView);
    }
}
