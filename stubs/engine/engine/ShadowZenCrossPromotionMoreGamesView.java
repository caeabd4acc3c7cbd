/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView", isInAndroidSdk = false)
public class ShadowZenCrossPromotionMoreGamesView {

    @Implementation
    protected static void informCrossPromotionOneOfMoreGamesDownloaded(int id) {
        Engine.record("informCrossPromotionOneOfMoreGamesDownloaded", id);
        Engine.PROMOTED.add("MoreGame:" + id);
    }

    @Implementation
    protected static boolean hasAMoreGameBeenCrossPromoted(int id) {
        Engine.record("hasAMoreGameBeenCrossPromoted", id);
        return Engine.PROMOTED.contains("MoreGame:" + id);
    }
}
