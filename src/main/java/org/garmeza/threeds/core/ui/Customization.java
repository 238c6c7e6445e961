/*
 * Holds a text style made of a color string, font name and font size. Each setter validates its
 * value and throws InvalidInputException on bad input. Until set, the color and font name are null
 * and the size is 0.
 */
package org.garmeza.threeds.core.ui;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;

import org.garmeza.threeds.core.exceptions.InvalidInputException;

public class Customization implements Serializable {

    protected String textColor;
    protected String textFontName;
    protected int textFontSize;

    /**
     * TextColor
     *
     * @return textColor
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * TextFontName
     *
     * @return textFontName
     */
    public String getTextFontName() {
        return textFontName;
    }

    /**
     * TextFontSize
     *
     * @return textFontSize
     */
    public int getTextFontSize() {
        return textFontSize;
    }

    /**
     * Text color code, checked with Color.parseColor. Example: #FF0000
     *
     * @param textColor textColor
     */
    public void setTextColor(String textColor) {
        // Validation runs before assignment, so a rejected color leaves the previous value in
        // place.
        validateHexColorCode(textColor, "textColor");
        this.textColor = textColor;
    }

    /**
     * Text Font Name.
     *
     * @param textFontName textFontName
     */

    public void setTextFontName(String textFontName) {
        if (TextUtils.isEmpty(textFontName)) {
            throw new InvalidInputException("'textFontName' can not be null or empty!", null);
        }
        this.textFontName = textFontName;
    }

    /**
     * Text font size; must not be negative.
     *
     * @param textFontSize textFontSize
     */
    public void setTextFontSize(int textFontSize) {
        // Zero is accepted, and 0 is also the value before any call.
        if (textFontSize < 0) {
            throw new InvalidInputException("'textFontSize' can not be negative!", null);
        }
        this.textFontSize = textFontSize;
    }

    /**
     * Any string Color.parseColor accepts will pass, such as "#00FF00" or "#8000FF00". "00FF00"
     * without the hash makes parseColor throw, and that is rethrown as InvalidInputException
     * naming the field.
     */
    public void validateHexColorCode(String color, String name) {

        if (color == null) {
            throw new InvalidInputException(String.format("'%s' can not be null!", name), null);
        }

        try {
            Color.parseColor(color);
        } catch (Throwable t) {
            throw new InvalidInputException(String.format("Invalid '%s'!", name), null);
        }
    }
}
