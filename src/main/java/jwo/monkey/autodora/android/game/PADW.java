/*
 * Builds the settings for another game in the same sequence as PAD. It reads orb names from
 * resources and creates a GameConfig with a title and id. It then adds class names, screen
 * entries, mTransitionDelay and mUnknowTorrence, followed by orb configs and the backgrounds and
 * images keyed by orb id. It registers no board color range or threshold, and its four class names
 * are a subset of PAD's six.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class PADW {
  
  public static GameConfig createConfig(Context context) {
    // Indexes up to 11 are read below, so the array needs at least twelve entries or the lookup
    // throws ArrayIndexOutOfBoundsException.
    String[] orb_types = context.getResources().getStringArray(R.array.pdw_orbs);

	// The two numbers after the game id are both 6 here, against 6 and 5 in PAD.
	GameConfig game = new GameConfig(context.getString(R.string.pdw_title), GameConfig.GAME_PADW, 6, 6);
	game.mCheckSecondaryColor = GameConfig.SECONDARY_COLOR_CENTER;
    game.addClass("jp.gungho.padHT");
    game.addClass("jp.gungho.padEN");
    game.addClass("jp.gungho.pad");
    game.addClass("jp.gungho.padKO");
    

	// There are seven entries, ordered by descending first value and, within equal first values,
	// by descending second value.
	game.addScreenInfo(1080, 1920, 0, 858, 1078, 1920);
    game.addScreenInfo(1080, 1824, 22, 803, 1058, 1824);
	game.addScreenInfo(1080, 1776, 0, 671, 1080, 1736);
	game.addScreenInfo(800, 1222, 1, 422, 799, 1210);
	game.addScreenInfo(768, 976, 67, 351, 701, 976);
	game.addScreenInfo(720, 1280, 0, 572, 718, 1280);
	game.addScreenInfo(720, 1184, 0, 447, 720, 1157);

	// Sangoku sets mTransitionDelay to 3000, three times this value. KMA sets the same
	// mUnknowTorrence.
	game.mTransitionDelay = 1000;
	game.mUnknowTorrence = 5;

    OrbConfig orb;
    
    orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE); // 火
    // Each six-value range is three pairs with the larger value first. Every orb here except
    // ORB_GOD uses only this form.
    orb.addColorRange(228, 208, 138, 105, 113, 87);
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER); // 水
    orb.addColorRange(98, 67, 150, 126, 231, 210);
    orb.addColorRange(101, 75, 147, 131, 214, 203);
    orb.addColorRange(151, 131, 184, 164, 224, 208);
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD); // 木
    orb.addColorRange(91, 67, 191, 164, 102, 77);
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT); // 光
    orb.addColorRange(215, 197, 204, 184, 96, 69);
    orb.addColorRange(226, 216, 222, 209, 154, 139);
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK); // 暗
    orb.addColorRange(194, 176, 134, 114, 229, 208);
    orb.addColorRange(188, 170, 133, 112, 211, 203);
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL); // 回
    orb.addColorRange(238, 224, 109, 90, 169, 150);
    game.addOrbConfig(orb);
    
    // From here the array index and the id part ways. orb_types[6] gets ORB_PADW_NOISE, [10]
    // gets ORB_GOD and [11] gets ORB_EVIL. ORB_PADW_NOISE is also the key for the noise background
    // and image below.
    orb = new OrbConfig(orb_types[6], OrbConfig.ORB_PADW_NOISE);
    orb.addColorRange(148, 128, 72, 56, 184, 165);
    orb.addColorRange(88, 64, 84, 56, 188, 166);
    game.addOrbConfig(orb);
    
    // ORB_POISON and ORB_QUESTION are registered without any color range.
    orb = new OrbConfig(orb_types[7], OrbConfig.ORB_POISON); // 毒
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[8], OrbConfig.ORB_QUESTION);
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[10], OrbConfig.ORB_GOD); // 神
    // In the second group of pairs every lower value is 0, and the upper values are 255, 255 and
    // 160.
    orb.addColorRange(207, 190, 204, 186, 175, 154, 255, 0, 255, 0, 160, 0);
    game.addOrbConfig(orb);
    
    orb = new OrbConfig(orb_types[11], OrbConfig.ORB_EVIL); // 魔
    orb.addColorRange(130, 109, 102, 85, 132, 109);
    game.addOrbConfig(orb);


    // Every orb given a color range gets a background. ORB_GOD and ORB_EVIL use icon_white and
    // icon_black, which the other files do not use.
    game.addOrbBackground(OrbConfig.ORB_FIRE, R.drawable.icon_fire);
    game.addOrbBackground(OrbConfig.ORB_WATER, R.drawable.icon_water);
    game.addOrbBackground(OrbConfig.ORB_WOOD, R.drawable.icon_wood);
    game.addOrbBackground(OrbConfig.ORB_LIGHT, R.drawable.icon_light);
    game.addOrbBackground(OrbConfig.ORB_DARK, R.drawable.icon_dark);
    game.addOrbBackground(OrbConfig.ORB_HEAL, R.drawable.icon_heal);
    // The key is ORB_PADW_NOISE, not ORB_NOISE, to match the id given to orb_types[6] above.
    game.addOrbBackground(OrbConfig.ORB_PADW_NOISE, R.drawable.icon_noise);
    game.addOrbBackground(OrbConfig.ORB_POISON, R.drawable.icon_poison);
    game.addOrbBackground(OrbConfig.ORB_GOD, R.drawable.icon_white);
    game.addOrbBackground(OrbConfig.ORB_EVIL, R.drawable.icon_black);	
	
	// Images use the padw_ drawables and are keyed by the same ids as the backgrounds above,
	// except ORB_POISON.
	game.addOrbImage(OrbConfig.ORB_FIRE, R.drawable.padw_fire);
    game.addOrbImage(OrbConfig.ORB_WATER, R.drawable.padw_water);
    game.addOrbImage(OrbConfig.ORB_WOOD, R.drawable.padw_wood);
    game.addOrbImage(OrbConfig.ORB_LIGHT, R.drawable.padw_light);
    game.addOrbImage(OrbConfig.ORB_DARK, R.drawable.padw_dark);
    game.addOrbImage(OrbConfig.ORB_HEAL, R.drawable.padw_heal);
    game.addOrbImage(OrbConfig.ORB_PADW_NOISE, R.drawable.padw_noise);
    game.addOrbImage(OrbConfig.ORB_GOD, R.drawable.padw_god);
    game.addOrbImage(OrbConfig.ORB_EVIL, R.drawable.padw_evil);
    return game;
  }
  
}
