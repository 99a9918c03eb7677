package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

/**
 * Builds the GameConfig for this game in the shape of the others, with six-value color ranges.
 * The package name, the screen table and the color ranges are estimates, not measured values.
 */
public class Wanin {

    public static GameConfig createConfig(Context context) {
        // Indexes 0 to 6 are read below, so the resource array needs at least 7 entries.
        String[] orb_types = context.getResources().getStringArray(R.array.wanin_orbs);

        GameConfig game = new GameConfig(context.getString(R.string.wanin_title), GameConfig.GAME_WANIN, 6, 5);
        game.addClass("com.wanin.puzzle");

        // Estimates: the board fills the screen's width and its lower part.
        game.addScreenInfo(1080, 1920, 0, 960, 1080, 1860);
        game.addScreenInfo(720, 1280, 0, 640, 720, 1240);

        OrbConfig orb;

        // 火
        orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
        orb.addColorRange(235, 185, 115, 65, 95, 45);
        game.addOrbConfig(orb);

        // 水
        orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
        orb.addColorRange(105, 55, 175, 125, 235, 185);
        game.addOrbConfig(orb);

        // 木
        orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
        orb.addColorRange(125, 75, 215, 165, 105, 55);
        game.addOrbConfig(orb);

        // 光
        orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
        orb.addColorRange(245, 205, 225, 175, 125, 65);
        game.addOrbConfig(orb);

        // 闇
        orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
        orb.addColorRange(185, 135, 105, 55, 215, 165);
        game.addOrbConfig(orb);

        // 回
        orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
        orb.addColorRange(250, 215, 145, 95, 215, 165);
        game.addOrbConfig(orb);

        orb = new OrbConfig(orb_types[6], OrbConfig.ORB_NOISE);
        orb.addColorRange(100, 60, 100, 60, 120, 80);
        game.addOrbConfig(orb);

        game.addOrbBackground(OrbConfig.ORB_FIRE, R.drawable.icon_fire);
        game.addOrbBackground(OrbConfig.ORB_WATER, R.drawable.icon_water);
        game.addOrbBackground(OrbConfig.ORB_WOOD, R.drawable.icon_wood);
        game.addOrbBackground(OrbConfig.ORB_LIGHT, R.drawable.icon_light);
        game.addOrbBackground(OrbConfig.ORB_DARK, R.drawable.icon_dark);
        game.addOrbBackground(OrbConfig.ORB_HEAL, R.drawable.icon_heal);
        game.addOrbBackground(OrbConfig.ORB_NOISE, R.drawable.icon_noise);

        game.addOrbImage(OrbConfig.ORB_FIRE, R.drawable.wanin_fire);
        game.addOrbImage(OrbConfig.ORB_WATER, R.drawable.wanin_water);
        game.addOrbImage(OrbConfig.ORB_WOOD, R.drawable.wanin_wood);
        game.addOrbImage(OrbConfig.ORB_LIGHT, R.drawable.wanin_light);
        game.addOrbImage(OrbConfig.ORB_DARK, R.drawable.wanin_dark);
        game.addOrbImage(OrbConfig.ORB_HEAL, R.drawable.wanin_heal);
        game.addOrbImage(OrbConfig.ORB_NOISE, R.drawable.wanin_noise);

        return game;
    }
}
