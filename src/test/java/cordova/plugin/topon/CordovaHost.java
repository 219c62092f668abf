/*
 * Drives the plugin the way a Cordova page would, inside a Robolectric activity. The constructor
 * parses plugin.xml for plugin entries and builds a PluginManager over a web view whose
 * sendPluginResult is overridden to record every result in the shared results list. exec hands an
 * action to PluginManager under a fresh callback id, and run advances the main looper so that
 * posted work, such as the ad classes' Handler posts, executes. resultsOf filters that list by
 * callback id. Results from posted work appear only after run, so callers follow exec with run.
 */
package cordova.plugin.topon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Cordova page's part for the example and the tests, under Robolectric: Cordova's
 * ConfigXmlParser reads TopOn's feature out of plugin.xml, Cordova's PluginManager creates TopOn
 * over an activity, and every call goes in through PluginManager.exec, as cordova.exec does.
 */
public class CordovaHost {
    /**
     * A result that came back to a callback.
     */
    public static class Result {
        public final String callbackId, status, message;
        public final boolean keepCallback;

        Result(String callbackId, PluginResult result) {
            this.callbackId = callbackId;
            // getStatus returns the ordinal of the Status enum, so indexing values() turns it back
            // into the name the tests compare, such as "OK" or "ERROR".
            this.status = PluginResult.Status.values()[result.getStatus()].name();
            this.message = result.getMessage();
            this.keepCallback = result.getKeepCallback();
        }

        @Override
        public String toString() {
            // Gives, for example, "TopOn3 OK (keep) {...}" while the callback stays open, and a
            // single space between status and message otherwise.
            return callbackId + " " + status + (keepCallback ? " (keep) " : " ") + message;
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so plugin code can show dialogs
     * over it.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<Result> results = new ArrayList<>();
    private final PluginManager pluginManager;
    private int callbacks;

    public CordovaHost() throws Exception {
        ConfigXmlParser parser = new ConfigXmlParser();
        XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
        // The path is relative to the working directory, so runs must start from the folder that
        // holds plugin.xml.
        xml.setInput(new FileReader("plugin.xml"));
        parser.parse(xml);
        // No engine is given; the override records results instead of sending them to JavaScript,
        // so no real page is needed and results keep their arrival order.
        CordovaWebViewImpl webView = new CordovaWebViewImpl(null) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                results.add(new Result(callbackId, result));
            }
        };
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), parser.getPluginEntries());
        // init() creates the entries flagged to load at start; the others are created on their
        // first exec.
        pluginManager.init();
    }

    // Sends one call with a callback id of its own and returns that id
    public String exec(String action, String jsonArgs) {
        // Ids count up per host (TopOn1, TopOn2, …) and are never reused, so resultsOf never mixes
        // two calls.
        String callbackId = "TopOn" + (++callbacks);
        // Results sent synchronously are already in results when this returns; those posted to the
        // main looper wait for run.
        pluginManager.exec("TopOn", action, callbackId, jsonArgs);
        return callbackId;
    }

    // Lets that many milliseconds pass on the main thread, running the events that fall due
    public void run(long millis) {
        // idleFor with 0 ms still runs the tasks already due, which is how a zero wait flushes
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keeps arrival order; the list is empty when the id has had no answer yet.
     */
    public List<Result> resultsOf(String callbackId) {
        List<Result> list = new ArrayList<>();
        for (Result result : results) {
            if (result.callbackId.equals(callbackId)) {
                list.add(result);
            }
        }
        return list;
    }
}
