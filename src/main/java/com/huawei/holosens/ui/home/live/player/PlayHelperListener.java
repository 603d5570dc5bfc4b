package com.huawei.holosens.ui.home.live.player;

/**
 * 播放Helper监听器
 */
public interface PlayHelperListener extends OnConnectStateChangeListener {
    /**
     * 关联的SurfaceView大小变更后回调
     *
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bot 下
     */
    void onViewRectChanged(float left, float top, float right, float bot);
}
