/*
 * Holds face-capture settings as public fields, filled through a nested Builder whose setters call
 * static helpers that write the instance they are given. Builder.create checks detect time, fps
 * and frameSkip, then derives maxDetectCount and minDetectCount from fps, frameSkip and the
 * detect-time multipliers. A config filled without the Builder skips these checks, and its derived
 * counts stay zero. The Builder holds a single instance, so every create call returns that same
 * object, and setters called after create change the already returned config.
 */
package com.didi.security.difaceglobal;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 人脸核身配置信息
 */
public class DiFaceConfig {
    public int fps;
    public long timeStamp;
    /**
     * Must be non-zero and no larger than fps for create to succeed; fps / frameSkip is the number
     * of frames sampled per second in the count formulas.
     */
    public int frameSkip;//跳帧数目
    /**
     * Set by Builder.create as (fps / frameSkip) * detectTimeMax, truncated to int.
     */
    public int maxDetectCount;
    public int minDetectCount;
    /**
     * Used as a multiplier in create for minDetectCount: with fps 30 and frameSkip 5, a value of
     * 2.5 gives 6 * 2.5 = 15.
     */
    public float detectTimeMin;
    public float detectTimeMax;
    public float qualityThreshold; // 质量阈值
    /**
     * Neither the Builder nor create assigns this, so a built config has it null.
     */
    public AtomicInteger frameCounter;//计数器
    /**
     * Must be at least 1000 or create throws; the Builder takes an int and it is widened to long
     * when stored.
     */
    public long detectTime;    // 采图时间 毫秒, 最低1000毫秒
    public int sampleCount;
    public int faceErrorCountMax;// 允许最大的异常次数
    public int faceQualityErrorMaxTimes;
    public int faceQualityErrorDelay;
    public int pictureCount;
    public int retryCount;
    public int actionPicCount;//动作包图片张数
    public double bestPicQualityThreshold;
    public double attackPicQualityThreshold;
    public boolean landscape; //是否横屏
    public int timeoutCount;
    public int waterType;

    public static class Builder {
        /**
         * The single instance that every setter mutates and that create hands back.
         */
        private DiFaceConfig config = new DiFaceConfig();

        public Builder setDetectTime(int detectTime) {
            DiFaceConfig.setDetectTime2(config, detectTime);
            return this;
        }

        public Builder setDetectTimeMax(float detectTimeMax) {
            DiFaceConfig.setDetectTimeMax2(config, detectTimeMax);
            return this;
        }

        public Builder setDetectTimeMin(float detectTimeMin) {
            DiFaceConfig.setDetectTimeMin2(config, detectTimeMin);
            return this;
        }

        public Builder setQualityThreshold(float qualityThreshold) {
            DiFaceConfig.setQualityThreshold2(config, qualityThreshold);
            return this;
        }

        public Builder setWaterType(int waterType) {
            DiFaceConfig.setWaterType2(config, waterType);
            return this;
        }

        public Builder setFps(int fps) {
            DiFaceConfig.setFps2(config, fps);
            return this;
        }

        public Builder setFrameSkip(int frameSkip) {
            DiFaceConfig.setFrameSkip2(config, frameSkip);
            return this;
        }

        public Builder setLandscape(boolean landscape) {
            DiFaceConfig.setLandscape2(config, landscape);
            return this;
        }

        public Builder setActionPicCount(int actionPicCount) {
            DiFaceConfig.setActionPicCount2(config, actionPicCount);
            return this;
        }

        public Builder setFaceErrorCountMax(int faceErrorCountMax) {
            DiFaceConfig.setFaceErrorCountMax2(config, faceErrorCountMax);
            return this;
        }

        public Builder setBestPicQualityThreshold(double bestPicQualityThreshold) {
            DiFaceConfig.setBestPicQualityThreshold2(config, bestPicQualityThreshold);
            return this;
        }

        public Builder setFaceQualityErrorMaxTimes(int faceQualityErrorMaxTimes) {
            DiFaceConfig.setFaceQualityErrorMaxTimes2(config, faceQualityErrorMaxTimes);
            return this;
        }

        public Builder setFaceQualityErrorDelay(int faceQualityErrorDelay) {
            DiFaceConfig.setFaceQualityErrorDelay2(config, faceQualityErrorDelay);
            return this;
        }

        public Builder setAttackPicQualityThreshold(double attackPicQualityThreshold) {
            DiFaceConfig.setAttackPicQualityThreshold2(config, attackPicQualityThreshold);
            return this;
        }

        /**
         * Checks run in this order, each throwing a RuntimeException: detectTime below 1000, fps
         * zero or negative, frameSkip zero, frameSkip above fps. The frameSkip zero check guards
         * the integer division below, which would otherwise throw ArithmeticException.
         */
        public DiFaceConfig create() {
            if (DiFaceConfig.getDetectTime(config) < 1000L) {
                throw new RuntimeException("detect time less than 1000ms");
            }
            if (DiFaceConfig.getFps(config) <= 0) {
                throw new RuntimeException("fps is 0 or less than 0");
            }
            if (DiFaceConfig.getFrameSkip(config) == 0) {
                throw new RuntimeException("frameSkip is 0");
            }
            // frameSkip may equal fps, which gives 1 sampled frame per second. A frameSkip of 0
            // is rejected above. A
            // negative frameSkip gives negative counts.
            if (DiFaceConfig.getFrameSkip(config) > DiFaceConfig.getFps(config)) {
                throw new RuntimeException("frameSkip is larger than fps");
            }
            // fps / frameSkip is integer division, so the sample rate truncates: fps 30 with
            // frameSkip 7 gives 4. The long is promoted to float for the multiply, and the int
            // cast truncates toward zero, so detectTimeMax 3.5 gives 14.
            DiFaceConfig.setMaxDetectCount(config,
                    (int) ((long) (DiFaceConfig.getFps(config) / DiFaceConfig.getFrameSkip(config)) * DiFaceConfig.getDetectTimeMax(config)));
            DiFaceConfig.setMinDetectCount(config,
                    (int) ((long) (DiFaceConfig.getFps(config) / DiFaceConfig.getFrameSkip(config)) * DiFaceConfig.getDetectTimeMin(config)));
            return config;
        }
    }

    /**
     * Static accessors take the target instance as an argument. Each setter returns the value it
     * stored and does not validate it.
     */
    public static int getFrameSkip(DiFaceConfig diFaceConfig) {
        return diFaceConfig.frameSkip;
    }

    public static int setFrameSkip2(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.frameSkip = i;
        return i;
    }

    public static long getDetectTime(DiFaceConfig diFaceConfig) {
        return diFaceConfig.detectTime;
    }

    public static float getDetectTimeMax(DiFaceConfig diFaceConfig) {
        return diFaceConfig.detectTimeMax;
    }

    public static float setDetectTimeMax2(DiFaceConfig diFaceConfig, float f) {
        diFaceConfig.detectTimeMax = f;
        return f;
    }

    public static long setDetectTime2(DiFaceConfig diFaceConfig, long j) {
        diFaceConfig.detectTime = j;
        return j;
    }

    public static float getDetectTimeMin(DiFaceConfig diFaceConfig) {
        return diFaceConfig.detectTimeMin;
    }

    public static float setDetectTimeMin2(DiFaceConfig diFaceConfig, float f) {
        diFaceConfig.detectTimeMin = f;
        return f;
    }

    public static float setQualityThreshold2(DiFaceConfig diFaceConfig, float f) {
        diFaceConfig.qualityThreshold = f;
        return f;
    }

    public static int setWaterType2(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.waterType = i;
        return i;
    }

    public static int setMaxDetectCount(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.maxDetectCount = i;
        return i;
    }

    public static int setMinDetectCount(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.minDetectCount = i;
        return i;
    }

    public static int getFps(DiFaceConfig diFaceConfig) {
        return diFaceConfig.fps;
    }

    public static int setFps2(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.fps = i;
        return i;
    }

    public static boolean setLandscape2(DiFaceConfig diFaceConfig, boolean z) {
        diFaceConfig.landscape = z;
        return z;
    }

    public static int setActionPicCount2(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.actionPicCount = i;
        return i;
    }

    public static int setFaceErrorCountMax2(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.faceErrorCountMax = i;
        return i;
    }

    public static double setBestPicQualityThreshold2(DiFaceConfig diFaceConfig, double d) {
        diFaceConfig.bestPicQualityThreshold = d;
        return d;
    }

    public static int setFaceQualityErrorMaxTimes2(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.faceQualityErrorMaxTimes = i;
        return i;
    }

    public static int setFaceQualityErrorDelay2(DiFaceConfig diFaceConfig, int i) {
        diFaceConfig.faceQualityErrorDelay = i;
        return i;
    }

    public static double setAttackPicQualityThreshold2(DiFaceConfig diFaceConfig, double d) {
        diFaceConfig.attackPicQualityThreshold = d;
        return d;
    }
}
