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

        OrbConfig mOrb;

        // 火
        mOrb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
        mOrb.addColorRange(235, 185, 115, 65, 95, 45);
        game.addOrbConfig(mOrb);

        // 水
        mOrb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
        mOrb.addColorRange(105, 55, 175, 125, 235, 185);
        game.addOrbConfig(mOrb);

        // 木
        mOrb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
        mOrb.addColorRange(125, 75, 215, 165, 105, 55);
        game.addOrbConfig(mOrb);

        // 光
        mOrb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
        mOrb.addColorRange(245, 205, 225, 175, 125, 65);
        game.addOrbConfig(mOrb);

        // 闇
        mOrb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
        mOrb.addColorRange(185, 135, 105, 55, 215, 165);
        game.addOrbConfig(mOrb);

        // 回
        mOrb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
        mOrb.addColorRange(250, 215, 145, 95, 215, 165);
        game.addOrbConfig(mOrb);

        mOrb = new OrbConfig(orb_types[6], OrbConfig.ORB_NOISE);
        mOrb.addColorRange(100, 60, 100, 60, 120, 80);
        game.addOrbConfig(mOrb);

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
