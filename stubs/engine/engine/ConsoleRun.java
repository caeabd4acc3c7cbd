/*
 * Game-engine stand-in: the Robolectric-run class that hosts engine.Console in Robolectric's sandbox.
 * Not a test (surefire's includes don't match its name); engine.Console.main runs it through JUnitCore.
 */
package engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsoleRun {

    @Test
    public void run() throws Exception {
        Console.run(System.getProperty(Console.SCRIPT, "-"));
    }
}
