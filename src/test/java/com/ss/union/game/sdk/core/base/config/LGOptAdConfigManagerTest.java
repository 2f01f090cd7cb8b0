/*
 * Checks how the ad config manager merges slot ids, fallback slots and timing from the app's
 * resources with a server ad_config. It also checks how the manager answers slot queries and how
 * it reads the A/B group from the analytics SDK's AB config.
 */
package com.ss.union.game.sdk.core.base.config;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manager is built once for the whole run, so the values that the server config test replaces
 * are not the ones the other tests read. src/test/res declares the local values.
 */
@RunWith(RobolectricTestRunner.class)
public class LGOptAdConfigManagerTest {

    private LGOptAdConfigManager config;

    @Before
    public void setUp() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        config = LGOptAdConfigManager.getInstance();
    }

    @Test
    public void readsLocalConfigFromTheAppsResources() {
        assertEquals(asList("rit_reward_1", "rit_reward_2"), config.getNormalRitReward());
        assertEquals(asList("rit_again_1"), config.getNormalRitRewardAgain());
        assertEquals("rit_banner_backup", config.getFallbackRitBanner());
        assertEquals(5, config.getAdTimeOut());

        // Keys absent from the resources fall back to defaults: an empty list, an empty fallback
        // id and 60 for both cache check times.
        assertEquals(emptyList(), config.getNormalRitBanner());
        assertEquals("", config.getFallbackRitReward());
        assertEquals(60, config.getAdCacheCheckTimeMin());
        assertEquals(60, config.getAdCacheCheckIncrementalTime());
    }

    @Test
    public void layersServerConfigOnTheLocalOne() throws Exception {
        // The server lists are cleaned: the blank native entry is dropped, and an interstitial
        // value given as a string rather than an array yields an empty list. The cache check max
        // takes the numeric 200.
        config.parse(new JSONObject("{\"ad_config\": {"
                + "\"ad_rit_config\": {\"lg_rit_native\": [\"\", \"rit_native_1\"], \"lg_rit_interstial\": \"rit_1\"},"
                + "\"ad_backup_rit_config\": {\"lg_rit_native_backup\": \"rit_native_backup\"},"
                + "\"ad_cache_check_config\": {\"lg_ad_timeout\": \"soon\", \"lg_ad_cache_check_time_max\": 200}}}"));

        assertEquals(asList("rit_native_1"), config.getNormalRitNative());
        assertEquals(emptyList(), config.getNormalRitInterstitial());
        assertEquals("rit_native_backup", config.getFallbackRitNative());
        assertEquals(200, config.getAdCacheCheckTimeMax());
        // absent keys, and a time that is not a number, keep the local values
        assertEquals(asList("rit_reward_1", "rit_reward_2"), config.getNormalRitReward());
        assertEquals("rit_banner_backup", config.getFallbackRitBanner());
        assertEquals(5, config.getAdTimeOut());
        assertEquals(60, config.getAdCacheCheckTimeMin());
    }

    @Test
    public void answersSlotQueries() {
        // The available slot is the first id of the list: rit_reward_1 from [rit_reward_1,
        // rit_reward_2].
        assertEquals("rit_reward_1", config.getAvailableNormalRitReward());
        assertEquals("rit_again_1", config.getAvailableNormalRitRewardAgain());
        // The check covers both the reward and reward-again lists, compares case-sensitively and
        // answers false for null.
        assertTrue(config.checkCPRewardRitIdIsInConfig("rit_reward_2"));
        assertTrue(config.checkCPRewardRitIdIsInConfig("rit_again_1"));
        assertFalse(config.checkCPRewardRitIdIsInConfig("RIT_REWARD_1"));
        assertFalse(config.checkCPRewardRitIdIsInConfig(null));
    }

    @Test
    public void hitsTheOptAdTestOnlyInGroupOne() throws Exception {
        try {
            AppLog.setAbConfig(null);
            assertFalse(config.isHitOptAdTest());
            // Only the group value "1" hits the test; a missing AB config or "2" does not.
            AppLog.setAbConfig(new JSONObject("{\"ad_opt_test\": \"1\"}"));
            assertTrue(config.isHitOptAdTest());
            AppLog.setAbConfig(new JSONObject("{\"ad_opt_test\": \"2\"}"));
            assertFalse(config.isHitOptAdTest());
        } finally {
            // Clearing the AB config in finally keeps a failed assertion from leaving group 1 set
            // for later tests.
            AppLog.setAbConfig(null);
        }
    }
}
