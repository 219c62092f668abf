/*
 * Checks the plugin's action contract end to end through CordovaHost. Each test starts from a
 * fresh host with the static init flag reset, initialises, and then sends actions. It inspects
 * both the immediate answer and the event results that arrive later on the same callback id.
 * Events are JSON messages whose "type" field the helpers collect, and the final event must close
 * the callback. Time moves only when host.run advances the Robolectric main looper, so posted ad
 * work counts only after such a run.
 */
package cordova.plugin.topon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopOnTest {
    private CordovaHost host;

    @Before
    public void setUp() throws Exception {
        // hasInit is static and outlives a test
        Field hasInit = TopOn.class.getDeclaredField("hasInit");
        // The field is private, so reflection is needed; without this reset, a test that runs
        // after one that initialised would skip the init guard.
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        host = new CordovaHost();
    }

    @Test
    public void initGuardsEveryOtherAction() {
        // Any action sent before init must fail at once with the error message below.
        CordovaHost.Result early = answer("hasVideo", "[]");
        assertEquals("ERROR", early.status);
        assertEquals("\"未初始化，请先调用init方法！\"", early.message);
        // With two arguments init must give JSON_EXCEPTION; the test requires a third, boolean
        // argument.
        assertEquals("JSON_EXCEPTION", answer("init", "[\"app\", \"key\"]").status);
        assertEquals("OK", answer("init", "[\"app\", \"key\", true]").status);
        // Unknown actions give INVALID_ACTION, even after init.
        assertEquals("INVALID_ACTION", answer("showNative", "[]").status);
    }

    @Test
    public void splashShowsTicksAndDismisses() throws Exception {
        init();
        // showSplash answers only through events, so its id is kept for events() once the splash
        // ends.
        String id = host.exec("showSplash", "[\"splash1\"]");
        // Runs the posted load: the ad panel is added, onAdLoaded and onAdShow fire, and the first
        // tick carries 5000 ms.
        host.run(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView skip = dialog.findViewById(R.id.splash_ad_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("5| SKIP", skip.getText().toString());
        ((FrameLayout) dialog.findViewById(R.id.splash_ad_container)).getChildAt(0).performClick();
        assertEquals("1", answer("hasSplash", "[]").message);
        // A second splash is refused while the first is still showing.
        assertEquals("\"已经存在splash!\"", answer("showSplash", "[\"splash2\"]").message);
        // Ticks run at 0, 1000, 2000, 3000 and 4000 ms, and the check at 5000 ms finds 0 left and
        // dismisses, so 6000 ms passes the dismissal; the expected list shows that ticks are not
        // reported on the callback.
        host.run(6000);
        assertEquals(asList("onAdLoaded", "onAdShow", "onAdClick", "onAdDismiss"), events(id));
        assertFalse(dialog.isShowing());
        assertEquals("0", answer("hasSplash", "[]").message);

        // An empty entry id gives onNoAdError as the only event, and the slot stays free.
        String empty = host.exec("showSplash", "[\"\"]");
        host.run(0);
        assertEquals(asList("onNoAdError"), events(empty));
        assertEquals("0", answer("hasSplash", "[]").message);
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        playsThrough("Interstitial", "onInterstitialAdLoadFail", "onInterstitialAdLoaded", "onInterstitialAdShow",
                "onInterstitialAdVideoStart", "onInterstitialAdVideoEnd", "onInterstitialAdClose");
    }

    @Test
    public void videoLoadsPlaysRewardsAndCloses() throws Exception {
        playsThrough("Video", "onRewardedVideoAdFailed", "onRewardedVideoAdLoaded", "onRewardedVideoAdPlayStart",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed");
    }

    @Test
    public void bannerShowsHidesAndCloses() throws Exception {
        init();
        // The second and fourth arguments must become the window's y and height, a third argument
        // of 0 must become full width, and the last is the entry id.
        String id = host.exec("showBanner", "[0, 100, 0, 150, 0, \"banner1\"]");
        host.run(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(100, window.y);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.width);
        assertEquals(150, window.height);
        // The banner window must not take focus, so the page beneath keeps receiving input.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals("1", answer("hasBanner", "[]").message);
        assertEquals("\"已经存在banner!\"", answer("showBanner", "[0, 0, 0, 0, 0, \"banner2\"]").message);
        // hideBanner answers OK at once; its effect shows on the show callback as onBannerHide,
        // which also closes that callback.
        assertEquals("OK", answer("hideBanner", "[]").status);
        assertEquals(asList("onBannerLoaded", "onBannerShow", "onBannerHide"), events(id));
        assertFalse(dialog.isShowing());
        assertEquals("0", answer("hasBanner", "[]").message);
        // Hiding when no banner is shown still answers OK.
        assertEquals("OK", answer("hideBanner", "[]").status);

        // The placeholder's ad, then its close control
        String closed = host.exec("showBanner", "[0, 0, 320, 50, 0, \"banner3\"]");
        host.run(0);
        dialog = ShadowDialog.getLatestDialog();
        // The banner is the first child of the dialog's content view; ATBannerView adds the ad
        // panel first and the close button second.
        ViewGroup banner = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        // Closing must report onBannerClose and then hide the banner, which closes the callback.
        assertEquals(asList("onBannerLoaded", "onBannerShow", "onBannerClick", "onBannerClose", "onBannerHide"), events(closed));
        assertFalse(dialog.isShowing());
        assertEquals("0", answer("hasBanner", "[]").message);

        // A failed load frees the slot
        String failed = host.exec("showBanner", "[0, 0, 0, 0, 0, \"\"]");
        host.run(0);
        // Only the status of the last result is checked here, not its event type.
        assertEquals("ERROR", last(failed).status);
        assertEquals("0", answer("hasBanner", "[]").message);
    }

    // A load-then-show ad: its events end its callback, it is busy until then, and an empty entry
    // id fails and frees the slot
    private void playsThrough(String kind, String failure, String... expected) throws Exception {
        init();
        // No run has happened yet, so the load is still posted; the slot must already count as
        // taken, which the next two checks rely on.
        String id = host.exec("show" + kind, "[\"entry1\"]");
        assertEquals("1", answer("has" + kind, "[]").message);
        // While the slot is busy, a second show fails at once.
        assertEquals("ERROR", answer("show" + kind, "[\"entry2\"]").status);
        host.run(0);
        assertEquals(asList(expected), events(id));
        // The final event carries the ad info, whose adsourceId is the requested entry id.
        assertTrue(last(id).message.contains("\"adsourceId\":\"entry1\""));
        assertEquals("0", answer("has" + kind, "[]").message);

        String empty = host.exec("show" + kind, "[\"\"]");
        host.run(0);
        assertEquals(asList(failure), events(empty));
        assertEquals("0", answer("has" + kind, "[]").message);
    }

    private void init() {
        host.exec("init", "[\"app\", \"key\", false]");
    }

    // The one result that a call answers at once
    private CordovaHost.Result answer(String action, String args) {
        // Fails the test unless exactly one result arrived synchronously for this call.
        List<CordovaHost.Result> results = host.resultsOf(host.exec(action, args));
        assertEquals(1, results.size());
        return results.get(0);
    }

    private CordovaHost.Result last(String callbackId) {
        List<CordovaHost.Result> results = host.resultsOf(callbackId);
        // Throws if the callback has had no result.
        return results.get(results.size() - 1);
    }

    // The event types of a callback, which its last result must end
    private List<String> events(String callbackId) throws Exception {
        List<String> types = new ArrayList<>();
        for (CordovaHost.Result result : host.resultsOf(callbackId)) {
            // Every result on the callback must be a JSON object with a type; anything else throws
            // JSONException.
            types.add(new JSONObject(result.message).getString("type"));
        }
        // The last result must close the callback; events still pending would leave it open.
        assertFalse(last(callbackId).keepCallback);
        return types;
    }
}
