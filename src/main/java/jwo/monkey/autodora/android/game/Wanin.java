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
        mOrb = new OrbConfig(orb_types[0], 0);
        mOrb.addColorRange(235, 185, 115, 65, 95, 45);
        game.addOrbConfig(mOrb);

        // 水
        mOrb = new OrbConfig(orb_types[1], 1);
        mOrb.addColorRange(105, 55, 175, 125, 235, 185);
        game.addOrbConfig(mOrb);

        // 木
        mOrb = new OrbConfig(orb_types[2], 2);
        mOrb.addColorRange(125, 75, 215, 165, 105, 55);
        game.addOrbConfig(mOrb);

        // 光
        mOrb = new OrbConfig(orb_types[3], 3);
        mOrb.addColorRange(245, 205, 225, 175, 125, 65);
        game.addOrbConfig(mOrb);

        // 闇
        mOrb = new OrbConfig(orb_types[4], 4);
        mOrb.addColorRange(185, 135, 105, 55, 215, 165);
        game.addOrbConfig(mOrb);

        // 回
        mOrb = new OrbConfig(orb_types[5], 5);
        mOrb.addColorRange(250, 215, 145, 95, 215, 165);
        game.addOrbConfig(mOrb);

        mOrb = new OrbConfig(orb_types[6], 6);
        mOrb.addColorRange(100, 60, 100, 60, 120, 80);
        game.addOrbConfig(mOrb);

        game.addOrbBackground(0, R.drawable.icon_fire);
        game.addOrbBackground(1, R.drawable.icon_water);
        game.addOrbBackground(2, R.drawable.icon_wood);
        game.addOrbBackground(3, R.drawable.icon_light);
        game.addOrbBackground(4, R.drawable.icon_dark);
        game.addOrbBackground(5, R.drawable.icon_heal);
        game.addOrbBackground(6, R.drawable.icon_noise);

        game.addOrbImage(0, R.drawable.wanin_fire);
        game.addOrbImage(1, R.drawable.wanin_water);
        game.addOrbImage(2, R.drawable.wanin_wood);
        game.addOrbImage(3, R.drawable.wanin_light);
        game.addOrbImage(4, R.drawable.wanin_dark);
        game.addOrbImage(5, R.drawable.wanin_heal);
        game.addOrbImage(6, R.drawable.wanin_noise);

        return game;
    }
}
