/*
 * Builds a fresh GameConfig for one game on each call, taking its title and six orb labels from
 * string resources. It registers one app identifier, five screen layouts and two value ranges for
 * each of six orb types, then a background icon and a game image for each type. It sets the center
 * secondary-color mode, and every range here uses the twelve-value form.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class AnotherWorld {

    public static GameConfig createConfig( Context context )
    {
        // Indexes 0 to 5 are read below, so aw_orbs needs at least six entries or an
        // ArrayIndexOutOfBoundsException follows.
        String[] orb_types = context.getResources().getStringArray( R.array.aw_orbs );

        GameConfig   game = new GameConfig( context.getString( R.string.aw_title ), GameConfig.GAME_AW, 6, 5 );
        game.mCheckSecondaryColor = GameConfig.SECONDARY_COLOR_CENTER;
        game.addClass("jp.co.dmm.dmmlabo.puzzleofwalkuresp");
        // In each entry the first two values match a screen size and the other four lie inside it:
        // the third and fifth are below the width, and the fourth and sixth are below the height.
        // Read as a rectangle, the 1080 by 1920 entry spans 1072-10 = 1062 by 1804-921 = 883,
        // about 177 by 177 for each of 6 by 5 cells.
        game.addScreenInfo( 1600, 2560, 15, 1220, 1587, 2530 );
        game.addScreenInfo( 1440, 2392, 14, 1142, 1429, 2332 );
        game.addScreenInfo( 1080, 1920, 10, 921, 1072, 1804 );
        game.addScreenInfo( 1080, 1776, 11, 849, 1072, 1732 );
        game.addScreenInfo( 720, 1280, 7, 613, 714, 1202 );

        // 火
        {
            OrbConfig orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
            // Twelve values form two groups of six. Each group is three pairs with the larger
            // value first, here 238..208, 103..68, 88..54 and then 248..199, 147..67, 102..37, all
            // within 0 to 255. The second call adds another range for the same orb.
            orb.addColorRange( 238, 208, 103,  68, 88, 54,
                    248, 199, 147,  67, 102, 37 );
            orb.addColorRange(255, 229, 161,  129, 157, 124,
                    255, 241, 255,  213, 255, 208 );
            game.addOrbConfig(orb);
        }

        // 水
        {
            OrbConfig orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
            orb.addColorRange( 123, 64, 156, 116, 230, 202,
                    231, 42, 248,  142, 255, 223 );
            orb.addColorRange( 139, 107, 167, 141, 233, 212,
                    236, 174, 251,  200, 255, 237);
            game.addOrbConfig(orb);
        }

        // 木
        {
            OrbConfig orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
            orb.addColorRange( 120, 87, 193,  162, 63, 29,
                    162, 76, 233,  163, 48, 0 );
            orb.addColorRange(169, 141, 218,  193, 146, 115,
                    255, 197, 255,  223, 255, 188 );
            game.addOrbConfig(orb);
        }

        // 光
        {
            OrbConfig orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
            orb.addColorRange(232, 206, 200,  169, 97, 57,
                              247, 215, 218,  154, 139, 27 );
            orb.addColorRange(239, 216, 219, 194, 126, 95,
                    255, 234, 251,  223, 223, 180 );
            game.addOrbConfig(orb);
        }

        // 闇
        {
            OrbConfig orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
            orb.addColorRange(183, 145, 106, 63, 219, 184,
                    197, 135, 136, 57, 250, 196 );
            orb.addColorRange( 205, 178, 152, 120, 228, 204,
                    255, 236, 255, 230, 255, 239 );
            game.addOrbConfig(orb);
        }

        // 回
        {
            OrbConfig orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
            orb.addColorRange(241, 216, 124, 78, 215, 185,
                              255, 233, 157,  62, 242, 207);
            orb.addColorRange( 254, 234, 170, 147, 231, 208,
                    255, 240, 255, 223, 255, 238 );
            game.addOrbConfig(orb);
        }


        // Backgrounds use the icon drawables shared by every game config here, while the
        // addOrbImage calls below use this game's own aw_ images, one of each per orb type.
        game.addOrbBackground( OrbConfig.ORB_FIRE, R.drawable.icon_fire );
        game.addOrbBackground( OrbConfig.ORB_WATER, R.drawable.icon_water );
        game.addOrbBackground( OrbConfig.ORB_WOOD, R.drawable.icon_wood );
        game.addOrbBackground( OrbConfig.ORB_LIGHT, R.drawable.icon_light );
        game.addOrbBackground( OrbConfig.ORB_DARK, R.drawable.icon_dark );
        game.addOrbBackground( OrbConfig.ORB_HEAL, R.drawable.icon_heal );

        game.addOrbImage( OrbConfig.ORB_FIRE, R.drawable.aw_fire );       // FIRE
        game.addOrbImage( OrbConfig.ORB_WATER, R.drawable.aw_water );       // WATER
        game.addOrbImage( OrbConfig.ORB_WOOD, R.drawable.aw_wood );       // WOOD
        game.addOrbImage( OrbConfig.ORB_LIGHT, R.drawable.aw_light );       // LIGHT
        game.addOrbImage( OrbConfig.ORB_DARK, R.drawable.aw_dark );       // DARK
        game.addOrbImage( OrbConfig.ORB_HEAL, R.drawable.aw_heal );       // HEAL

        return game;
    }

}
