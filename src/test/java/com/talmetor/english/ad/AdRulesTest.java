/*
 * Checks the app's ad rules: the weighted round-robin picker, loading the server's ad config, the
 * splash gates of ad switch, privacy consent and new-user quiet hours, and banners on a content
 * screen. Several tests change static state: AdManager's show flag,
 * WeightModelManager.bannerNativeMap and AdConfigMap's splash list. They put it back in finally
 * blocks, so the next test starts from the saved values even when an assertion fails.
 */
package com.talmetor.english.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.activity.yinbiao.GroupZiMuActivity;
import com.talmetor.english.ad.model.AdConfig;
import com.talmetor.english.ad.model.AdConfigMap;
import com.talmetor.english.ad.model.AdPosition;
import com.talmetor.english.ad.model.WeightModel;
import com.talmetor.english.ad.weight.arithmetic.RandomWeightRoundRobin;
import com.talmetor.english.ad.weight.manager.WeightModelManager;
import com.talmetor.english.config.UiConfig;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.privacy.PrivacyUtil;
import com.talmetor.english.server.json.GsonUtil;
import com.talmetor.english.store.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private static final long HOUR = 3600_000L;

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * Moves the stored first-use time back by the given hours from now; 48 hours clears the 24
     * noAdHours used in the splash tests.
     */
    private void firstUsedHoursAgo(long hours) {
        PrefKeys.putPref(RuntimeEnvironment.getApplication(), "key_firstuse_time", System.currentTimeMillis() - hours * HOUR);
    }

    @Test
    public void weightedRoundRobinGivesEachItsShareInEveryCycle() {
        // Weights 5, 1 and 1 sum to 7, so each run of 7 picks must give A five times and B and C
        // once each. A TreeMap keeps the keys in a fixed order.
        Map<String, WeightModel> map = new TreeMap<>();
        map.put("A", new WeightModel<>("A", 5, 5));
        map.put("B", new WeightModel<>("B", 1, 1));
        map.put("C", new WeightModel<>("C", 1, 1));
        // One picker serves all 35 picks, so each later cycle starts where the previous one left
        // off and must still come out exact.
        RandomWeightRoundRobin picker = new RandomWeightRoundRobin();
        for (int cycle = 0; cycle < 5; cycle++) {
            Map<Object, Integer> counts = new HashMap<>();
            for (int i = 0; i < 7; i++) {
                // getT returns the value wrapped by the WeightModel, here its key string, which is
                // counted per pick.
                counts.merge(picker.roundRobinWeightModel(map).getT(), 1, Integer::sum);
            }
            assertEquals(Integer.valueOf(5), counts.get("A"));
            assertEquals(Integer.valueOf(1), counts.get("B"));
            assertEquals(Integer.valueOf(1), counts.get("C"));
        }
    }

    @Test
    public void aBannerWhoseWeightsAreAllZeroStillOpensTheScreenWithItsBanner() {
        AdManager.setShowADView(true);
        PrivacyUtil.setPrivacyAgreed(true);
        firstUsedHoursAgo(48);
        // The current banner map is kept so the finally block can restore it.
        Map<String, WeightModel> saved = WeightModelManager.bannerNativeMap;
        Map<String, WeightModel> zero = new TreeMap<>();
        AdConfig csj = GsonUtil.fromJson(
                "{\"advertiser\":\"CSJ\",\"weight\":0,\"appId\":\"5000001\",\"positionId\":\"800000002\"}",
                AdConfig.class);
        // A single CSJ entry with both weights 0, the case in which a weighted pick has no
        // positive weight to choose by.
        zero.put("CSJ", new WeightModel<>(csj, 0, 0));
        WeightModelManager.bannerNativeMap = zero;
        try {
            GroupZiMuActivity screen = Robolectric.setupActivity(GroupZiMuActivity.class);
            ViewGroup adPlace = screen.findViewById(R.id.rl_ad);
            assertEquals(View.VISIBLE, adPlace.getVisibility());
            assertTrue(TestSupport.waitFor(() -> adPlace.getChildCount() == 1, 5000));
        } finally {
            WeightModelManager.bannerNativeMap = saved;
            AdManager.setShowADView(false);
        }
    }

    @Test
    public void initLoadsTheServersConfigKeepingSupportedAdvertisersOnly() {
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        // init loads the config in the background; the wait ends once a CSJ entry appears in the
        // banner map.
        assertTrue(TestSupport.waitFor(() -> WeightModelManager.bannerNativeMap.containsKey("CSJ"), 10000));
        // A size of 1 means CSJ is the only advertiser kept in the banner map, with the original
        // weight 3 from the server's config.
        assertEquals(1, WeightModelManager.bannerNativeMap.size());
        assertEquals(3, WeightModelManager.bannerNativeMap.get("CSJ").getOriginalWeight());
        // The banner position id is also saved to preferences, and the ad property string saved
        // there includes a REWARD_VIDEO entry.
        assertEquals("800000002", PrefKeys.getPref(RuntimeEnvironment.getApplication(), "key_csj_banner_express_pos_id", String.class, ""));
        assertTrue(PrefKeys.getPref(RuntimeEnvironment.getApplication(), "key_ad_property", String.class, "").contains("REWARD_VIDEO"));
    }

    @Test
    public void newUserQuietHoursAndTheUnagreedExtraHoursGateTheSplash() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        AdManager.setShowADView(true);
        // With 24 quiet hours, first use 10 hours ago falls inside them and 26 hours ago falls
        // outside.
        UiConfig.noAdHours = 24;

        firstUsedHoursAgo(10);
        PrivacyUtil.setPrivacyAgreed(true);
        // An empty string means no splash was shown; when one is shown, the advertiser's name is
        // returned.
        assertEquals("", AdManager.getInstance().showSplashView(activity, container, null));

        firstUsedHoursAgo(26);
        // Past the quiet hours but without consent, no splash is shown yet.
        PrivacyUtil.setPrivacyAgreed(false);
        assertEquals("", AdManager.getInstance().showSplashView(activity, container, null));

        PrivacyUtil.setPrivacyAgreed(true);
        // The same 26 hours with consent given: the splash is shown and CSJ is returned.
        assertEquals("CSJ", AdManager.getInstance().showSplashView(activity, container, null));

        AdManager.setShowADView(false);
        // With the ad switch off nothing is shown, even though consent and the 26 hours still
        // hold.
        assertEquals("", AdManager.getInstance().showSplashView(activity, container, null));
    }

    @Test
    public void aContentScreenShowsTheBannerInItsAdPlaceAndHidesThePlaceWithAdsOff() {
        AdManager.setShowADView(true);
        PrivacyUtil.setPrivacyAgreed(true);
        firstUsedHoursAgo(48);
        GroupZiMuActivity screen = Robolectric.setupActivity(GroupZiMuActivity.class);
        ViewGroup adPlace = screen.findViewById(R.id.rl_ad);
        assertEquals(View.VISIBLE, adPlace.getVisibility());
        // The banner view is added after the screen is set up, so the test waits up to 5 s for the
        // single child.
        assertTrue(TestSupport.waitFor(() -> adPlace.getChildCount() == 1, 5000));
        assertEquals("Ad", ((TextView) adPlace.getChildAt(0)).getText().toString());

        // A screen built after the switch is turned off hides its ad place as GONE, not just
        // empty.
        AdManager.setShowADView(false);
        GroupZiMuActivity noAds = Robolectric.setupActivity(GroupZiMuActivity.class);
        assertEquals(View.GONE, noAds.findViewById(R.id.rl_ad).getVisibility());
    }

    @Test
    public void aSplashWhoseWeightsAreAllZeroStillShowsCsjInsteadOfCrashing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        AdManager.setShowADView(true);
        UiConfig.noAdHours = 24;
        firstUsedHoursAgo(48);
        PrivacyUtil.setPrivacyAgreed(true);
        // The current splash list is kept so the finally block can restore it.
        List<AdConfig> saved = AdConfigMap.getInstance().getAdConfigList(AdPosition.SPLASH.name());
        // The TypeToken gives Gson the generic List<AdConfig> type it needs to build the list.
        List<AdConfig> zero = GsonUtil.fromJson("[{\"advertiser\":\"CSJ\",\"weight\":0,\"appId\":\"5000001\",\"positionId\":\"800000001\"}]",
                new TypeToken<List<AdConfig>>() {
                }.getType());
        AdConfigMap.getInstance().setAdConfigList(AdPosition.SPLASH.name(), zero);
        try {
            // With every weight 0, CSJ is still chosen and the call returns normally.
            assertEquals("CSJ", AdManager.getInstance().showSplashView(activity, container, null));
        } finally {
            AdConfigMap.getInstance().setAdConfigList(AdPosition.SPLASH.name(), saved);
            AdManager.setShowADView(false);
        }
    }
}
