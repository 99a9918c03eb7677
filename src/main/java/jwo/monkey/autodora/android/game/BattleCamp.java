/*
 * Builds a fresh GameConfig for one game from the bc_ resources. It registers one app identifier,
 * four screen layouts and a single value range for each of six orb types, then a shared background
 * icon and a bc_ image for each type. No secondary-color mode is set, and every range uses the
 * six-value form.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class BattleCamp {

    public static GameConfig createConfig( Context context )
    {
        // Indexes 0 to 5 are read below, so bc_orbs needs at least six entries.
        String[] orb_types = context.getResources().getStringArray( R.array.bc_orbs );

        GameConfig   game = new GameConfig( context.getString( R.string.bc_title ), GameConfig.GAME_BC, 6, 5 );
        game.addClass("com.pennypop.monsters.live");
        // Each entry is a screen size followed by four values that lie inside it. For 1080 by
        // 1920, the inner span is 1044-40 = 1004 wide and 1910-1142 = 768 tall.
        game.addScreenInfo( 1080, 1920, 40, 1142, 1044, 1910 );
        game.addScreenInfo( 1080, 1776, 78, 1056, 1009, 1767 );
        game.addScreenInfo( 768,  976,  70, 489,  689, 970 );
        game.addScreenInfo( 720, 1280, 27, 762, 695, 1273 );

        // 火
        {
            OrbConfig orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
            // Six values are three pairs with the larger value first, here 233..216, 130..100 and
            // 103..66. Every orb in this config gets exactly one such range.
            orb.addColorRange( 233, 216, 130, 100, 103, 66);
            game.addOrbConfig(orb);
        }

        // 水
        {
            OrbConfig orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
            orb.addColorRange( 115, 80, 202, 177, 227, 202);
            game.addOrbConfig(orb);
        }

        // 木
        {
            OrbConfig orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
            orb.addColorRange( 154, 124, 185, 160, 122, 86 );
            game.addOrbConfig(orb);
        }

        // 光
        {
            OrbConfig orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
            orb.addColorRange(255, 241, 223, 209, 159, 124 );
            game.addOrbConfig(orb);
        }

        // 闇
        {
            OrbConfig orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
            orb.addColorRange(149, 129, 156, 138, 170, 152 );
            game.addOrbConfig(orb);
        }

        // 回
        {
            OrbConfig orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
            orb.addColorRange(248, 232, 145, 121, 186, 167);
            game.addOrbConfig(orb);
        }

        // Backgrounds reuse the shared icon drawables, while the images below are this game's bc_
        // set.
        game.addOrbBackground( OrbConfig.ORB_FIRE, R.drawable.icon_fire );
        game.addOrbBackground( OrbConfig.ORB_WATER, R.drawable.icon_water );
        game.addOrbBackground( OrbConfig.ORB_WOOD, R.drawable.icon_wood );
        game.addOrbBackground( OrbConfig.ORB_LIGHT, R.drawable.icon_light );
        game.addOrbBackground( OrbConfig.ORB_DARK, R.drawable.icon_dark );
        game.addOrbBackground( OrbConfig.ORB_HEAL, R.drawable.icon_heal );

        game.addOrbImage( OrbConfig.ORB_FIRE, R.drawable.bc_fire );       // FIRE
        game.addOrbImage( OrbConfig.ORB_WATER, R.drawable.bc_water );       // WATER
        game.addOrbImage( OrbConfig.ORB_WOOD, R.drawable.bc_wood );       // WOOD
        game.addOrbImage( OrbConfig.ORB_LIGHT, R.drawable.bc_light );       // LIGHT
        game.addOrbImage( OrbConfig.ORB_DARK, R.drawable.bc_dark );       // DARK
        game.addOrbImage( OrbConfig.ORB_HEAL, R.drawable.bc_heal );       // HEAL

        return game;
    }
}
