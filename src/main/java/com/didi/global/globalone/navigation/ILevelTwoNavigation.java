/*
 * Adds description text and description visibility to the level-one navigation contract.
 */
package com.didi.global.globalone.navigation;

/**
 * level_two_navigation_bar interface
 * 二级页面导航栏
 */
public interface ILevelTwoNavigation extends ILevelOneNavigation {

    void setDescription(String desc);

    void setDescriptionVisibility(int visibility);
}
