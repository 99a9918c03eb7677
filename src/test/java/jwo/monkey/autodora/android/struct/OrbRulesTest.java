/*
 * Checks how a GameConfig turns pixel colours and vector measurements into orb indexes, using the
 * PAD configuration built for the Robolectric application and one small hand-made config. A lookup
 * gives one orb index, ORB_CONFLICT when several orbs match and a report is asked for, or
 * ORB_UNDEFINE when none match. Also checks that ColorRange, OrbConfig and ColorIndex refuse bad
 * arguments, that ColorIndex clones deeply, and the JSON keys Correction.serialize() writes.
 */
package jwo.monkey.autodora.android.struct;

import static org.junit.Assert.*;

import java.security.InvalidParameterException;
import java.util.HashMap;

import jwo.monkey.autodora.android.game.PAD;
import jwo.monkey.autodora.android.game.PADW;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrbRulesTest {

    private static int rgb(int r, int g, int b) {
        // Packs red into the low byte, green above it and blue above that, with full alpha:
        // rgb(220, 110, 100) gives 0xFF646EDC, the reverse of Android's Color.rgb order.
        return 0xFF000000 | r | (g << 8) | (b << 16);
    }

    /**
     * JUnit builds a new test instance for each test, so ranges added to pad in one test do not
     * carry into another.
     */
    private final GameConfig pad = PAD.createConfig(RuntimeEnvironment.getApplication());

    @Test
    public void colourFindsTheOrbAndReportsConflicts() {
        assertEquals(OrbConfig.ORB_FIRE, pad.getOrbIndex(rgb(220, 110, 100), rgb(220, 110, 100), false, null));
        int both = rgb(128, 196, 192);
        // Without a report the first orb added wins: wood is added before water.
        assertEquals(OrbConfig.ORB_WOOD, pad.getOrbIndex(both, both, false, null));
        StringBuilder report = new StringBuilder();
        // Asking for a report turns the tie into ORB_CONFLICT, and the report lists both orb
        // indexes in eight-digit hex.
        assertEquals(OrbConfig.ORB_CONFLICT, pad.getOrbIndex(both, both, true, report));
        assertTrue(report.toString().contains("conflict with 0x00000002 0x00000001"));
    }

    @Test
    public void fuzzySearchGivesTheNearestOrbWithinDelta() {
        int nearFire = rgb(236, 80, 60);
        assertEquals(OrbConfig.ORB_UNDEFINE, pad.getOrbIndex(nearFire, nearFire, false, null));
        int found = pad.getOrbIndex(nearFire, nearFire, true, null);
        // The fuzzy result keeps the orb index with FLAG_NEAREST OR'd in, and getImage still
        // resolves it to fire's image.
        assertEquals(OrbConfig.FLAG_NEAREST | OrbConfig.ORB_FIRE, found);
        assertEquals(pad.getImage(OrbConfig.ORB_FIRE), pad.getImage(found));
        // Pure green is too far from every orb, so even the fuzzy search gives ORB_UNDEFINE.
        assertEquals(OrbConfig.ORB_UNDEFINE, pad.getOrbIndex(rgb(0, 255, 0), rgb(0, 255, 0), true, null));
    }

    @Test
    public void boardScreenShieldAndBlackWhite() {
        assertTrue(pad.isMatchBoardColor(rgb(60, 40, 40)));
        assertFalse(pad.isMatchBoardColor(rgb(200, 40, 40)));
        assertEquals(200, pad.getBoardThresHold(1080));
        assertTrue(pad.hasAutoCorrection());
        assertFalse(PADW.createConfig(RuntimeEnvironment.getApplication()).hasAutoCorrection());
        // Portrait 1080 by 1920 gives a board starting at y 1038, while swapped landscape sizes
        // give no screen info at all.
        assertEquals(1038, pad.getScreenInfo(1080, 1920).mStartY);
        assertNull(pad.getScreenInfo(1920, 1080));
        ScreenInfo tablet = pad.getScreenInfo(1536, 1952);
        // Six columns and five rows of square cells.
        assertEquals((tablet.mEndX - tablet.mStartX) / 6f, (tablet.mEndY - tablet.mStartY) / 5f, 1f);

        assertFalse(pad.hasPuzzleShield());
        // Each channel pair is upper then lower bound, so this range takes 90 to 100 in every
        // channel and grey 95 falls inside.
        pad.addPuzzleShieldColorRange(100, 90, 100, 90, 100, 90);
        assertTrue(pad.isMatchPuzzleShieldColor(rgb(95, 95, 95)));
        // Before a black/white range is set, nothing matches, not even black.
        assertFalse(pad.isMatchBlackWhiteColor(0));
        pad.setBlackWhiteColorRange(10, 0, 10, 0, 10, 0);
        assertTrue(pad.isMatchBlackWhiteColor(rgb(5, 5, 5)));
    }

    @Test
    public void vectorMatchingNeedsEveryRangeAndReportsConflicts() {
        GameConfig game = new GameConfig("g", "G", 6, 5);
        VectorConfig vc = new VectorConfig("h", VectorConfig.TYPE_LEFT_TO_RIGHT, 0f, 1f);
        OrbConfig a = new OrbConfig("a", 1);
        a.addVectorRange(vc, 0.2f, 0.5f);
        OrbConfig b = new OrbConfig("b", 2);
        b.addVectorRange(vc, 0.4f, 0.9f);
        game.addOrbConfig(a);
        game.addOrbConfig(b);
        HashMap<VectorConfig, Float> map = new HashMap<VectorConfig, Float>();
        map.put(vc, 0.3f);
        // 0.3 lies only in a's range 0.2 to 0.5; 0.45 lies in both, giving a conflict; 0.9, b's
        // upper bound, matches neither, so that end is not included.
        assertEquals(1, game.getOrbIndex(map, null));
        map.put(vc, 0.45f);
        assertEquals(OrbConfig.ORB_CONFLICT, game.getOrbIndex(map, new StringBuilder()));
        map.put(vc, 0.9f);
        assertEquals(OrbConfig.ORB_UNDEFINE, game.getOrbIndex(map, null));
        map.clear();
        // An empty map matches nothing, because an orb's range needs a measurement present to
        // pass.
        assertEquals(OrbConfig.ORB_UNDEFINE, game.getOrbIndex(map, null));
    }

    @Test
    public void badRangesAndGridsAreRefused() {
        // Refused because the first bound of a pair, 10, is below the second, 20; the next two
        // refuse 256 and 300, outside 0 to 255.
        assertThrows(InvalidParameterException.class, () -> new ColorRange(10, 20, 10, 0, 10, 0));
        assertThrows(InvalidParameterException.class, () -> new ColorRange(256, 0, 10, 0, 10, 0));
        assertThrows(InvalidParameterException.class, () -> new ColorRange(10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 300, 0));
        OrbConfig orb = new OrbConfig("Light", 3);
        RuntimeException e = assertThrows(RuntimeException.class, () -> orb.addColorRange(10, 0, 10, -1, 10, 0));
        // OrbConfig wraps the range error with its own name and hex index, keeping the original as
        // the cause.
        assertEquals("Name:Light Index:0x00000003", e.getMessage());
        assertTrue(e.getCause() instanceof InvalidParameterException);

        // A grid needs at least one column and one row.
        assertThrows(InvalidParameterException.class, () -> new ColorIndex(0, 5));
        assertThrows(InvalidParameterException.class, () -> new ColorIndex(6, 0));
        ColorIndex grid = new ColorIndex(6, 5);
        ColorIndex copy = grid.clone();
        assertTrue(copy.equals(grid));
        copy.mIdx[0] = OrbConfig.ORB_FIRE;
        // Editing the copy leaves the original untouched, so clone copies the index array, and a
        // new grid starts as ORB_UNDEFINE.
        assertEquals(OrbConfig.ORB_UNDEFINE, grid.mIdx[0]);
        assertFalse(copy.equals(grid));
    }

    @Test
    public void correctionSerializesItsFieldsAndResults() {
        Correction c = new Correction();
        c.mGame = "PAD";
        c.mCols = 6;
        c.mColors.add(new ColorResult(1, 2, 3, 0, 0x112233, 0x445566));
        c.mColors.add(new ColorResult(4, 5, 0, 0, 0x778899, 0));
        VectorResult v = new VectorResult(7, 8, 2);
        v.addVector(0.5f);
        c.mVectors.add(v);
        JSONObject body = (JSONObject) JSONValue.parse(c.serialize());
        // Only presence is checked for these keys, since most hold device and build values that
        // differ between runs.
        for (String key : new String[] {"appver", "appcode", "manufacturer", "model", "osver", "sdk", "game", "pkg", "sw", "sh",
                "srw", "srh", "sx", "sy", "ex", "ey", "col", "row", "direction"}) {
            assertTrue(key, body.containsKey(key));
        }
        assertEquals("PAD", body.get("game"));
        assertEquals(6, body.get("col"));
        JSONArray colors = (JSONArray) body.get("orbcolor");
        assertEquals(2, colors.size());
        assertEquals(0x445566, ((JSONObject) colors.get(0)).get("color2"));
        JSONObject vector = (JSONObject) ((JSONArray) body.get("orbvector")).get(0);
        assertEquals(2, vector.get("idx"));
        assertEquals(0.5, ((Number) vector.get("v0")).doubleValue(), 1e-6);
        // v9 is written though only one value was added.
        assertTrue(vector.containsKey("v9"));
    }
}
