package com.torreno.ad;

import com.brilano.ad.InterstitialViewManager;

import java.util.List;

/**
 * Test double: an interstitial controller on the real state machine whose loads the test answers
 * itself (interstitialDidLoad / interstitialFailedToLoad). Each load it starts is logged by unit id.
 */
public class FakeInterstitialController extends InterstitialViewControllerBase {
    /**
     * Reported for every load and by getAdUnitId.
     */
    private final String m_unitId;
    /**
     * The test's own list, appended to in place so the test reads the loads as they happen.
     */
    private final List<String> m_loads;

    public FakeInterstitialController(String unitId, int delayToNextCache, int tryCacheTimes,
                                      InterstitialViewManager manager, List<String> loads) {
        super(delayToNextCache, tryCacheTimes, false, manager);
        m_unitId = unitId;
        m_loads = loads;
    }

    @Override
    public void cacheInterstitialImpl() {
        // Only records the load; nothing answers it until the test calls back.
        m_loads.add(m_unitId);
    }

    /**
     * Showing does nothing here.
     */
    @Override
    public void showImpl() {
    }

    @Override
    public String getAdUnitId() {
        return m_unitId;
    }
}
