/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.crosspromotion.ZenCrossPromotionMainGameView (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.crosspromotion.ZenCrossPromotionMainGameView", isInAndroidSdk = false)
public class ShadowZenCrossPromotionMainGameView {

    @Implementation
    protected static void showCrossPromotionMoreGamesDialog(boolean bSwitch) {
        Engine.record("showCrossPromotionMoreGamesDialog", bSwitch);
    }

    @Implementation
    protected static void informCrossPromotionMainGameDownloaded(int id) {
        Engine.record("informCrossPromotionMainGameDownloaded", id);
        Engine.PROMOTED.add("MainGame:" + id);
    }

    @Implementation
    protected static boolean hasAMainGameBeenCrossPromoted(int id) {
        Engine.record("hasAMainGameBeenCrossPromoted", id);
        return Engine.PROMOTED.contains("MainGame:" + id);
    }
}
