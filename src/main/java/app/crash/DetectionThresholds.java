/*
 * CODE_MIN and CODE_MAX equal Integer.MIN_VALUE and Integer.MAX_VALUE. The thresholds run from 300
 * to 1000 in hundreds and skip 600.
 */
package app.crash;

/**
 * Integer constants.
 */
public class DetectionThresholds {
	public static final int CODE_MIN = 0x80000000;
	public static final int THRESHOLD_300 = 300;
	public static final int THRESHOLD_400 = 400;
	public static final int THRESHOLD_500 = 500;
	public static final int THRESHOLD_700 = 700;
	public static final int THRESHOLD_800 = 800;
	public static final int THRESHOLD_900 = 900;
	public static final int THRESHOLD_1000 = 1000;
	public static final int CODE_MAX = 0x7FFFFFFF;
}
