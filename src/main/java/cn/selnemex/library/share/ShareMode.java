/*
 * The mode decides the screenshot flag that ShareFactory passes to the WeChat and QQ tasks.
 */
package cn.selnemex.library.share;

/**
 * 分享模式：游戏或截屏
 *
 */
public enum ShareMode {
    GAME, SCREEN_SHOT
}
