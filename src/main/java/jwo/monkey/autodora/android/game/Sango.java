/*
 * Builds the settings for a third game in the same sequence as PAD. It reads orb names from
 * resources and creates a GameConfig with a title, an id and the values 6 and 5. It then adds
 * three class names, three board color ranges with a threshold, and six screen entries. Last come
 * eight orbs with one or two six-value ranges each, plus a background and an image per orb id.
 * Unlike the other three files, it never sets mCheckSecondaryColor, so GameConfig's default stays
 * in effect.
 */
package jwo.monkey.autodora.android.game;

import android.content.Context;

import jwo.monkey.autodora.R;
import jwo.monkey.autodora.android.struct.GameConfig;
import jwo.monkey.autodora.android.struct.OrbConfig;

public class Sango {

    public static GameConfig createConfig(Context context) {
    	// Indexes 0 through 7 are read, so the array needs at least eight entries.
    	String[] orb_types = context.getResources().getStringArray(R.array.sango_orbs);

		GameConfig game = new GameConfig(context.getString(R.string.sango_title), GameConfig.GAME_SANGO, 6, 5);
        game.addClass("tw.mobage.g23000046");
        game.addClass("com.oneclick.against.sango");
        game.addClass("com.oneclick.against.sango.mopo.zimon");
		// The three board ranges rise in every value from one to the next, and each pairs the
		// larger value first.
		game.addBoardColorRange(54, 42, 19, 14, 5, 3);
		game.addBoardColorRange(71, 58, 25, 19, 6, 4);
		game.addBoardColorRange(103, 90, 53, 46, 34, 29);
		game.addBoardThresHold(0, 200);  // range 0 ~ 200

    	// There are six entries, ordered by descending first value and then by descending second
    	// value.
    	game.addScreenInfo(1440, 2392, 4, 1083, 1435, 2276);
        game.addScreenInfo(1200, 1830, 4, 821, 1196, 1815);
        game.addScreenInfo(1080, 1920, 4, 876, 1075, 1769);
        game.addScreenInfo(1080, 1776, 3, 804, 1077, 1698);

        game.addScreenInfo(720, 1280, 2, 584, 716, 1179);
        game.addScreenInfo(480, 800, 2, 362, 478, 760);

		OrbConfig orb;
    
        // 火
        orb = new OrbConfig(orb_types[0], OrbConfig.ORB_FIRE);
        orb.addColorRange(222, 176, 113, 62, 72, 30);
        game.addOrbConfig(orb);
        
        // 水
        orb = new OrbConfig(orb_types[1], OrbConfig.ORB_WATER);
        orb.addColorRange(103, 51, 173, 128, 213, 171);
        game.addOrbConfig(orb);
        
        // 木
        orb = new OrbConfig(orb_types[2], OrbConfig.ORB_WOOD);
        // Wood is the only orb here with two ranges, and the second is higher than the first in
        // every value.
        orb.addColorRange(142, 94, 178, 139, 84, 49);
        orb.addColorRange(159, 128, 191, 160, 95, 74);
        game.addOrbConfig(orb);
        
        // 光
        orb = new OrbConfig(orb_types[3], OrbConfig.ORB_LIGHT);
        orb.addColorRange(239, 192, 199, 158, 94, 47);
        game.addOrbConfig(orb);
        
        // 闇
        orb = new OrbConfig(orb_types[4], OrbConfig.ORB_DARK);
        orb.addColorRange(169, 120, 81, 34, 191, 144);
        game.addOrbConfig(orb);

        // 回
        orb = new OrbConfig(orb_types[5], OrbConfig.ORB_HEAL);
        orb.addColorRange(237, 192, 84, 44, 205, 160);
        game.addOrbConfig(orb);
        
        orb = new OrbConfig(orb_types[6], OrbConfig.ORB_NOISE);
        orb.addColorRange(94, 50, 86, 50, 116, 78);
        game.addOrbConfig(orb);

        orb = new OrbConfig(orb_types[7], OrbConfig.ORB_POISON);
        orb.addColorRange(138, 117, 123, 104, 158, 138);
        game.addOrbConfig(orb);
        

        // Backgrounds use the shared icon_ drawables and images use the sango_ ones. Both are
        // keyed by the same eight ids registered as orbs.
        game.addOrbBackground(OrbConfig.ORB_FIRE, R.drawable.icon_fire);
        game.addOrbBackground(OrbConfig.ORB_WATER, R.drawable.icon_water);
        game.addOrbBackground(OrbConfig.ORB_WOOD, R.drawable.icon_wood);
        game.addOrbBackground(OrbConfig.ORB_LIGHT, R.drawable.icon_light);
        game.addOrbBackground(OrbConfig.ORB_DARK, R.drawable.icon_dark);
        game.addOrbBackground(OrbConfig.ORB_HEAL, R.drawable.icon_heal);
        game.addOrbBackground(OrbConfig.ORB_NOISE, R.drawable.icon_noise);
        game.addOrbBackground(OrbConfig.ORB_POISON, R.drawable.icon_poison);
        
	game.addOrbImage(OrbConfig.ORB_FIRE, R.drawable.sango_fire);
        game.addOrbImage(OrbConfig.ORB_WATER, R.drawable.sango_water);
        game.addOrbImage(OrbConfig.ORB_WOOD, R.drawable.sango_wood);
        game.addOrbImage(OrbConfig.ORB_LIGHT, R.drawable.sango_light);
        game.addOrbImage(OrbConfig.ORB_DARK, R.drawable.sango_dark);
        game.addOrbImage(OrbConfig.ORB_HEAL, R.drawable.sango_heal);
        game.addOrbImage(OrbConfig.ORB_NOISE, R.drawable.sango_noise);
        game.addOrbImage(OrbConfig.ORB_POISON, R.drawable.sango_poison);
        
	return game;
    }
}
