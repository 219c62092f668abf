/*
 * Reads a script of calls, one per line, and replays it through CordovaHost, printing each line
 * followed by only the results that arrived while that line ran. Blank lines are skipped. "wait
 * <ms>" advances the main looper by that many milliseconds, and any other line is executed and
 * then flushed with a zero-length run.
 */
package cordova.plugin.topon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays the calls in the file that -Dcalls names through Cordova and prints every result
 * that comes back. A line is an action and its JSON argument array, or "wait <ms>".
 * mvn -q test -Dtest=Example -Dcalls=examples/sample.calls
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        CordovaHost host = new CordovaHost();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Splits only at the first run of whitespace, so a JSON array containing spaces stays
            // whole: "showSplash [\"a\", 1]" gives showSplash and "[\"a\", 1]".
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Marks where this line's output starts, so ad events that fire during a later wait
            // are printed under that wait.
            int printed = host.results.size();
            if ("wait".equals(call[0])) {
                host.run(Long.parseLong(call[1]));
            } else {
                // A bare action gets an empty argument array.
                host.exec(call[0], call.length > 1 ? call[1] : "[]");
                host.run(0);
            }
            for (CordovaHost.Result result : host.results.subList(printed, host.results.size())) {
                System.out.println("  " + result);
            }
        }
    }
}
