/*
 * Supplies the colors, text sizes and typefaces used to style views, all as static getters. Most
 * colors are hex strings from the event style (QMSnapEvent.STYLE) or the app style
 * (QMSnapApp.STYLE_COLOR), parsed with Color.parseColor on every call, so a change to those
 * strings shows up on the next call. The other colors and every text size are fixed constants. The
 * only state is three cached typefaces, built on first request; two of them load font assets
 * through Globals.context, which must be set before those getters run.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;
import android.graphics.Typeface;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;

public class QMDefaultStyleSheet {
    /**
     * Lazy cache for the typeface getters at the end of the class: each field is null until its
     * getter first runs, and the same instance is returned after that.
     */
    private static Typeface sansSerifLightTypeface;
    private static Typeface futuraTypefaceBold;
    private static Typeface futuraTypeface;

    /**
     * Fully transparent, so whatever lies behind a listing view shows through it.
     */
    public static final int getListingViewBackgroundColor(){
        return Color.TRANSPARENT;
    }

    public static final int getDetailsViewBackgroundColor(){
        // Gives the same value as getPrimaryColor; Color.parseColor throws
        // IllegalArgumentException if the style string is not a color it recognises.
        return Color.parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR);
    }

    public static final int getHeaderTitleColor(){
        return Color.WHITE;
    }

    public static final float getHeaderTitleSize(){
        return 17;
    }

    public static final int getRowHeaderTextColor(){
        return Color.WHITE;
    }

    public static final int getRowHeaderBackgroundColor(){
        return Color.parseColor(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR);
    }

    public static final int getButtonTextColor(){
        return Color.WHITE;
    }

    /** Returns primary color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR)
     * */
    public static final int getPrimaryColor(){
        return Color.parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR);
    }

    /** Returns primary color from stylesheet when usesTransParentView is false
     * Returns Color.WHITE when usesTransParentView is true
     * @return Color.parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR) or Color.WHITE
     * */
    public static final int getActivityFeedPrimaryColor(boolean usesTransParentView){
        // The flag only chooses between fixed white and the parsed event color, e.g. true gives
        // Color.WHITE (0xFFFFFFFF) and the style string is never read.
        int toReturn;

        if(usesTransParentView){
            toReturn = Color.WHITE;
        } else {
            toReturn = Color.parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR);
        }

        return toReturn;
    }

    /** Returns secondary color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR)
     * */
    public static final int getSecondaryColor(){
        return Color.parseColor(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR);
    }

    /** Returns secondary color from stylesheet when usesTransParentView is false
     * Returns Color.WHITE when usesTransParentView is true
     * @return Color.parseColor(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR) or Color.WHITE
     * */
    public static final int getActivityFeedSecondaryColor(boolean usesTransParentView){
        // Same choice as getActivityFeedPrimaryColor, but the false branch reads the secondary
        // style string.
        int toReturn;

        if(usesTransParentView){
            toReturn = Color.WHITE;
        } else {
            toReturn = Color.parseColor(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR);
        }

        return toReturn;
    }

    /** Returns tertiary color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.TERTIARY_RGB_COLOR)
     * */
    public static final int getTertiaryColor(){
        return Color.parseColor(QMSnapEvent.STYLE.TERTIARY_RGB_COLOR);
    }

    /** Returns quaternary color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.QUATERNARY_RGB_COLOR)
     * */
    public static final int getQuaternaryColor(){
        return Color.parseColor(QMSnapEvent.STYLE.QUATERNARY_RGB_COLOR);
    }

    /** Returns quinary color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.QUINARY_RGB_COLOR)
     * */
    public static final int getQuinaryColor(){
        return Color.parseColor(QMSnapEvent.STYLE.QUINARY_RGB_COLOR);
    }

    /** Returns bar tint color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.BAR_TINT_RGB_COLOR)
     * */
    public static final int getBarTintColor(){
        // The style string is upper-cased before parsing; if it is null, toUpperCase throws
        // NullPointerException before parseColor runs.
        return Color.parseColor(QMSnapEvent.STYLE.BAR_TINT_RGB_COLOR.toUpperCase());
    }

    /** Returns background color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.BACKGROUND_DEFAULT_COLOR)
     * */
    public static final int getBackgroundColor(){
        // Same upper-casing step as getBarTintColor, applied to the event's default background
        // string.
        return Color.parseColor(QMSnapEvent.STYLE.BACKGROUND_DEFAULT_COLOR.toUpperCase());
    }
    
    /** Returns navigation background color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.NAVIGATION_BACKGROUND_RGB_COLOR)
     * */
    public static final int getNavigationBackgroundColor(){
        return Color.parseColor(QMSnapEvent.STYLE.NAVIGATION_BACKGROUND_RGB_COLOR.toUpperCase());
    }

    /** Returns navigation text color from stylesheet
     * @return Color.parseColor(QMSnapEvent.STYLE.NAVIGATION_TEXT_RGB_COLOR)
     * */
    public static final int getNavigationTextColor(){
        return Color.parseColor(QMSnapEvent.STYLE.NAVIGATION_TEXT_RGB_COLOR.toUpperCase());
    }

    /** Returns app primary color
     * @return Color.parseColor(QMSnapApp.STYLE_COLOR.PRIMARY_RGB_COLOR)
     * */
    public static final int getSnapAppPrimaryColor(){
        // Reads the app-wide style set rather than the event one, so callers that want app
        // branding use these getAppSnap getters instead of the event getters above.
        return Color.parseColor(QMSnapApp.STYLE_COLOR.PRIMARY_RGB_COLOR);
    }

    /** Returns app secondary color
     * @return Color.parseColor(QMSnapApp.STYLE_COLOR.SECONDARY_RGB_COLOR)
     * */
    public static final int getSnapAppSecondaryColor(){
        return Color.parseColor(QMSnapApp.STYLE_COLOR.SECONDARY_RGB_COLOR);
    }

    /** Returns app tertiary color
     * @return Color.parseColor(QMSnapApp.STYLE_COLOR.TERTIARY_RGB_COLOR)
     * */
    public static final int getSnapAppTertiaryColor(){
        return Color.parseColor(QMSnapApp.STYLE_COLOR.TERTIARY_RGB_COLOR);
    }

    /** Returns app quaternary color
     * @return Color.parseColor(QMSnapApp.STYLE_COLOR.QUATERNARY_RGB_COLOR)
     * */
    public static final int getSnapAppQuaternaryColor(){
        return Color.parseColor(QMSnapApp.STYLE_COLOR.QUATERNARY_RGB_COLOR);
    }

    /** Returns app quinary color
     * @return Color.parseColor(QMSnapApp.STYLE_COLOR.QUINARY_RGB_COLOR)
     * */
    public static final int getSnapAppQuinaryColor(){
        return Color.parseColor(QMSnapApp.STYLE_COLOR.QUINARY_RGB_COLOR);
    }

    /** Returns app bar tint color
     * @return Color.parseColor(QMSnapApp.STYLE_COLOR.BAR_TINT_RGB_COLOR)
     * */
    public static final int getSnapAppBarTintColor(){
        // Upper-cased like the event bar tint; the same null rule applies to the app's string.
        return Color.parseColor(QMSnapApp.STYLE_COLOR.BAR_TINT_RGB_COLOR.toUpperCase());
    }

    /**
     * Text sizes are plain floats with no unit attached here; the units come from how callers
     * apply them.
     */
    public static final float getDefaultTextSize(){
        return 15;
    }
    
    public static final float getCardTimeTextSize(){
        return 14;
    }
    
    public static final float getCardTitleTextSize(){
        return 24;
    }
    
    public static final float getCardSecondaryTextSize(){
        return 18;
    }
    
    public static final float getCardThirdTextSize(){
        return 16;
    }
    
    public static final float getDefaultNavigationTextSize(){
        return 18;
    }
    
    public static final int getSeparatorColor(){
        // Fixed light grey that ignores both style sets; a six-digit hex string carries no alpha,
        // so parseColor returns the opaque value 0xFFC3C3C3.
        return Color.parseColor("#C3C3C3");
    }
    
    public static final int getListViewDividerColor(){
        // Delegates so that list dividers always match separators; changing getSeparatorColor
        // changes both.
        return QMDefaultStyleSheet.getSeparatorColor();
    }
    
    public static final int getPhotoGalleryCaptionColor() {
        return Color.WHITE;
    }
    
    public static final int getPhotoGalleryUnavailablePhotoTextColor() {
        return Color.WHITE;
    }

    /**
     * The left and right Twitter row colors both use the event primary color, and the bottom one
     * uses the secondary color.
     */
    public static final int getTwitterRowLeftColor(){
        return Color.parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR);
    }

    public static final int getTwitterRowRightColor(){
        return Color.parseColor(QMSnapEvent.STYLE.PRIMARY_RGB_COLOR);
    }

    public static final int getTwitterRowBottomColor(){
        return Color.parseColor(QMSnapEvent.STYLE.SECONDARY_RGB_COLOR);
    }

    /**
     * The Twitter labels below use fixed black and do not follow either style set.
     */
    public static final int getTwitterCharactersLeftColor(){
        return Color.BLACK;
    }

    public static final int getTweetAboutPrefixLabelColor(){
        return Color.BLACK;
    }

    public static final int getCurrentTwitterHashTagColor(){
        return Color.BLACK;
    }

    public static Typeface getSansSerifLightTypeface(){
        // The first call builds the typeface and later calls reuse the cached instance.
        if(sansSerifLightTypeface == null){
            // The system font is looked up by family name, so this call needs no Context or asset.
            sansSerifLightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return sansSerifLightTypeface;
    }
    
    public static Typeface getFuturaTypeface(){
        // The asset is read only once; later calls return the cached typeface without touching
        // Globals.context.
        if(futuraTypeface == null){
            // Needs Globals.context to be non-null at first call, or getAssets throws
            // NullPointerException; the font path is relative to the app's assets folder.
            futuraTypeface = Typeface.createFromAsset(Globals.context.getAssets(), "fonts/FuturaStd-Book.otf");
        }
        return futuraTypeface;
    }
    
    public static Typeface getFuturaTypefaceBold(){
        if(futuraTypefaceBold == null){
            // Separate cache and asset file from the regular weight, so the bold face loads on its
            // own first request.
            futuraTypefaceBold = Typeface.createFromAsset(Globals.context.getAssets(), "fonts/FuturaStd-Bold.otf");
        }
        return futuraTypefaceBold;
    }
}
