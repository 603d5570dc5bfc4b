package com.huawei.holosens.live.play.util;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;

public class SceneUtil {

    /**
     * 单个的场景抓拍
     * @param div 窗口
     * @param devName 设备名称
     * @param PreseID 预置点id
     */
    public static void scene(int div, String devName, int PreseID) {
        // Capture and delete build the same path from device name and preset id, so both must stay
        // in step for deletion to find the picture.
        String pictureFullPath = AppConsts.SCENE_PATH + devName + '_' + PreseID + ".jpg";
        FunctionUtil.capture(div, pictureFullPath);
    }

    /**
     * True when a scene picture was captured for this id and index ("<id>_<index>.jpg").
     */
    public static boolean hasScene(String id, String index) {
        String pictureFullPath = AppConsts.SCENE_PATH + id + '_' + index + ".jpg";
        return new java.io.File(pictureFullPath).exists();
    }

    public static void deleteScene(String devName, int PreseID) {
        String pictureFullPath = AppConsts.SCENE_PATH + devName + '_' + PreseID + ".jpg";
        FileUtil.deleteFileByPath(pictureFullPath);
    }
}
