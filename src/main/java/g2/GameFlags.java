package g2;

/**
 * The app's fixed settings: its names and ids, the frame rate and the edition switches the engine
 * and the game read.
 */
public class GameFlags {
	public static boolean debugUser=false;
	public static boolean testMode=false;
	public static boolean debugMode=false;
	/** Base URL of the game's PHP endpoints, ending in "/"; null keeps PhpRequest's own. */
	public static String serverUrl=null;

	public String appName="";
	public String trackingId="";
	public String licenseKey;
	/** Frames per second the game runs at; the opening's frame counts are written for 30. */
	public int frameRate=60;
	public boolean useBigLogo=false;
	public boolean whiteFade=false;
	/** Draws every other sparkle and flash only. */
	public boolean lightMode=false;
	// Editions: all off is the plain free app.
	public boolean smartPassEdition=false;
	public boolean paidVersion=false;
	public boolean allUnlocked=false;
	public boolean freePlay=false;
	public boolean simpleMenu=false;
	/** Heading of the settings list, Japanese and other languages. */
	public String settingsHeadingJa="";
	public String settingsHeading="";
}
