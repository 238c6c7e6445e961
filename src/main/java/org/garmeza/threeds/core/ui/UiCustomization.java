/*
 * Collects styling objects for labels, text boxes, the toolbar and each button type, plus a theme
 * id. Every setter rejects null with InvalidInputException, so a part cannot be cleared once it is
 * set. Getters return null for parts never set. Button styles live in a map keyed by ButtonType.
 * The String overloads match a name to a ButtonType constant, ignoring case, and delegate to the
 * typed methods. They throw when no constant matches.
 */
package org.garmeza.threeds.core.ui;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

/**
 * UiCustomization -  e.g. colors, screen, etc.
 */
public class UiCustomization implements Serializable {

    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;
    private ToolbarCustomization toolbarCustomization;
    /**
     * Created empty in the constructor, so typed lookups and puts never meet a null map.
     */
    private Map<ButtonType, ButtonCustomization> buttonCustomizations;
    private String templateId;
    /**
     * Boxed so that an unset theme reads as null; setTheme itself refuses null.
     */
    private Integer theme;

    public UiCustomization() {
        this.buttonCustomizations = new HashMap<>();
    }

    /**
     * getButtonCustomization
     *
     * @param buttonStringType name of a ButtonType, case-insensitive
     * @return instance of ButtonCustomization
     */
    public ButtonCustomization getButtonCustomization(String buttonStringType) {
        // Linear scan over the enum constants. A null name matches nothing, because
        // equalsIgnoreCase(null) is false, so it ends in the unsupported-type exception.
        for (ButtonType t : ButtonType.values()) {
            if (t.name().equalsIgnoreCase(buttonStringType)) {
                return getButtonCustomization(t);
            }
        }

        throw new InvalidInputException("Such button type is not supported", null);
    }

    /**
     * getLabelCustomization
     *
     * @return instance of LabelCustomization
     */
    public LabelCustomization getLabelCustomization() {
        return labelCustomization;
    }

    /**
     * TextBoxCustomization
     *
     * @return instance of TextBoxCustomization
     */
    public TextBoxCustomization getTextBoxCustomization() {
        return textBoxCustomization;
    }

    public Integer getTheme() {
        return theme;
    }

    /**
     * getToolbarCustomization
     *
     * @return instance of ToolbarCustomization
     */
    public ToolbarCustomization getToolbarCustomization() {
        return toolbarCustomization;
    }

    /**
     * setButtonCustomization
     *
     * @param buttonCustomization instance of ButtonCustomization
     * @param buttonStringType    name of a ButtonType, case-insensitive
     */
    public void setButtonCustomization(ButtonCustomization buttonCustomization, String buttonStringType) {
        // Unlike the getter, this rejects an empty or null name up front with its own message,
        // before the scan.
        if (TextUtils.isEmpty(buttonStringType)) {
            throw new InvalidInputException("'buttonType' can not be null or empty!", null);
        }

        for (ButtonType t : ButtonType.values()) {
            // The first constant whose name matches, ignoring case, is used, and the method
            // returns at once. Falling out of the loop means no match.
            if (t.name().equalsIgnoreCase(buttonStringType)) {
                setButtonCustomization(buttonCustomization, t);
                return;
            }
        }

        throw new InvalidInputException("Such button type is not supported", null);
    }

    /**
     * setLabelCustomization
     *
     * @param labelCustomization labelCustomization
     */
    public void setLabelCustomization(LabelCustomization labelCustomization) {
        if (labelCustomization == null) {
            throw new InvalidInputException("'labelCustomization' can not be null!", null);
        }
        this.labelCustomization = labelCustomization;
    }

    /**
     * setTextBoxCustomization
     *
     * @param textBoxCustomization textBoxCustomization
     */
    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) {
        if (textBoxCustomization == null) {
            throw new InvalidInputException("'textBoxCustomization' can not be null!", null);
        }
        this.textBoxCustomization = textBoxCustomization;
    }

    public void setTheme(Integer themeId) {

        if (themeId == null) {
            throw new InvalidInputException("'themeId' can not be null!", null);
        }

        this.theme = themeId;
    }

    /**
     * setToolbarCustomization
     *
     * @param toolbarCustomization toolbarCustomization
     */
    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) {
        if (toolbarCustomization == null) {
            throw new InvalidInputException("'toolbarCustomization' can not be null!", null);
        }
        this.toolbarCustomization = toolbarCustomization;
    }

    public ButtonCustomization getButtonCustomization(ButtonType buttonType) {

        if (buttonType == null) {
            throw new InvalidInputException("'buttonType' can not be null!", null);
        }

        // Null when no customization has been stored for this type.
        return buttonCustomizations.get(buttonType);
    }

    public void setButtonCustomization(ButtonCustomization buttonCustomization, ButtonType buttonType) {

        // The customization is checked before the type, so when both are null the message names
        // the customization.
        if (buttonCustomization == null) {
            throw new InvalidInputException("'buttonCustomization' can not be null!", null);
        }

        if (buttonType == null) {
            throw new InvalidInputException("'buttonType' can not be null!", null);
        }

        // Replaces any earlier entry for the same type.
        this.buttonCustomizations.put(buttonType, buttonCustomization);
    }
}
