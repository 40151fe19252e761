package com.brarara.camera.ui;

/**
 * Adding or reordering constants changes their ordinal() values.
 */
public enum SceneType {
    NORMAL,    //普通
    FACE,      //人脸
    GESTURE,   //手势拍摄
    QRCODE,    //二维码
    CARD,      //名片拍摄
    PAN,       //360全景
    SMILE,
    COMMUNITY; //社区
}
