/*
 * Holds ad placement ids for banner, reward, reward-again, interstitial and native slots, their
 * fallback ids, and the ad timeout and cache-check intervals, behind a single shared instance. The
 * private Config fills every field from packaged resources when the instance is first built, and
 * each later call to parse overlays values read from a JSON object under "ad_config". Any key or
 * section missing from that JSON keeps the value already held. Getters read the Config fields
 * directly, and a separate A/B group read from AppLog decides whether the optimized ad test is
 * hit.
 */
package com.ss.union.game.sdk.core.base.config;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 广告优化-用 applog 云控来 控制 广告位的投放策略
 */
public class LGOptAdConfigManager {
    /**
     * Set in the constructor and recreated by parse only when null; the getters return a null
     * list, an empty string or the Config default number while it is null.
     */
    private Config mAdConfig;

    /**
     * Returns the instance held by Holder; the JVM creates it when Holder is first initialized,
     * which is the first call here, and class initialization runs only once even with concurrent
     * callers.
     */
    public static final LGOptAdConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private so the Holder instance is the only one; building Config here is what reads the
     * resource values.
     */
    private LGOptAdConfigManager() {
        mAdConfig = new Config();
    }

    /**
     * Updates the existing Config in place, so values set by an earlier parse or by resources stay
     * for every key the new JSON leaves out.
     */
    public void parse(JSONObject config) {
        if (mAdConfig == null) {
            mAdConfig = new Config();
        }
        mAdConfig.parse(config);
    }

    public List<String> getNormalRitBanner() {
        return mAdConfig == null ? null : mAdConfig.mLGRitBanner;
    }

    public List<String> getNormalRitReward() {
        return mAdConfig == null ? null : mAdConfig.mLGRitReward;
    }

    /**
     * Returns the first non-null, non-empty entry; for example ["", "901"] gives "901", and a null
     * list or one holding only empty entries gives "".
     */
    public String getAvailableNormalRitReward() {
        List<String> normalRits = getNormalRitReward();
        if (normalRits != null && normalRits.size() > 0) {
            for (String normalRit : normalRits) {
                if (normalRit != null && normalRit.length() > 0) {
                    return normalRit;
                }
            }
        }
        return "";
    }

    public List<String> getNormalRitRewardAgain() {
        return mAdConfig == null ? null : mAdConfig.mLGRitRewardAgain;
    }

    /**
     * Same first-usable-entry search over the reward-again list, returning "" when no entry
     * qualifies.
     */
    public String getAvailableNormalRitRewardAgain() {
        List<String> normalRits = getNormalRitRewardAgain();
        if (normalRits != null && normalRits.size() > 0) {
            for (String normalRit : normalRits) {
                if (normalRit != null && normalRit.length() > 0) {
                    return normalRit;
                }
            }
        }
        return "";
    }

    public List<String> getNormalRitInterstitial() {
        return mAdConfig == null ? null : mAdConfig.mLGRitInterstitial;
    }

    public List<String> getNormalRitNative() {
        return mAdConfig == null ? null : mAdConfig.mLGRitNative;
    }

    /**
     * Fallback ids start from resources with "" as the default, so an unconfigured slot reads as
     * "" rather than null.
     */
    public String getFallbackRitBanner() {
        return mAdConfig == null ? "" : mAdConfig.mLGRitFallbackBanner;
    }

    public String getFallbackRitReward() {
        return mAdConfig == null ? "" : mAdConfig.mLGRitFallbackReward;
    }

    public String getFallbackRitInterstitial() {
        return mAdConfig == null ? "" : mAdConfig.mLGRitFallbackInterstitial;
    }

    public String getFallbackRitNative() {
        return mAdConfig == null ? "" : mAdConfig.mLGRitFallbackNative;
    }

    /**
     * Returns 4 via DEFAULT_AD_TIME_OUT when neither the resource nor the JSON supplies a value.
     */
    public int getAdTimeOut() {
        return mAdConfig == null ? Config.DEFAULT_AD_TIME_OUT : mAdConfig.mLGAdTimeout;
    }

    public int getAdCacheCheckTimeMin() {
        return mAdConfig == null ? Config.DEFAULT_AD_CACHE_CHECK_TIME_MIN : mAdConfig.mLGAdCacheCheckTimeMin;
    }

    public int getAdCacheCheckTimeMax() {
        return mAdConfig == null ? Config.DEFAULT_AD_CACHE_CHECK_TIME_MAX : mAdConfig.mLGAdCacheCheckTimeMax;
    }

    public int getAdCacheCheckIncrementalTime() {
        return mAdConfig == null ? Config.DEFAULT_AD_CACHE_CHECK_INCREMENTAL_TIME : mAdConfig.mLGAdCacheCheckIncrementalTime;
    }

    /**
     * True only when the AppLog value is exactly "1"; the "0" default means an absent config never
     * hits the test.
     */
    public boolean isHitOptAdTest() {
        return "1".equals(getABTestGroup());
    }

    /**
     * Reads the AppLog A/B config on every call; nothing is cached here.
     */
    public String getABTestGroup() {
        return AppLog.getAbConfig("ad_opt_test", "0");
    }

    /**
     * True when the id appears in the reward list or the reward-again list; a null id gives false.
     */
    public boolean checkCPRewardRitIdIsInConfig(String rewardRitId) {
        return isInList(rewardRitId, getNormalRitReward())
                || isInList(rewardRitId, getNormalRitRewardAgain());
    }

    /**
     * Exact, case-sensitive equals against each item; a null id, a null list or an empty list
     * gives false.
     */
    private boolean isInList(String checkItem, List<String> list) {
        if (checkItem != null && list != null && list.size() > 0) {
            for (String item : list) {
                if (checkItem.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the current values; its constructor takes resource values first and parse overrides
     * them from JSON.
     */
    private static final class Config {
        private static final String TAG = "opt_ad_LGOptAdConfigManager";

        /**
         * These defaults are used both when a resource is missing and by the outer getters while
         * mAdConfig is null.
         */
        private static final int DEFAULT_AD_TIME_OUT = 4; // 广告拉取超时时间 默认值
        private static final int DEFAULT_AD_CACHE_CHECK_TIME_MIN = 60; // 广告缓存检查默认最小周期时间
        private static final int DEFAULT_AD_CACHE_CHECK_TIME_MAX =  300; // 广告缓存检查默认最大周期时间
        private static final int DEFAULT_AD_CACHE_CHECK_INCREMENTAL_TIME = 60; // 广告缓存检查默认递增周期时间

        // 普通广告预加载配置
        private List<String> mLGRitBanner;
        /**
         * Placement lists are never null: resources give an empty list when missing, and parse
         * either keeps the list or assigns a new one.
         */
        private List<String> mLGRitReward;
        private List<String> mLGRitRewardAgain;
        private List<String> mLGRitInterstitial;
        private List<String> mLGRitNative;

        // 普通广告后备广告配置
        private String mLGRitFallbackBanner;
        /**
         * Fallback ids are replaced one by one in parse only when their key exists in
         * "ad_backup_rit_config".
         */
        private String mLGRitFallbackReward;
        private String mLGRitFallbackInterstitial;
        private String mLGRitFallbackNative;

        // 广告超时时间
        private int mLGAdTimeout;
        // 广告缓存检查最小周期
        private int mLGAdCacheCheckTimeMin;
        // 广告缓存检查最大周期
        private int mLGAdCacheCheckTimeMax;
        // 广告缓存检查递增周期
        private int mLGAdCacheCheckIncrementalTime;

        /**
         * Resource names here match the JSON keys used in parse, including "lg_rit_interstial", so
         * one name configures a slot both locally and remotely.
         */
        public Config() {
            LogUtils.log(TAG, "start parse config");
            mLGRitBanner = parseListFromResource("lg_rit_banner");
            mLGRitReward = parseListFromResource("lg_rit_reward");
            mLGRitRewardAgain = parseListFromResource("lg_rit_reward_again");
            mLGRitInterstitial = parseListFromResource("lg_rit_interstial");
            mLGRitNative = parseListFromResource("lg_rit_native");

            mLGRitFallbackBanner = ResourceUtils.getString("lg_rit_banner_backup", "");
            mLGRitFallbackReward = ResourceUtils.getString("lg_rit_reward_backup", "");
            mLGRitFallbackInterstitial = ResourceUtils.getString("lg_rit_interstial_backup", "");
            mLGRitFallbackNative = ResourceUtils.getString("lg_rit_native_backup", "");

            mLGAdTimeout = ResourceUtils.getInteger("lg_ad_timeout", DEFAULT_AD_TIME_OUT);
            mLGAdCacheCheckTimeMin = ResourceUtils.getInteger("lg_ad_cache_check_time_min", DEFAULT_AD_CACHE_CHECK_TIME_MIN);
            mLGAdCacheCheckTimeMax = ResourceUtils.getInteger("lg_ad_cache_check_time_max", DEFAULT_AD_CACHE_CHECK_TIME_MAX);
            mLGAdCacheCheckIncrementalTime = ResourceUtils.getInteger("lg_ad_cache_check_incremental_time", DEFAULT_AD_CACHE_CHECK_INCREMENTAL_TIME);
            // The dump of the resource-based values runs only in debug builds, so the two logs can
            // be compared with the post-parse dump.
            if (LogUtils.isDebug) {
                StringBuilder sb = new StringBuilder();
                sb.append("local ad config result \n");
                sb.append("mLGRitBanner=").append(mLGRitBanner).append("\n");
                sb.append("mLGRitReward=").append(mLGRitReward).append("\n");
                sb.append("mLGRitRewardAgain=").append(mLGRitRewardAgain).append("\n");
                sb.append("mLGRitInterstitial=").append(mLGRitInterstitial).append("\n");
                sb.append("mLGRitNative=").append(mLGRitNative).append("\n");
                sb.append("mLGRitFallbackBanner=").append(mLGRitFallbackBanner).append("\n");
                sb.append("mLGRitFallbackReward=").append(mLGRitFallbackReward).append("\n");
                sb.append("mLGRitFallbackInterstitial=").append(mLGRitFallbackInterstitial).append("\n");
                sb.append("mLGRitFallbackNative=").append(mLGRitFallbackNative).append("\n");
                sb.append("mLGAdTimeout=").append(mLGAdTimeout).append("\n");
                sb.append("mLGAdCacheCheckTimeMin=").append(mLGAdCacheCheckTimeMin).append("\n");
                sb.append("mLGAdCacheCheckTimeMax=").append(mLGAdCacheCheckTimeMax).append("\n");
                sb.append("mLGAdCacheCheckIncrementalTime=").append(mLGAdCacheCheckIncrementalTime).append("\n");
                LogUtils.log(TAG, sb.toString());
            }
        }

        /**
         * 解析配置 {"ad_config": {"ad_rit_config": {"lg_rit_banner": [""], "lg_rit_reward": [""], "lg_rit_reward_again": [""], "lg_rit_interstial": [""], "lg_rit_native": [""]},
         *                         "ad_backup_rit_config": {"lg_rit_banner_backup": "", "lg_rit_reward_backup": "", "lg_rit_interstial_backup": "", "lg_rit_native_backup": ""},
         *                         "ad_cache_check_config": {"lg_ad_timeout": 4, "lg_ad_cache_check_time_min": 60, "lg_ad_cache_check_time_max": 300, "lg_ad_cache_check_incremental_time": 60}
         *         }}
         */
        private void parse(JSONObject config) {
            // Any Throwable is only logged: fields assigned before the failure keep their new
            // values, later ones keep the old values, and the debug dump below still runs.
            try {
                if (config != null) {
                    JSONObject lgConfig = config.optJSONObject("ad_config");
                    if (lgConfig != null) {
                        // Each of the three sections is read on its own; a missing one is logged
                        // and its fields are left untouched.
                        JSONObject ritConfig = lgConfig.optJSONObject("ad_rit_config");// 优先使用后端的定义
                        if (ritConfig != null) {
                            mLGRitBanner =  parseList("lg_rit_banner", ritConfig, mLGRitBanner);
                            mLGRitReward =  parseList("lg_rit_reward", ritConfig, mLGRitReward);
                            mLGRitRewardAgain =  parseList("lg_rit_reward_again", ritConfig, mLGRitRewardAgain);
                            mLGRitInterstitial =  parseList("lg_rit_interstial", ritConfig, mLGRitInterstitial);
                            mLGRitNative =  parseList("lg_rit_native", ritConfig, mLGRitNative);
                        } else {
                            LogUtils.log(TAG, " ad rit config is null");
                        }

                        JSONObject ritBackupConfig = lgConfig.optJSONObject("ad_backup_rit_config");// 优先使用后端的定义
                        if (ritBackupConfig != null) {
                            // optString with the current value as fallback keeps that value when
                            // the key is missing.
                            mLGRitFallbackBanner =  ritBackupConfig.optString("lg_rit_banner_backup", mLGRitFallbackBanner);
                            mLGRitFallbackReward =ritBackupConfig.optString("lg_rit_reward_backup", mLGRitFallbackReward);
                            mLGRitFallbackInterstitial =  ritBackupConfig.optString("lg_rit_interstial_backup", mLGRitFallbackInterstitial);
                            mLGRitFallbackNative =  ritBackupConfig.optString("lg_rit_native_backup", mLGRitFallbackNative);
                        } else {
                            LogUtils.log(TAG, " ad backup config is null");
                        }

                        JSONObject timeConfig = lgConfig.optJSONObject("ad_cache_check_config");// 优先使用后端的定义
                        if (timeConfig != null) {
                            // optInt keeps the current value when the key is missing or cannot be
                            // read as a number; no range check is made, so values such as a
                            // minimum above the maximum are stored as given.
                            mLGAdTimeout =  timeConfig.optInt("lg_ad_timeout", mLGAdTimeout);
                            mLGAdCacheCheckTimeMin =  timeConfig.optInt("lg_ad_cache_check_time_min", mLGAdCacheCheckTimeMin);
                            mLGAdCacheCheckTimeMax =  timeConfig.optInt("lg_ad_cache_check_time_max", mLGAdCacheCheckTimeMax);
                            mLGAdCacheCheckIncrementalTime =  timeConfig.optInt("lg_ad_cache_check_incremental_time", mLGAdCacheCheckIncrementalTime);
                        } else {
                            LogUtils.log(TAG, " ad cache check config is null");
                        }
                    } else {
                        LogUtils.log(TAG, " ad config is null");
                    }
                } else {
                    LogUtils.log(TAG, "config is null");
                }
            } catch (Throwable e) {
                LogUtils.log(TAG, "parse init config failure \n" + Log.getStackTraceString(e));
            }

            if (LogUtils.isDebug) {
                StringBuilder sb = new StringBuilder();
                sb.append("final ad config result \n");
                sb.append("mLGRitBanner=").append(mLGRitBanner).append("\n");
                sb.append("mLGRitReward=").append(mLGRitReward).append("\n");
                sb.append("mLGRitRewardAgain=").append(mLGRitRewardAgain).append("\n");
                sb.append("mLGRitInterstitial=").append(mLGRitInterstitial).append("\n");
                sb.append("mLGRitNative=").append(mLGRitNative).append("\n");
                sb.append("mLGRitFallbackBanner=").append(mLGRitFallbackBanner).append("\n");
                sb.append("mLGRitFallbackReward=").append(mLGRitFallbackReward).append("\n");
                sb.append("mLGRitFallbackInterstitial=").append(mLGRitFallbackInterstitial).append("\n");
                sb.append("mLGRitFallbackNative=").append(mLGRitFallbackNative).append("\n");
                sb.append("mLGAdTimeout=").append(mLGAdTimeout).append("\n");
                sb.append("mLGAdCacheCheckTimeMin=").append(mLGAdCacheCheckTimeMin).append("\n");
                sb.append("mLGAdCacheCheckTimeMax=").append(mLGAdCacheCheckTimeMax).append("\n");
                sb.append("mLGAdCacheCheckIncrementalTime=").append(mLGAdCacheCheckIncrementalTime).append("\n");
                LogUtils.log(TAG, sb.toString());
            }

        }

        /**
         * Returns defaultList only when the key is absent; a present key always yields a new list
         * that replaces the old one, e.g. ["", "901", ""] gives ["901"], [] gives an empty list,
         * and a non-array value such as "901" also gives an empty list.
         */
        private List<String> parseList(String key, JSONObject jsonObject, List<String> defaultList) {
            if (jsonObject == null || !jsonObject.has(key)) {
                return defaultList;
            }
            List<String> result = new ArrayList<>();
            try {
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        // Empty strings are dropped by the check below, and numeric elements come
                        // back as their text form.
                        String item = jsonArray.optString(i, "");
                        if (item != null && item.length() > 0) {
                            result.add(item);
                        }
                    }
                }
            } catch (Throwable e) {
            }
            return result;
        }

        /**
         * Always returns a non-null list: a missing resource yields the null default and so an
         * empty list, and empty entries are skipped.
         */
        private List<String> parseListFromResource(String resourceName) {
            List<String> result = new ArrayList<>();
            try {
                String[] resultArray = ResourceUtils.getStringArray(resourceName, null);
                if (resultArray != null && resultArray.length > 0) {
                    for (String item : resultArray) {
                        if (item != null && item.length() > 0) {
                            result.add(item);
                        }
                    }
                }
            } catch (Throwable e) {
            }
            return result;
        }

    }

    /**
     * Holds INSTANCE so it is created only when getInstance first touches this class.
     */
    private static class Holder {
        private static final LGOptAdConfigManager INSTANCE = new LGOptAdConfigManager();
    }

}
