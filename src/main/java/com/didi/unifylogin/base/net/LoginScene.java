/*
 * The sign-in flows a login request belongs to; each request sends its flow's number.
 */
package com.didi.unifylogin.base.net;

public enum LoginScene {
    SCENE_LOGIN(1),
    SCENE_CODE_LOGIN(2);

    private final int sceneNum;

    LoginScene(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getSceneNum() {
        return sceneNum;
    }
}
