package com.veldetra.utils;

/**
 * Class Desc:计算视频画面缩放尺寸工具类
 */
public class CalcViewUtil {
    public static int width = 352;//预览画面宽
    public static int height = 288;//预览画面高
    public static float scaling = 1.0f;//预览窗口缩放比例

    /**
     * 横屏时按屏幕宽度计算缩放比例
     *
     * @param desWidth
     * @param srcWidth
     * @param srcHight
     */
    public static void calcWrapWidth(int desWidth, int srcWidth, int srcHight) {
        // 按宽度计算缩放比
        scaling = calcScaling(srcWidth, desWidth);
        // 缩放
        width = (int) (srcWidth * scaling);
        // Both sides use the same factor, so the aspect ratio is kept. For example, 704 over
        // 352x288 gives 2.0 and 704x576.
        height = (int) (srcHight * scaling);
    }

    /**
     * 竖屏时按屏幕高度计算缩放比例
     *
     * @param desHight
     * @param srcWidth
     * @param srcHight
     */
    public static void calcWrapHight(int desHight, int srcWidth, int srcHight) {
        // 按高度计算缩放比
        scaling = calcScaling(srcHight, desHight);
        // 缩放
        width = (int) (srcWidth * scaling);
        height = (int) (srcHight * scaling);
    }


    /**
     * 计算缩放比例(目标屏幕尺寸/原视频尺寸)
     *
     * @param srcSize    原视频尺寸
     * @param targerSize 目标屏幕尺寸
     * @return 视频窗口缩放比
     */
    public static float calcScaling(int srcSize, int targerSize) {
        // Adding 0.0f forces float division; with ints, 1080 / 352 would truncate to 3 instead of
        // about 3.07. A srcSize of 0 yields Infinity or NaN, not an exception.
        float scale = (targerSize + 0.0f) / srcSize;
        return scale;
    }
}
