/*
 * Builds the settings for a fourth game in the same sequence as PAD. It reads orb names from
 * resources and creates a GameConfig with a title, an id and the values 7 and 5. It then sets five
 * class names, a drop direction, thirteen screen entries and mTransitionDelay. Last come seven
 * orbs with their ranges, plus a background and an image per orb id. It registers no board color
 * range or threshold and no noise orb, so orb_types[6] here names poison.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class Sangoku {
    public static GameConfig createConfig(Context context) {
        // Indexes 0 through 6 are read, so the array needs at least seven entries.
        String[] orb_types = context.getResources().getStringArray(R.array.sangoku_orbs);

        GameConfig game = new GameConfig(context.getString(R.string.sangoku_title), GameConfig.GAME_SANGOKU, 7, 5);

        game.mCheckSecondaryColor = GameConfig.SECONDARY_COLOR_CENTER;

        game.addClass("jp.co.cygames.sangokushi");
        game.addClass("tw.com.me2.puzzle_android_gamebar");
        game.addClass("tw.com.me2.puzzle_android_masterbar");
        game.addClass("com.meiyu.sgpuzzle");
        game.addClass("com.cjenm.zeus");

        // MASM sets the same drop direction.
        game.mDropDirection = GameConfig.DROP_DIRECTION_UP;

        // Entries run by descending first value and, within equal first values, by descending
        // second value.
        game.addScreenInfo(1440, 2392, 11, 1397, 1429, 2410);
        game.addScreenInfo(1200, 1824, 16, 996, 1184, 1824);
        game.addScreenInfo(1080, 1920, 8, 1049, 1072, 1810);
        game.addScreenInfo(1080, 1812, 0, 995, 1080, 1755);
        game.addScreenInfo(1080, 1776, 8, 977, 1072, 1736);
        game.addScreenInfo(800, 1280, 6, 703, 794, 1265);
        game.addScreenInfo(800, 1216, 11, 661, 789, 1216);
        game.addScreenInfo(768, 1184, 6, 652, 762, 1183);
        game.addScreenInfo(768, 976, 70, 532, 695, 976);
        game.addScreenInfo(720, 1280, 4, 698, 715, 1208);
        game.addScreenInfo(720, 1184, 6, 651, 714, 1157);
        game.addScreenInfo(540, 960, 2, 524, 537, 904);
        game.addScreenInfo(480, 800, 4, 441, 476, 779);

        // PADW sets 1000, while PAD and Sango leave this field at its GameConfig default.
        game.mTransitionDelay = 3000;

        OrbConfig orb;
        
        // 火
        orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
        // Fire through dark each get three six-value ranges. In each set of three, the third range
        // has the smallest values and the second the largest.
        orb.addColorRange(156, 120, 66, 32, 56, 26);
        orb.addColorRange(233, 197, 120, 82, 100, 67);
        orb.addColorRange(78, 57, 36, 18, 31, 14);
        game.addOrbConfig(orb);

        // 水
        orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
        orb.addColorRange(90, 58, 135, 99, 175, 140);
        orb.addColorRange(146, 119, 207, 182, 239, 212);
        orb.addColorRange(46, 32, 63, 54, 84, 72);
        game.addOrbConfig(orb);

        // 木
        orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
        orb.addColorRange(67, 40, 162, 119, 93, 57);
        orb.addColorRange(118, 75, 239, 199, 159, 120);
        orb.addColorRange(31, 20, 76, 61, 44, 30);
        game.addOrbConfig(orb);

        // 光
        orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
        // Light's bounds are close to each other across all three pairs of each range. Its
        // background below is icon_gray, rather than the icon_light used by PAD, PADW and Sango.
        orb.addColorRange(143, 117, 143, 117, 129, 105);
        orb.addColorRange(221, 196, 220, 196, 207, 184);
        orb.addColorRange(70, 56, 68, 56, 63, 48);
        game.addOrbConfig(orb);

        // 闇
        orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
        orb.addColorRange(150, 106, 84, 50, 179, 138);
        orb.addColorRange(211, 178, 142, 105, 233, 203);
        orb.addColorRange(71, 57, 40, 26, 84, 68);
        game.addOrbConfig(orb);

        // 心
        orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
        // Heal and poison use only the twelve-value form: two groups of three pairs, larger value
        // first.
        orb.addColorRange(236, 196, 194, 163, 174, 145, 255, 248, 207, 192, 191, 176);
        orb.addColorRange(121, 98, 97, 79, 89, 73, 129, 121, 111, 92, 104, 88);
        game.addOrbConfig(orb);

        // 毒
        orb = new OrbConfig(orb_types[6], OrbConfig.ORB_POISON);
        // Poison has four ranges, the most of any orb in this file.
        orb.addColorRange(122, 88, 108, 74, 90, 63, 128, 107, 124, 103, 122, 105);
        orb.addColorRange(122, 82, 108, 73, 90, 63, 115, 89, 111, 85, 110, 83);
        orb.addColorRange(97, 71, 85, 67, 74, 54, 102, 83, 102, 79, 102, 79);
        orb.addColorRange(95, 67, 82, 57, 72, 47, 95, 65, 94, 63, 94, 63);
        game.addOrbConfig(orb);

        // Seven backgrounds and seven images follow, one of each per orb id registered above.
        game.addOrbBackground(OrbConfig.ORB_FIRE, R.drawable.icon_fire);
        game.addOrbBackground(OrbConfig.ORB_WATER, R.drawable.icon_water);
        game.addOrbBackground(OrbConfig.ORB_WOOD, R.drawable.icon_wood);
        game.addOrbBackground(OrbConfig.ORB_LIGHT, R.drawable.icon_gray);
        game.addOrbBackground(OrbConfig.ORB_DARK, R.drawable.icon_dark);
        game.addOrbBackground(OrbConfig.ORB_HEAL, R.drawable.icon_heal);
        game.addOrbBackground(OrbConfig.ORB_POISON, R.drawable.icon_poison);
        
	game.addOrbImage(OrbConfig.ORB_FIRE, R.drawable.sangoku_fire);
        game.addOrbImage(OrbConfig.ORB_WATER, R.drawable.sangoku_water);
        game.addOrbImage(OrbConfig.ORB_WOOD, R.drawable.sangoku_wood);
        game.addOrbImage(OrbConfig.ORB_LIGHT, R.drawable.sangoku_light);
        game.addOrbImage(OrbConfig.ORB_DARK, R.drawable.sangoku_dark);
        game.addOrbImage(OrbConfig.ORB_HEAL, R.drawable.sangoku_heal);
        game.addOrbImage(OrbConfig.ORB_POISON, R.drawable.sangoku_poison);

        return game;
    }
}
