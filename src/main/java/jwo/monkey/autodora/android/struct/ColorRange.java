/*
 * Describes a color match as an inclusive low and high bound per channel, with an optional second
 * set of bounds for a second sample color. Packed int colors are split into channels, tested
 * against the bounds, and scored by their distance from the midpoint of each range. The
 * constructor chosen decides whether the secondary bounds exist, and the two-color methods read
 * that flag.
 */
package jwo.monkey.autodora.android.struct;

import java.security.InvalidParameterException;

public class ColorRange {

	/**
	 * Fields ending in H are inclusive upper bounds and those ending in L are inclusive lower
	 * bounds, each in 0 to 255.
	 */
	private int mRH;
	private int mRL;
	private int mGH;
	private int mGL;
	private int mBH;
	private int mBL;
	/**
	 * Midpoints use integer division, so bounds 101 and 200 give 150.
	 */
	private int mRM;	//Middle Color
	private int mGM;
	private int mBM;
	
	/**
	 * When false, the secondary fields stay 0 and the two-color methods never read them.
	 */
	private boolean mHasSecondaryColor = false;
	private int mSRH;
	private int mSRL;
	private int mSGH;
	private int mSGL;
	private int mSBH;
	private int mSBL;
	private int mSRM;
	private int mSGM;
	private int mSBM;
	
	/**
	 * Order is checked before range, so rl=10 with rh=5 reports the order error, while rl=-5 with
	 * rh=-1 passes the order check and then fails the range check.
	 */
	public ColorRange(int rh, int rl, int gh, int gl, int bh, int bl) throws InvalidParameterException{
		if(rl > rh){
			throw new InvalidParameterException("Red Color Lower Bound is Large Than Upper Bound");
		}else if(gl > gh){
			throw new InvalidParameterException("Green Color Lower Bound is Large Than Upper Bound");
		}else if(bl > bh){
			throw new InvalidParameterException("Blue Color Lower Bound is Large Than Upper Bound");
		}
		
		if(rh < 0 || rh > 255){
			throw new InvalidParameterException("Red Color Upper Bound is out of range 0~255");
		}else if(rl < 0 || rl > 255){
			throw new InvalidParameterException("Red Color Lower Bound is out of range 0~255");
		}else if(gh < 0 || gh > 255){
			throw new InvalidParameterException("Green Color Upper Bound is out of range 0~255");
		}else if(gl < 0 || gl > 255){
			throw new InvalidParameterException("Green Color Lower Bound is out of range 0~255");
		}else if(bh < 0 || bh > 255){
			throw new InvalidParameterException("Blue Color Upper Bound is out of range 0~255");
		}else if(bl < 0 || bl > 255){
			throw new InvalidParameterException("Blue Color Lower Bound is out of range 0~255");
		}
		
		mRH = rh;
		mRL = rl;
		mGH = gh;
		mGL = gl;
		mBH = bh;
		mBL = bl;
		
		mRM = (mRH + mRL) / 2; 
		mGM = (mGH + mGL) / 2; 
		mBM = (mBH + mBL) / 2; 
		
		mHasSecondaryColor = false;
	}

	/**
	 * Primary bounds are validated first, so a bad primary value is reported even if the secondary
	 * ones are also bad.
	 */
	public ColorRange(int rh, int rl, int gh, int gl, int bh, int bl, int srh, int srl, int sgh, int sgl, int sbh, int sbl) throws InvalidParameterException{
		if(rl > rh){
			throw new InvalidParameterException("Red Color Lower Bound is Large Than Upper Bound");
		}else if(gl > gh){
			throw new InvalidParameterException("Green Color Lower Bound is Large Than Upper Bound");
		}else if(bl > bh){
			throw new InvalidParameterException("Blue Color Lower Bound is Large Than Upper Bound");
		}else if(rh < 0 || rh > 255){
			throw new InvalidParameterException("Red Color Upper Bound is out of range 0~255");
		}else if(rl < 0 || rl > 255){
			throw new InvalidParameterException("Red Color Lower Bound is out of range 0~255");
		}else if(gh < 0 || gh > 255){
			throw new InvalidParameterException("Green Color Upper Bound is out of range 0~255");
		}else if(gl < 0 || gl > 255){
			throw new InvalidParameterException("Green Color Lower Bound is out of range 0~255");
		}else if(bh < 0 || bh > 255){
			throw new InvalidParameterException("Blue Color Upper Bound is out of range 0~255");
		}else if(bl < 0 || bl > 255){
			throw new InvalidParameterException("Blue Color Lower Bound is out of range 0~255");
		}
		
		if(srl > srh){
			throw new InvalidParameterException("Secondary Red Color Lower Bound is Large Than Upper Bound");
		}else if(sgl > sgh){
			throw new InvalidParameterException("Secondary Green Color Lower Bound is Large Than Upper Bound");
		}else if(sbl > sbh){
			throw new InvalidParameterException("Secondary Blue Color Lower Bound is Large Than Upper Bound");
		}else if(srh < 0 || srh > 255){
			throw new InvalidParameterException("Secondary Red Color Upper Bound is out of range 0~255");
		}else if(srl < 0 || srl > 255){
			throw new InvalidParameterException("Secondary Red Color Lower Bound is out of range 0~255");
		}else if(sgh < 0 || sgh > 255){
			throw new InvalidParameterException("Secondary Green Color Upper Bound is out of range 0~255");
		}else if(sgl < 0 || sgl > 255){
			throw new InvalidParameterException("Secondary Green Color Lower Bound is out of range 0~255");
		}else if(sbh < 0 || sbh > 255){
			throw new InvalidParameterException("Secondary Blue Color Upper Bound is out of range 0~255");
		}else if(sbl < 0 || sbl > 255){
			throw new InvalidParameterException("Secondary Blue Color Lower Bound is out of range 0~255");
		}
		
		
		mRH = rh;
		mRL = rl;
		mGH = gh;
		mGL = gl;
		mBH = bh;
		mBL = bl;
		
		mSRH = srh;
		mSRL = srl;
		mSGH = sgh;
		mSGL = sgl;
		mSBH = sbh;
		mSBL = sbl;
		
		mRM = (mRH + mRL) / 2; 
		mGM = (mGH + mGL) / 2; 
		mBM = (mBH + mBL) / 2;
		
		mSRM = (mSRH + mSRL) / 2; 
		mSGM = (mSGH + mSGL) / 2; 
		mSBM = (mSBH + mSBL) / 2;
		
		mHasSecondaryColor = true;
	}

	/**
	 * Without secondary bounds, color2 is ignored and only color is tested. With them, all six
	 * channels must fall inside their bounds.
	 */
	public boolean isColorInRange(int color, int color2){
		boolean ret = false;
		
		// Red is the low byte, green bits 8 to 15 and blue bits 16 to 23, and the top byte is
		// masked away. For example, 0x00336699 gives r=153, g=102, b=51.
		int r = color & 0xff;
		int g = (color & 0xff00) >> 8;
		int b = (color & 0xff0000) >> 16;
		
		int sr = color2 & 0xff;
		int sg = (color2 & 0xff00) >> 8;
		int sb = (color2 & 0xff0000) >> 16;
		
		if(!mHasSecondaryColor){
			if(r <= mRH && r >= mRL 
					&& g <= mGH && g >= mGL 
					&& b <= mBH && b >= mBL){
				ret = true;
			}else{
				ret = false;
			}
		}else{
			if(r <= mRH && r >= mRL 
					&& g <= mGH && g >= mGL 
					&& b <= mBH && b >= mBL
					&& sr <= mSRH && sr >= mSRL 
					&& sg <= mSGH && sg >= mSGL 
					&& sb <= mSBH && sb >= mSBL){
				ret = true;
			}else{
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Tests only the primary bounds, even when secondary bounds were given.
	 */
	public boolean isColorInRange(int color){
		boolean ret = false;
		
		int r = color & 0xff;
		int g = (color & 0xff00) >> 8;
		int b = (color & 0xff0000) >> 16;
		
		if(r <= mRH && r >= mRL 
				&& g <= mGH && g >= mGL 
				&& b <= mBH && b >= mBL){
			ret = true;
		}else{
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Sums the absolute distance of each channel from its midpoint. For example, r=153, g=102,
	 * b=51 against midpoints 150, 100, 50 gives 3+2+1=6, and the result is never negative.
	 */
	public int getDelta(int color){
		int sum = 0;
		
		int r = color & 0xff;
		int g = (color & 0xff00) >> 8;
		int b = (color & 0xff0000) >> 16;
		
		sum = Math.abs(r - mRM) + Math.abs(g - mGM) + Math.abs(b - mBM);
		
		return sum;
	}

	/**
	 * Without secondary bounds the primary delta is doubled, so the score is still the size of two
	 * three-channel sums, like the two-color case. With secondary bounds, color2's distance from
	 * the secondary midpoints is added instead.
	 */
	public int getDelta(int color, int color2){
		int sum = getDelta(color);
		
		if(!mHasSecondaryColor){
			sum = sum * 2;
		}else{
			int sr = color2 & 0xff;
			int sg = (color2 & 0xff00) >> 8;
			int sb = (color2 & 0xff0000) >> 16;
			
			sum = sum + Math.abs(sr - mSRM) + Math.abs(sg - mSGM) + Math.abs(sb - mSBM); 
		}
		
		return sum;

	}
}
