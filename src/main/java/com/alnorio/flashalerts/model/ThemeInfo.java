/*
 * Immutable description of one color theme: an id, a display name and three color values.
 */
package com.alnorio.flashalerts.model;

public class ThemeInfo {

    private int themeId;
    private String name;
    /**
     * ThemeHelper passes R.color resource ids here, so these are resource ids to resolve, not ARGB
     * colors.
     */
    private int primaryColor;
    private int primaryDarkColor;
    private int accentColor;


    public ThemeInfo(int id, String name, int primary, int primaryDark, int accent) {
        themeId = id;
        this.name = name;
        primaryColor = primary;
        primaryDarkColor = primaryDark;
        accentColor = accent;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getPrimaryDarkColor() {
        return primaryDarkColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public String getName() {
        return name;
    }
}
