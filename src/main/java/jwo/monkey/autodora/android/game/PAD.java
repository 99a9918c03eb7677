/*
 * Builds the settings for one game. createConfig reads the orb name array from resources and
 * creates a GameConfig with a title and game id. It then fills that config in a fixed sequence:
 * package-style class names, board color ranges and a threshold, and screen entries. Next come one
 * OrbConfig per orb kind with its color ranges, and finally a background and an image drawable
 * keyed by each orb id. Each call returns a new GameConfig, and the class keeps no state.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class PAD {
  
  public static GameConfig createConfig(Context context) {
    // Indexes 0 through 7 are read below, so the array needs at least eight entries or the lookup
    // throws ArrayIndexOutOfBoundsException. Entries are used by position, not by their text.
    String[] orb_types = context.getResources().getStringArray(R.array.pd_orbs);

	GameConfig game = new GameConfig(context.getString(R.string.pd_title), GameConfig.GAME_PAD, 6, 5);
	// PADW and Sangoku set the same SECONDARY_COLOR_CENTER mode, while Sango leaves the field at
	// its GameConfig default.
	game.mCheckSecondaryColor = GameConfig.SECONDARY_COLOR_CENTER;
    game.addClass("jp.gungho.padHT");
    game.addClass("jp.gungho.padEN");
    game.addClass("jp.gungho.pad");
    game.addClass("jp.gungho.padKO");
    game.addClass("jp.gungho.padChallenge");
    game.addClass("com.tencent.tmgp.padc");
    
    // Each board range is three pairs with the larger value first, as in the orb ranges below. The
    // second range is no lower than the first in any value.
    game.addBoardColorRange(79, 47, 49, 31, 45, 31);
    game.addBoardColorRange(103, 79, 69, 44, 67, 31);
    game.addBoardThresHold(0, 200);  // range 0 ~ 200
    

	// There are fourteen entries of six values each. They are ordered by descending first value,
	// and the five entries sharing 1080 are ordered by descending second value.
	game.addScreenInfo(1600, 2464, 10, 1145, 1585, 2457);
    game.addScreenInfo(1536, 1952, 125, 887, 1406, 1951);
	game.addScreenInfo(1200, 1848, 8, 860, 1189, 1844);
	game.addScreenInfo(1080, 1920, 8, 1038, 1068, 1918);
	game.addScreenInfo(1080, 1842, 30, 997, 1045, 1842);
    game.addScreenInfo(1080, 1824, 29, 976, 1047, 1824);
	game.addScreenInfo(1080, 1800, 7, 864, 1070, 1748);
	game.addScreenInfo(1080, 1776, 7, 852, 1070, 1736);
	game.addScreenInfo(800, 1280, 10, 570, 786, 1216);
	game.addScreenInfo(800, 1232, 5, 561, 794, 1216);
	game.addScreenInfo(720, 1280, 4, 691, 710, 1280);
	game.addScreenInfo(720, 1184, 4, 568, 713, 1157);
	game.addScreenInfo(540, 960, 3, 462, 534, 903);
	game.addScreenInfo(480, 800, 3, 386, 476, 779);
	
    OrbConfig orb;
    
    // Names are taken by array position: fire uses index 0, wood index 2 and water index 1, so the
    // array order differs from the registration order here.
    orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
    // Ranges take one of two forms. The six-value form is three pairs, larger value first, and the
    // twelve-value form is two such groups. Every value in this file lies within 0 to 255.
    orb.addColorRange(239, 183, 112, 84, 94, 66, 254, 208, 133, 80, 85, 60);	// 紅
    orb.addColorRange(252, 225, 179, 121, 165, 97, 255, 224, 223, 128, 191, 96);	// 紅
    orb.addColorRange(236, 205, 131, 91, 118, 77);	// 紅
    game.addOrbConfig(orb);

    orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
    orb.addColorRange(108, 56, 196, 145, 132, 88, 124, 56, 224, 128, 143, 72);	// 綠
    orb.addColorRange(138, 81, 214, 162, 158, 101, 175, 64, 255, 144, 207, 96);	// 綠
    orb.addColorRange(140, 131, 211, 205, 168, 162, 191, 64, 255, 144, 207, 104);	// 綠
    orb.addColorRange(154, 113, 228, 180, 180, 120, 191, 64, 255, 144, 223, 104);	// 綠
    orb.addColorRange(164, 126, 234, 196, 195, 149, 191, 112, 255, 176, 223, 144);	// 綠
    game.addOrbConfig(orb);

    orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
    orb.addColorRange(111, 72, 168, 124, 223, 163, 132, 62, 200, 128, 255, 171);	// 藍
    orb.addColorRange(169, 84, 222, 139, 249, 166, 207, 64, 255, 144, 255, 190);	// 藍
    game.addOrbConfig(orb);


    orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
    // Light is the only orb here given only six-value ranges. Fire has one such range, and every
    // other orb uses twelve values.
    orb.addColorRange(233, 184, 227, 174, 127, 75);	// 金
    orb.addColorRange(247, 219, 243, 212, 190, 139);	// 金
    orb.addColorRange(236, 216, 233, 208, 143, 122);	// 金
    game.addOrbConfig(orb);

    orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
    orb.addColorRange(184, 138, 104, 65, 193, 145, 184, 80, 143, 32, 196, 112);	// 黑
    orb.addColorRange(192, 151, 113, 80, 200, 155, 239, 96, 192, 48, 255, 112);	// 黑
    orb.addColorRange(232, 182, 157, 108, 230, 180, 248, 144, 255, 80, 255, 164);	// 黑
    orb.addColorRange(230, 182, 170, 122, 241, 200, 248, 160, 255, 96, 255, 176);	// 黑
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
    orb.addColorRange(251, 208, 128, 82, 208, 147, 255, 192, 88, 0, 180, 112);	// 心
    orb.addColorRange(253, 208, 179, 112, 231, 186, 255, 224, 147, 59, 237, 160);	// 心
    game.addOrbConfig(orb);

    orb = new OrbConfig(orb_types[6], OrbConfig.ORB_NOISE);
    orb.addColorRange(73, 31, 76, 42, 91, 60, 120, 40, 143, 64, 152, 80);
    game.addOrbConfig(orb);

    orb = new OrbConfig(orb_types[7], OrbConfig.ORB_POISON);
    orb.addColorRange(156, 99, 135, 80, 167, 112, 207, 72, 191, 64, 207, 80);	// 毒
    game.addOrbConfig(orb);

    // Backgrounds and images are keyed by the same ids passed to OrbConfig above. All eight
    // registered orb ids get one of each.
    game.addOrbBackground(OrbConfig.ORB_FIRE, R.drawable.icon_fire);
    game.addOrbBackground(OrbConfig.ORB_WATER, R.drawable.icon_water);
    game.addOrbBackground(OrbConfig.ORB_WOOD, R.drawable.icon_wood);
    game.addOrbBackground(OrbConfig.ORB_LIGHT, R.drawable.icon_light);
    game.addOrbBackground(OrbConfig.ORB_DARK, R.drawable.icon_dark);
    game.addOrbBackground(OrbConfig.ORB_HEAL, R.drawable.icon_heal);
    game.addOrbBackground(OrbConfig.ORB_NOISE, R.drawable.icon_noise);
    game.addOrbBackground(OrbConfig.ORB_POISON, R.drawable.icon_poison);
    
    game.addOrbImage(OrbConfig.ORB_FIRE, R.drawable.pad_fire);
    game.addOrbImage(OrbConfig.ORB_WATER, R.drawable.pad_water);
    game.addOrbImage(OrbConfig.ORB_WOOD, R.drawable.pad_wood);
    game.addOrbImage(OrbConfig.ORB_LIGHT, R.drawable.pad_light);
    game.addOrbImage(OrbConfig.ORB_DARK, R.drawable.pad_dark);
    game.addOrbImage(OrbConfig.ORB_HEAL, R.drawable.pad_heart);
    game.addOrbImage(OrbConfig.ORB_NOISE, R.drawable.pad_noise);
    game.addOrbImage(OrbConfig.ORB_POISON, R.drawable.pad_poison);
    
    return game;
  }
  
}
