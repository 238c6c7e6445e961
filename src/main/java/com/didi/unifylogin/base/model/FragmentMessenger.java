/*
 * What the steps of one sign-in pass on to each other: the scene it runs in, the phone (cell),
 * the masked and the new email, the credential, the code screen's prompt and voice option, and the
 * mailed code it checked, which the new-password step sends with the password.
 */
package com.didi.unifylogin.base.model;

import com.didi.unifylogin.base.net.LoginScene;

public class FragmentMessenger {

    private int sceneNum = LoginScene.SCENE_LOGIN.getSceneNum();
    private String cell;
    private String credential;
    private String hideEmail;
    private String newEmail;
    private String prompt;
    private boolean voiceSupport;
    private String code;

    public int getSceneNum() {
        return sceneNum;
    }

    public FragmentMessenger setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public FragmentMessenger setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCredential() {
        return credential;
    }

    public FragmentMessenger setCredential(String credential) {
        this.credential = credential;
        return this;
    }

    public String getHideEmail() {
        return hideEmail;
    }

    public FragmentMessenger setHideEmail(String hideEmail) {
        this.hideEmail = hideEmail;
        return this;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public FragmentMessenger setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public String getPrompt() {
        return prompt;
    }

    public FragmentMessenger setPrompt(String prompt) {
        this.prompt = prompt;
        return this;
    }

    public boolean isVoiceSupport() {
        return voiceSupport;
    }

    public FragmentMessenger setVoiceSupport(boolean voiceSupport) {
        this.voiceSupport = voiceSupport;
        return this;
    }

    public String getCode() {
        return code;
    }

    public FragmentMessenger setCode(String code) {
        this.code = code;
        return this;
    }
}
