package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game engine's Java-to-JS bridge (the engine is not available here): each callback that
 * would reach JS is printed and recorded in order.
 */
public class ExportJavaFunction {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * This stub reaches no JS; it only prints and records the call.
     */
    public static void CallBackToJS(Object callback, String method, Object value) {
        String line = callback + " " + method + " " + value;
        received.add(line);
        System.out.println("JS <- " + line);
    }
}
