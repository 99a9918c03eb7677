/*
 * Builds a fresh GameConfig for one game from the kma_ resources, with the center secondary-color
 * mode, eleven screen layouts and its own move delay and tolerance values. Five orb types get one
 * twelve-value range each, plus a background and an image. The sixth label is registered as
 * ORB_QUESTION, with seven ranges and no background or image.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class KMA {

    public static GameConfig createConfig(Context context )
    {
        String[] orb_types = context.getResources().getStringArray( R.array.kma_orbs );

        GameConfig   game = new GameConfig( context.getString( R.string.kma_title ), GameConfig.GAME_KMA, 6, 5 );
        game.mCheckSecondaryColor = GameConfig.SECONDARY_COLOR_CENTER;
        game.addClass("com.nhnpixelcube.killmeagain");
        // Both values are set only in this config; AnotherWorld, BattleCamp and MASM keep
        // GameConfig's defaults for them.
        game.mAfterMoveDelay = 2000;
        game.mUnknowTorrence = 5;
        // Eleven screen sizes, widest first. For 1080 by 1920, the inner four values span 1078-2 =
        // 1076 by 1901-1006 = 895, about 179 per cell for 6 by 5.
        game.addScreenInfo( 1200, 1830, 86, 957, 1109, 1812 );
        game.addScreenInfo( 1080, 1920, 2, 1006, 1078, 1901 );
        game.addScreenInfo( 1080, 1814, 31, 959, 1045, 1797 );
        game.addScreenInfo( 1080, 1803, 33, 948, 1042, 1786 );
        game.addScreenInfo( 1080, 1776, 39, 928, 1034, 1759 );
        game.addScreenInfo( 800, 1280, 39, 667, 757, 1268 );
        game.addScreenInfo( 800, 1232, 52, 646, 743, 1220 );
        game.addScreenInfo( 720, 1280, 2, 669, 718, 1267 );
        game.addScreenInfo( 720, 1184, 26, 616, 690, 1173 );
        game.addScreenInfo( 600, 928, 39, 482, 559, 919 );
        game.addScreenInfo( 540, 960, 1, 505, 536, 950 );

        // 火
        {
            OrbConfig   orb = new OrbConfig( orb_types[0], OrbConfig.ORB_FIRE );
            // Two groups of three pairs, each with the larger value first. The second group is
            // 101..16, 60..0, 60..0, so zero serves as a lower bound.
            orb.addColorRange( 111, 74, 31, 14, 31, 10,
                               101, 16, 60, 0, 60, 0);
            game.addOrbConfig( orb );
        }

        // 水
        {
            OrbConfig   orb = new OrbConfig( orb_types[1], OrbConfig.ORB_WATER );
            orb.addColorRange( 62, 42, 125, 96, 166, 128,
                               56, 10, 98, 48, 133, 76);
            game.addOrbConfig( orb );
        }

        // 木
        {
            OrbConfig   orb = new OrbConfig( orb_types[2], OrbConfig.ORB_WOOD );
            orb.addColorRange( 74, 43, 102, 74, 60, 30,
                               100, 37, 131, 58, 101, 32);
            game.addOrbConfig( orb );
        }

        // 光
        {
            OrbConfig   orb = new OrbConfig( orb_types[3], OrbConfig.ORB_LIGHT );
            // Each group uses the same pair for all three values: 135..100, then 181..96.
            orb.addColorRange( 135, 100, 135, 100, 135, 100,
                               181, 96, 181, 96, 181, 96);
            game.addOrbConfig( orb );
        }

        // 闇
        {
            OrbConfig   orb = new OrbConfig( orb_types[4], OrbConfig.ORB_DARK );
            orb.addColorRange( 84, 58, 51, 26, 108, 74,
                               82, 32, 68, 16, 99, 42);
            game.addOrbConfig( orb );
        }

        // 回
        {
            // The sixth label is tied to ORB_QUESTION rather than ORB_HEAL, and all seven ranges
            // below are added to this one orb.
            OrbConfig orb = new OrbConfig( orb_types[5], OrbConfig.ORB_QUESTION );
            orb.addColorRange( 49, 32, 78, 54, 49, 32,
                               78, 48, 114, 82, 76, 50 );
            orb.addColorRange( 117, 112, 81, 76, 22, 19,
                               138, 132, 123, 106, 41, 27 );
            orb.addColorRange( 154, 144, 111, 100, 30, 20,
                               197, 186, 142, 128, 21, 10 );
            orb.addColorRange( 113, 91, 36, 19, 35, 19,
                               168, 116, 46, 19, 40, 16 );
            orb.addColorRange( 71, 46, 31, 14, 120, 91,
                               85, 48, 42, 7, 145, 115 );
            orb.addColorRange( 25, 16, 51, 39, 95, 80,
                               46, 20, 81, 55, 130, 92 );
            orb.addColorRange( 66, 56, 66, 56, 66, 56,
                               140, 106, 140, 106, 140, 106);
            game.addOrbConfig( orb );
        }

        // Only five types get a background and an image; ORB_QUESTION gets neither.
        game.addOrbBackground( OrbConfig.ORB_FIRE, R.drawable.icon_fire );
        game.addOrbBackground( OrbConfig.ORB_WATER, R.drawable.icon_water );
        game.addOrbBackground( OrbConfig.ORB_WOOD, R.drawable.icon_wood );
        game.addOrbBackground( OrbConfig.ORB_LIGHT, R.drawable.icon_light );
        game.addOrbBackground( OrbConfig.ORB_DARK, R.drawable.icon_dark );

        // Images are named by color, not by orb type: red for fire, blue for water, green for
        // wood, silver for light and purple for dark.
        game.addOrbImage( OrbConfig.ORB_FIRE, R.drawable.kma_red );
        game.addOrbImage( OrbConfig.ORB_WATER, R.drawable.kma_blue );
        game.addOrbImage( OrbConfig.ORB_WOOD, R.drawable.kma_green );
        game.addOrbImage( OrbConfig.ORB_LIGHT, R.drawable.kma_silver );
        game.addOrbImage( OrbConfig.ORB_DARK, R.drawable.kma_purple );

        return game;
    }

}
