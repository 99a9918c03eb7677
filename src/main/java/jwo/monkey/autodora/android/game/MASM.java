/*
 * Builds a fresh GameConfig for one game from the masm_ resources, with the up secondary-color
 * mode, an upward drop direction, three app identifiers and eight screen layouts. Each of six orb
 * types gets a six-value range followed by one or two twelve-value ranges. Each type then gets a
 * shared background icon and a masm_ image.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class MASM {

    public static GameConfig createConfig( Context context )
    {
        String[] orb_types = context.getResources().getStringArray( R.array.masm_orbs );

        GameConfig   game = new GameConfig( context.getString( R.string.masm_title ), GameConfig.GAME_MASM, 6, 5 );
        game.mCheckSecondaryColor = GameConfig.SECONDARY_COLOR_UP;
        // AnotherWorld, BattleCamp and KMA leave mDropDirection unset, and none of them uses
        // SECONDARY_COLOR_UP.
        game.mDropDirection = GameConfig.DROP_DIRECTION_UP;
        // All three identifiers share this one config, so each gets the same layouts and ranges.
        game.addClass("com.gameflier.masm");
        game.addClass("jp.mbga.a12019088.lite");
        game.addClass("com.gameflier.soulOfAdviser");
        // Widest first. The 1080 by 1920 inner span is 1048-34 = 1014 by 1679-838 = 841, about 169
        // per cell for 6 by 5.
        game.addScreenInfo( 1600, 2464, 53, 863, 1553, 2108 );
        game.addScreenInfo( 1080, 1920, 34, 838, 1048, 1679 );
        game.addScreenInfo( 1080, 1803, 34, 723, 1048, 1565 );
        game.addScreenInfo( 1080, 1776, 33, 695, 1049, 1539 );
        game.addScreenInfo( 900, 1552, 28, 649, 873, 1352 );
        game.addScreenInfo( 720, 1280, 22, 558, 698, 1120 );
        game.addScreenInfo( 540, 960, 16, 419, 524, 840 );
        game.addScreenInfo( 480, 854, 15, 373, 466, 748 );



        // 火
        {
            OrbConfig orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
            // The six-value range is three pairs with the larger value first (223..188, 138..108,
            // 112..85). The twelve-value call below adds two more such groups for the same orb.
            orb.addColorRange(223, 188, 138, 108, 112, 85 );
            orb.addColorRange(238, 218, 176, 144, 79, 56, 250, 234, 199, 176, 170, 136);
            game.addOrbConfig(orb);
        }

        // 水
        {
            OrbConfig orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
            orb.addColorRange(117, 74, 170, 141, 226, 186 );
            orb.addColorRange(181, 144, 184, 157, 138, 112, 143, 96, 196, 170, 232, 190);
            game.addOrbConfig(orb);
        }

        // 木
        {
            OrbConfig orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
            orb.addColorRange( 143, 82, 179, 148, 133, 90);
            orb.addColorRange( 190, 169, 190, 168, 99, 64, 165, 116, 198, 157, 152, 93 );
            game.addOrbConfig(orb);
        }

        // 光
        {
            OrbConfig orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
            orb.addColorRange(227, 192, 203, 166, 104, 68);
            orb.addColorRange(234, 218, 189, 166, 69, 48, 224, 208, 179, 160, 90, 54);
            game.addOrbConfig(orb);
        }

        // 闇
        {
            OrbConfig orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
            orb.addColorRange(168, 130, 132, 96, 201, 176 );
            orb.addColorRange(204, 188, 157, 138, 131, 106, 207, 175, 175, 138, 223, 180 );
            // Dark is the only orb in this config with a third range.
            orb.addColorRange(168, 159, 131, 122, 187, 182, 197, 186, 168, 157, 227, 218);
            game.addOrbConfig(orb);
        }

        // 鳥
        {
            // The sixth label is registered as ORB_HEAL, which matches the heal background and the
            // masm_heal image below.
            OrbConfig orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
            orb.addColorRange( 248, 210, 195, 164, 229, 192);
            orb.addColorRange( 245, 224, 191, 168, 143, 116, 254, 240, 216, 192, 236, 202 );
            game.addOrbConfig(orb);
        }

        // Shared icons for each type; the images below are this game's own.
        game.addOrbBackground( OrbConfig.ORB_FIRE, R.drawable.icon_fire );
        game.addOrbBackground( OrbConfig.ORB_WATER, R.drawable.icon_water );
        game.addOrbBackground( OrbConfig.ORB_WOOD, R.drawable.icon_wood );
        game.addOrbBackground( OrbConfig.ORB_LIGHT, R.drawable.icon_light );
        game.addOrbBackground( OrbConfig.ORB_DARK, R.drawable.icon_dark );
        game.addOrbBackground( OrbConfig.ORB_HEAL, R.drawable.icon_heal );

        game.addOrbImage( OrbConfig.ORB_FIRE, R.drawable.masm_fire );
        game.addOrbImage( OrbConfig.ORB_WATER, R.drawable.masm_water );
        game.addOrbImage( OrbConfig.ORB_WOOD, R.drawable.masm_wood );
        game.addOrbImage( OrbConfig.ORB_LIGHT, R.drawable.masm_light );
        game.addOrbImage( OrbConfig.ORB_DARK, R.drawable.masm_dark );
        game.addOrbImage( OrbConfig.ORB_HEAL, R.drawable.masm_heal );

        return game;
    }

}
