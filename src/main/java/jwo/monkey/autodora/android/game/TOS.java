package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

/**
 * Builds the GameConfig for this game in the shape of the others, with six-value color ranges.
 * The screen table and the color ranges are estimates from the orb colors, not measured values.
 */
public class TOS {

    public static GameConfig createConfig(Context context) {
        // Indexes 0 to 6 are read below, so the resource array needs at least 7 entries.
        String[] orb_types = context.getResources().getStringArray(R.array.tower_orbs);

        GameConfig game = new GameConfig(context.getString(R.string.tower_title), GameConfig.GAME_TOS, 6, 5);
        game.addClass("com.madhead.tos.zh");
        game.addClass("com.madhead.tos.en");

        // Estimates: the board fills the screen's width and its lower part.
        game.addScreenInfo(1080, 1920, 0, 1020, 1080, 1920);
        game.addScreenInfo(1080, 1776, 0, 876, 1080, 1776);
        game.addScreenInfo(720, 1280, 0, 680, 720, 1280);
        game.addScreenInfo(480, 800, 0, 400, 480, 800);

        OrbConfig orb;

        // 火
        orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
        orb.addColorRange(240, 190, 110, 60, 90, 40);
        game.addOrbConfig(orb);

        // 水
        orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
        orb.addColorRange(100, 50, 170, 120, 240, 190);
        game.addOrbConfig(orb);

        // 木
        orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
        orb.addColorRange(120, 70, 220, 170, 100, 50);
        game.addOrbConfig(orb);

        // 光
        orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
        orb.addColorRange(250, 210, 230, 180, 120, 60);
        game.addOrbConfig(orb);

        // 暗
        orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
        orb.addColorRange(190, 140, 100, 50, 220, 170);
        game.addOrbConfig(orb);

        // 心
        orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
        orb.addColorRange(255, 220, 150, 100, 220, 170);
        game.addOrbConfig(orb);

        // The question orb reads orb_types[6] and takes id ORB_QUESTION.
        orb = new OrbConfig(orb_types[6], OrbConfig.ORB_QUESTION);
        orb.addColorRange(130, 90, 130, 90, 130, 90);
        game.addOrbConfig(orb);

        game.addOrbBackground(OrbConfig.ORB_FIRE, R.drawable.icon_fire);
        game.addOrbBackground(OrbConfig.ORB_WATER, R.drawable.icon_water);
        game.addOrbBackground(OrbConfig.ORB_WOOD, R.drawable.icon_wood);
        game.addOrbBackground(OrbConfig.ORB_LIGHT, R.drawable.icon_light);
        game.addOrbBackground(OrbConfig.ORB_DARK, R.drawable.icon_dark);
        game.addOrbBackground(OrbConfig.ORB_HEAL, R.drawable.icon_heal);
        game.addOrbBackground(OrbConfig.ORB_QUESTION, R.drawable.icon_gray);

        game.addOrbImage(OrbConfig.ORB_FIRE, R.drawable.tos_fire);
        game.addOrbImage(OrbConfig.ORB_WATER, R.drawable.tos_water);
        game.addOrbImage(OrbConfig.ORB_WOOD, R.drawable.tos_wood);
        game.addOrbImage(OrbConfig.ORB_LIGHT, R.drawable.tos_light);
        game.addOrbImage(OrbConfig.ORB_DARK, R.drawable.tos_dark);
        game.addOrbImage(OrbConfig.ORB_HEAL, R.drawable.tos_heart);
        game.addOrbImage(OrbConfig.ORB_QUESTION, R.drawable.tos_question);

        return game;
    }
}
