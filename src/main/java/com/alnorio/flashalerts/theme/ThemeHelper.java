/*
 * Defines the app's twenty color themes in two parallel forms. getThemeStyle maps a theme id to a
 * style resource to apply, and getThemes lists the same ids with names and color resources for
 * display. The two stay in step only by matching numbers, so adding or reordering a theme requires
 * the same change in both methods. Position i of the list holds id i, which lets a chosen list
 * index be passed straight to getThemeStyle.
 */
package com.alnorio.flashalerts.theme;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.model.ThemeInfo;

import java.util.ArrayList;

public class ThemeHelper {

    public static int getThemeStyle(int id) {
        // Ids outside 0 to 19 match no case and return 0, which is not a valid resource id; for
        // example, getThemeStyle(20) returns 0.
        int themeStyle = 0;
        switch (id) {
            // Case 0 is the white default style, matching "Default Theme" at list position 0.
            case 0:
                themeStyle = R.style.AppTheme_WHITE;
                break;
            case 1:
                themeStyle = R.style.AppTheme_RED;
                break;
            case 2:
                themeStyle = R.style.AppTheme_PINK;
                break;
            case 3:
                themeStyle = R.style.AppTheme_PURPLE;
                break;
            case 4:
                themeStyle = R.style.AppTheme_DEEPPURPLE;
                break;
            case 5:
                themeStyle = R.style.AppTheme_INDIGO;
                break;
            case 6:
                // Example: id 6 returns AppTheme_BLUE, the style paired with "Blue Theme", which
                // getThemes puts at index 6.
                themeStyle = R.style.AppTheme_BLUE;
                break;
            case 7:
                themeStyle = R.style.AppTheme_LIGHTBLUE;
                break;
            case 8:
                themeStyle = R.style.AppTheme_CYAN;
                break;
            case 9:
                themeStyle = R.style.AppTheme_TEAL;
                break;
            case 10:
                themeStyle = R.style.AppTheme_GREEN;
                break;
            case 11:
                themeStyle = R.style.AppTheme_LIGHTGREEN;
                break;
            case 12:
                themeStyle = R.style.AppTheme_LIME;
                break;
            case 13:
                themeStyle = R.style.AppTheme_YELLOW;
                break;
            case 14:
                themeStyle = R.style.AppTheme_AMBER;
                break;
            case 15:
                themeStyle = R.style.AppTheme_ORANGE;
                break;
            case 16:
                themeStyle = R.style.AppTheme_DEEPORANGE;
                break;
            case 17:
                themeStyle = R.style.AppTheme_BROWN;
                break;
            case 18:
                themeStyle = R.style.AppTheme_GRAY;
                break;
            case 19:
                themeStyle = R.style.AppTheme_BLUEGRAY;
                break;
        }

        return themeStyle;
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting later calls;
     * entries are added in id order from 0 to 19.
     */
    public static ArrayList<ThemeInfo> getThemes() {
        ArrayList<ThemeInfo> themesList = new ArrayList<>();
        // The default theme uses black as its accent color, while every other entry uses its own
        // secondary color.
        themesList.add(new ThemeInfo(0, "Default Theme", R.color.primaryColorWhite, R.color.primaryDarkColorWhite, R.color.black));
        themesList.add(new ThemeInfo(1, "Red Theme", R.color.primaryColorRed, R.color.primaryDarkColorRed, R.color.secondaryColorRed));
        themesList.add(new ThemeInfo(2, "Pink Theme", R.color.primaryColorPink, R.color.primaryDarkColorPink, R.color.secondaryColorPink));
        themesList.add(new ThemeInfo(3, "Purple Theme", R.color.primaryColorPurple, R.color.primaryDarkColorPurple, R.color.secondaryColorPurple));
        themesList.add(new ThemeInfo(4, "Dark Purple Theme", R.color.primaryColorDeepPurple, R.color.primaryDarkColorDeepPurple, R.color.secondaryColorDeepPurple));
        themesList.add(new ThemeInfo(5, "Indigo Theme", R.color.primaryColorIndigo, R.color.primaryDarkColorIndigo, R.color.secondaryColorIndigo));
        themesList.add(new ThemeInfo(6, "Blue Theme", R.color.primaryColorBlue, R.color.primaryDarkColorBlue, R.color.secondaryColorBlue));
        themesList.add(new ThemeInfo(7, "Light Blue Theme", R.color.primaryColorLightBlue, R.color.primaryDarkColorLightBlue, R.color.secondaryColorLightBlue));
        themesList.add(new ThemeInfo(8, "Cyan Theme", R.color.primaryColorCyan, R.color.primaryDarkColorCyan, R.color.secondaryColorCyan));
        themesList.add(new ThemeInfo(9, "Teal Theme", R.color.primaryColorTeal, R.color.primaryDarkColorTeal, R.color.secondaryColorTeal));
        themesList.add(new ThemeInfo(10, "Green Theme", R.color.primaryColorGreen, R.color.primaryDarkColorGreen, R.color.secondaryColorGreen));
        themesList.add(new ThemeInfo(11, "Light Green Theme", R.color.primaryColorLightGreen, R.color.primaryDarkColorLightGreen, R.color.secondaryColorLightGreen));
        themesList.add(new ThemeInfo(12, "Lime Theme", R.color.primaryColorLime, R.color.primaryDarkColorLime, R.color.secondaryColorLime));
        themesList.add(new ThemeInfo(13, "Yellow Theme", R.color.primaryColorYellow, R.color.primaryDarkColorYellow, R.color.secondaryColorYellow));
        themesList.add(new ThemeInfo(14, "Amber Theme", R.color.primaryColorAmber, R.color.primaryDarkColorAmber, R.color.secondaryColorAmber));
        themesList.add(new ThemeInfo(15, "Orange Theme", R.color.primaryColorOrange, R.color.primaryDarkColorOrange, R.color.secondaryColorOrange));
        themesList.add(new ThemeInfo(16, "Dark Orange Theme", R.color.primaryColorDeepOrange, R.color.primaryDarkColorDeepOrange, R.color.secondaryColorDeepOrange));
        themesList.add(new ThemeInfo(17, "Brown Theme", R.color.primaryColorBrown, R.color.primaryDarkColorBrown, R.color.secondaryColorBrown));
        themesList.add(new ThemeInfo(18, "Gray Theme", R.color.primaryColorGray, R.color.primaryDarkColorGray, R.color.secondaryColorGray));
        // The last entry has id 19, the highest id getThemeStyle handles, so the list size of 20
        // matches its cases.
        themesList.add(new ThemeInfo(19, "Blue Gray Theme", R.color.primaryColorBlueGray, R.color.primaryDarkColorBlueGray, R.color.secondaryColorBlueGray));

        return themesList;
    }
}
