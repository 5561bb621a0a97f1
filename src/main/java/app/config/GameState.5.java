/*
 * Fills the shared game view with its layout tables, sixteen purchase choices and per-product
 * store text once the title scene finishes, then asks the view to build its stage. markDone runs
 * the inherited completion, passes the game object to the billing setup, and writes grid,
 * colColors, buttons, the purchases entries and activeIndexes onto the GameScene before calling
 * setupStage. The view must therefore be assigned first, and setupStage sees every table already
 * filled. Product text sits in three parallel language blocks of a name plus three lines each,
 * which are gathered into one row per product and turned into PurchaseUtil._PurchaseData entries
 * matched by index to the buttons. Enemy is a small nested record of flags, indexes and float
 * values that start at -1 or 0 until set.
 */
package app.config;

import android.annotation.SuppressLint;

import jp.obdeTia.Slot;

import app.game.GameScene;
import jp.obdeTia.TitleScene;

import play_billing.purchase.PurchaseUtil;

/**
 * The FloatMath suppression only silences that Android lint check for this class. GameState adds
 * one view reference and overrides markDone to load all of its data in one pass.
 */
@SuppressLint("FloatMath")public class GameState extends TitleScene{
	/**
	 * This is the GameScene that markDone writes into. It starts null, so it must be assigned
	 * before markDone runs, or the first write to view.grid throws a NullPointerException.
	 */
	public GameScene view=null;

	/**
	 * The order is fixed: inherited completion, billing setup, the layout tables, the purchase
	 * entries, the slot arrays, and setupStage last, so that setupStage always finds finished
	 * tables.
	 */
	@Override
	public void markDone(){
		// This runs before anything else, so the superclass completes its own work before this
		// subclass replaces the view's tables and the inherited slot arrays.
		super.markDone();
			// The inherited game object goes to the billing setup before the product table is
			// built. The purchase entries made further down are stored in view.purchases and are
			// not passed to this call.
			BillingSetup.configurePurchase(this.game);
		{
	        // The grid has four rows of five ints each and replaces any earlier grid on every
	        // markDone. Every row starts with 0. The values are consumed as they stand by
	        // GameScene.
	        view.grid=new int[][]{
	               {  0,   0,   1,   -86,   -54,   },
	               {  0,   5,   6,  -107,   -54,   },
	               {  0,   2,   3,   -84,   -54,   },
	               {  0,   4,   4,   -84,   -54,   },
	            };

	        // The sixteen rows have different lengths, and the first number in each row always
	        // equals how many values follow it: {1,0} carries one value and {4,0,1,2,3} carries
	        // four. When editing a row, keep that leading count equal to the number of entries
	        // after it.
	        view.colColors=new int[][]{
	        	{1,0,       },
	        	{1,1,       },
	        	{1,2,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{4,0,1,2,3, },
	        	{4,1,2,3,3, },
	        	{4,0,2,3,3, },
	        	{4,0,1,3,3, },
	        	{4,0,3,3,3, },
	        	{4,1,3,3,3, },
	        	{4,2,3,3,3, },
	        	{4,3,3,3,3, },
	        };

	        // There is one choice per product row below. The loop reads productId and price from
	        // buttons[i] at the same index i as products[i], so both arrays must stay in the same
	        // order and hold at least view.purchases.count entries. The third argument is 100 for
	        // the first eight choices and 200 for the last eight.
	        view.buttons=new GameScene.Choice[] {
	        		new GameScene.Choice("ID01", 187291,         100),
	        		new GameScene.Choice("ID02", 86361,          100),
	        		new GameScene.Choice("ID03", 99281,          100),
	        		new GameScene.Choice("ID04", 223,            100),
	        		new GameScene.Choice("ID05", 2713,           100),
	        		new GameScene.Choice("ID06", 1291,           100),
	        		new GameScene.Choice("ID07", 62738,          100),
	        		new GameScene.Choice("ID08", 8372,           100),
	        		new GameScene.Choice("ID09", 38041,          200),
	        		new GameScene.Choice("ID10", 14930,          200),
	        		new GameScene.Choice("ID11", 57392,          200),
	        		new GameScene.Choice("ID12", 239,            200),
	        		new GameScene.Choice("ID13", 1004,           200),
	        		new GameScene.Choice("ID14", 7490,           200),
	        		new GameScene.Choice("ID15", 6483230,        200),
	        		new GameScene.Choice("ID16", 2291,           200),
	        	}
	           ;
	        // This is the English name and three description lines for product one. The "" + in
	        // front of each description adds nothing to the literal. Every product keeps exactly
	        // four English strings, so its table row has a fixed shape.
	        String productName01 = "\u300aHELL MODE\u300b";
	        String productDescription01 = "" + "Sudden climax!!";
	        String productDescription02 = "" + "endless stage that pull no punches!!";
	        String productDescription03 = "" + "Very cool Mode!";

	        String productName02 = "\u300aS.HELL MODE\u300b";
	        String productDescription04 = "" + "Tempo up all!!";
	        String productDescription05 = "" + "Do you conquerable trillion death star!?";
	        String productDescription06 = "" + "Defeat the Dark Hero!!";

	        // Product three's third English line is empty. The empty string still fills its
	        // column, so the row stays thirteen entries long.
	        String productName03 = "\u300aADs REMOVE\u300b";
	        String productDescription07 = "" + "Won't show ads.";
	        String productDescription08 = "" + "It clears screen.";
	        String productDescription09 = "" + "";

	        // Products four to eight share the same name and the same three lines in this block.
	        // Only their ids and their positions in buttons tell them apart.
	        String productName04 = "\u300aCONTINUE HEART\u300b";
	        String productDescription10 = "" + "You can continue ";
	        String productDescription11 = "" + "one more time.";
	        String productDescription12 = "" + "";

	        // This is the same text as product four. Changing one of these repeated blocks does
	        // not change the others, because each is its own set of locals.
	        String productName05 = "\u300aCONTINUE HEART\u300b";
	        String productDescription13 = "" + "You can continue ";
	        String productDescription14 = "" + "one more time.";
	        String productDescription15 = "" + "";

	        String productName06 = "\u300aCONTINUE HEART\u300b";
	        String productDescription16 = "" + "You can continue ";
	        String productDescription17 = "" + "one more time.";
	        String productDescription18 = "" + "";

	        String productName07 = "\u300aCONTINUE HEART\u300b";
	        String productDescription19 = "" + "You can continue ";
	        String productDescription20 = "" + "one more time.";
	        String productDescription21 = "" + "";

	        String productName08 = "\u300aCONTINUE HEART\u300b";
	        String productDescription22 = "" + "You can continue ";
	        String productDescription23 = "" + "one more time.";
	        String productDescription24 = "" + "";

	        // Products nine to sixteen share one name. Their first two lines each join two other
	        // product names, in a different pair for each product, and the third line is identical
	        // for all eight.
	        String productName09 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription25 = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription26 = "" + "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription27 = "" + "All included !!";

	        // For product ten the lines are 28 to 30, following the 3n-2 rule (3*10-2 = 28).
	        String productName10 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription28 = "" + "\u300aS.HELL MODE\u300b\u300aADs REMOVE\u300b";
	        String productDescription29 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription30 = "" + "All included !!";

	        String productName11 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription31 = "" + "\u300aHELL MODE\u300b\u300aADs REMOVE\u300b";
	        String productDescription32 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription33 = "" + "All included !!";

	        String productName12 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription34 = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription35 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription36 = "" + "All included !!";

	        String productName13 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription37 = "" + "\u300aHELL MODE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription38 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription39 = "" + "All included !!";

	        String productName14 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription40 = "" + "\u300aS.HELL MODE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription41 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription42 = "" + "All included !!";

	        String productName15 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription43 = "" + "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription44 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription45 = "" + "All included !!";

	        String productName16 = "\u300aPREMIUM PACKAGE\u300b";
	        // Product sixteen's first two lines are the same string, both made of the same
	        // repeated name.
	        String productDescription46 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription47 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription48 = "" + "All included !!";
	        
	        
	        
	        
	        // The _jp block is written as Unicode escapes and keeps the English layout exactly:
	        // the same product numbers and the same description numbering, so productName09_jp
	        // goes with productDescription25_jp to productDescription27_jp.
	        String productName01_jp = "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription01_jp = "" + "\u3044\u304d\u306a\u308a\u30af\u30e9\u30a4\u30de\u30c3\u30af\u30b9!?";
	        String productDescription02_jp = "" + "\u7e26\u6a2a\u7121\u5c3d\uff01\u30b7\u30c3\u30af\u30b9\u30bb\u30f3\u30b9\u3067\u9ed2\u30de\u30c8\u306b\u7acb\u3061\u5411\u304b\u3046\u306e\u3060\uff01";
	        String productDescription03_jp = "" + "\u5bb9\u8d66\u306a\u304d\u30a8\u30f3\u30c9\u30ec\u30b9\u30e2\u30fc\u30c9\uff01(;`((\u5de5)\u00b4)\uff89";

	        String productName02_jp = "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription04_jp = "" + "\u5168\u3066\u304c\u30c6\u30f3\u30dd\u30a2\u30c3\u30d7\uff01\uff01";
	        String productDescription05_jp = "" + "\u541b\u306f\u6b7b\u5146\u661f\u3092\u6253\u3061\u7834\u308c\u308b\u304b\uff01\uff1f";
	        String productDescription06_jp = "" + "\u96e3\u653b\u4e0d\u843d\u306e\u30c0\u30fc\u30af\u30d2\u30fc\u30ed\u30fc\u3092\u5012\u305b\uff01\uff01";

	        // Unlike the English block, product three's third _jp line is not empty here, so all
	        // three of its lines carry text.
	        String productName03_jp = "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b";
	        String productDescription07_jp = "" + "\u753b\u9762\u3059\u3063\u304d\u308a\uff01";
	        String productDescription08_jp = "" + "\u30b2\u30fc\u30e0\u4e2d\u306e\u30d0\u30ca\u30fc\u5e83\u544a\u306a\u3069\u304c";
	        String productDescription09_jp = "" + "\u8868\u793a\u3055\u308c\u306a\u304f\u306a\u308b\u3088\uff01";

	        // As in English, products four to eight use the same name and the same three lines in
	        // this block.
	        String productName04_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription10_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription11_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription12_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName05_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription13_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription14_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription15_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName06_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription16_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription17_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription18_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName07_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription19_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription20_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription21_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName08_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription22_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription23_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription24_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        // Products nine to sixteen again share one name. Each first and second line joins
	        // escaped product names, matching the pairings of the English lines with the same
	        // number.
	        String productName09_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription25_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription26_jp = "" + "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription27_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName10_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription28_jp = "" + "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b";
	        String productDescription29_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription30_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName11_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription31_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b";
	        String productDescription32_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription33_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName12_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription34_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription35_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription36_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName13_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription37_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription38_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription39_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName14_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription40_jp = "" + "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription41_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription42_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName15_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription43_jp = "" + "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription44_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription45_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName16_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription46_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription47_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription48_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";
	        	        
	        
	        
	        
	        // The _kr block uses the same layout and numbering. Product one's name here is the
	        // same literal as the English productName01.
	        String productName01_kr = "\u300aHELL MODE\u300b";
	        String productDescription01_kr = "" + "\ub290\ub2f7\uc5c6\uc774 \ucd5c\uc808\uc815! (;`((\u5de5)\u00b4)\uff89";
	        String productDescription02_kr = "" + "\uc9c1\uac10\uacfc \uacbd\ud5d8\uc73c\ub85c \uc9c4\ud589!";
	        String productDescription03_kr = "" + "\uc6a9\uc11c\uc5c6\ub294 \ubb34\ud55c \ubaa8\ub4dc!";

	        // Product two's _kr name is also the same literal as its English name. The description
	        // lines differ.
	        String productName02_kr = "\u300aS.HELL MODE\u300b";
	        String productDescription04_kr = "" + "\ubaa8\ub450\uac00 \ud15c\ud3ec \uc5c5 !!";
	        String productDescription05_kr = "" + "\ub2f9\uc2e0\uc740 \uc8fd\uc74c \uc870 \ubcc4\uc744 \ub3cc\ud30c \ud560 \uc218 \uc788\uc744\uc9c0 !?";
	        String productDescription06_kr = "" + "\ub09c\uacf5\ubd88\ub77d\uc758 \ub2e4\ud06c \ud788\uc5b4\ub85c\ub97c \uc4f0\ub7ec \ub728\ub824 \ub77c !!";

	        String productName03_kr = "\u300a\uad11\uace0 \ud574\uc81c!\u300b";
	        String productDescription07_kr = "" + "\ud654\uba74\uc774 \uae54\ub054!";
	        String productDescription08_kr = "" + "\uad11\uace0\uac00 \ud45c\uc2dc\ub418\uc9c0 \uc54a\uc544\uc694!";
	        // This empty third line mirrors the English block for product three.
	        String productDescription09_kr = "" + "";

	        // Products four to eight share one _kr name and the same lines, and each fourth line
	        // is empty.
	        String productName04_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription10_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription11_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription12_kr = "" + "";

	        String productName05_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription13_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription14_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription15_kr = "" + "";

	        String productName06_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription16_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription17_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription18_kr = "" + "";

	        String productName07_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription19_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription20_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription21_kr = "" + "";

	        String productName08_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription22_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription23_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription24_kr = "" + "";

	        // In these package lines, plain-text names are mixed with escaped ones, in the same
	        // pairs as the English and _jp lines with the same number.
	        String productName09_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription25_kr = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription26_kr = "" + "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription27_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName10_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription28_kr = "" + "\u300aS.HELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b";
	        String productDescription29_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription30_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName11_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription31_kr = "" + "\u300aHELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b";
	        String productDescription32_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription33_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName12_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription34_kr = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription35_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription36_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName13_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription37_kr = "" + "\u300aHELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription38_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription39_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName14_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription40_kr = "" + "\u300aS.HELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription41_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription42_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName15_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription43_kr = "" + "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription44_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription45_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        // The last product's lines repeat one name four times across the first two lines, as
	        // they do in the other two blocks.
	        String productName16_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription46_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription47_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription48_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        // one row per product: id, then name and three description lines in English, Japanese and Korean
	        String[][] products=new String[][] {
	        	{"id01", productName01, productDescription01, productDescription02, productDescription03,
	        	         productName01_jp, productDescription01_jp, productDescription02_jp, productDescription03_jp,
	        	         productName01_kr, productDescription01_kr, productDescription02_kr, productDescription03_kr},
	        	{"id02", productName02, productDescription04, productDescription05, productDescription06,
	        	         productName02_jp, productDescription04_jp, productDescription05_jp, productDescription06_jp,
	        	         productName02_kr, productDescription04_kr, productDescription05_kr, productDescription06_kr},
	        	{"id03", productName03, productDescription07, productDescription08, productDescription09,
	        	         productName03_jp, productDescription07_jp, productDescription08_jp, productDescription09_jp,
	        	         productName03_kr, productDescription07_kr, productDescription08_kr, productDescription09_kr},
	        	{"id04", productName04, productDescription10, productDescription11, productDescription12,
	        	         productName04_jp, productDescription10_jp, productDescription11_jp, productDescription12_jp,
	        	         productName04_kr, productDescription10_kr, productDescription11_kr, productDescription12_kr},
	        	{"id05", productName05, productDescription13, productDescription14, productDescription15,
	        	         productName05_jp, productDescription13_jp, productDescription14_jp, productDescription15_jp,
	        	         productName05_kr, productDescription13_kr, productDescription14_kr, productDescription15_kr},
	        	{"id06", productName06, productDescription16, productDescription17, productDescription18,
	        	         productName06_jp, productDescription16_jp, productDescription17_jp, productDescription18_jp,
	        	         productName06_kr, productDescription16_kr, productDescription17_kr, productDescription18_kr},
	        	{"id07", productName07, productDescription19, productDescription20, productDescription21,
	        	         productName07_jp, productDescription19_jp, productDescription20_jp, productDescription21_jp,
	        	         productName07_kr, productDescription19_kr, productDescription20_kr, productDescription21_kr},
	        	{"id08", productName08, productDescription22, productDescription23, productDescription24,
	        	         productName08_jp, productDescription22_jp, productDescription23_jp, productDescription24_jp,
	        	         productName08_kr, productDescription22_kr, productDescription23_kr, productDescription24_kr},
	        	{"id09", productName09, productDescription25, productDescription26, productDescription27,
	        	         productName09_jp, productDescription25_jp, productDescription26_jp, productDescription27_jp,
	        	         productName09_kr, productDescription25_kr, productDescription26_kr, productDescription27_kr},
	        	{"id10", productName10, productDescription28, productDescription29, productDescription30,
	        	         productName10_jp, productDescription28_jp, productDescription29_jp, productDescription30_jp,
	        	         productName10_kr, productDescription28_kr, productDescription29_kr, productDescription30_kr},
	        	{"id11", productName11, productDescription31, productDescription32, productDescription33,
	        	         productName11_jp, productDescription31_jp, productDescription32_jp, productDescription33_jp,
	        	         productName11_kr, productDescription31_kr, productDescription32_kr, productDescription33_kr},
	        	{"id12", productName12, productDescription34, productDescription35, productDescription36,
	        	         productName12_jp, productDescription34_jp, productDescription35_jp, productDescription36_jp,
	        	         productName12_kr, productDescription34_kr, productDescription35_kr, productDescription36_kr},
	        	{"id13", productName13, productDescription37, productDescription38, productDescription39,
	        	         productName13_jp, productDescription37_jp, productDescription38_jp, productDescription39_jp,
	        	         productName13_kr, productDescription37_kr, productDescription38_kr, productDescription39_kr},
	        	{"id14", productName14, productDescription40, productDescription41, productDescription42,
	        	         productName14_jp, productDescription40_jp, productDescription41_jp, productDescription42_jp,
	        	         productName14_kr, productDescription40_kr, productDescription41_kr, productDescription42_kr},
	        	{"id15", productName15, productDescription43, productDescription44, productDescription45,
	        	         productName15_jp, productDescription43_jp, productDescription44_jp, productDescription45_jp,
	        	         productName15_kr, productDescription43_kr, productDescription44_kr, productDescription45_kr},
	        	{"id16", productName16, productDescription46, productDescription47, productDescription48,
	        	         productName16_jp, productDescription46_jp, productDescription47_jp, productDescription48_jp,
	        	         productName16_kr, productDescription46_kr, productDescription47_kr, productDescription48_kr},
	        };

	        // This builds the purchase entries from the products table, using view.purchases.count
	        // as the bound rather than products.length or buttons.length. A count above 16 runs
	        // past both arrays and throws ArrayIndexOutOfBoundsException, while a smaller count
	        // leaves the trailing rows unused. For i=2 the entry is built from products[2], which
	        // holds "id03" and its twelve strings, together with buttons[2].price, and is stored
	        // under buttons[2].productId.
	        for(int i=0;i<view.purchases.count;i++){
	        	// Each row holds exactly thirteen strings: the id followed by three groups of
	        	// four, a name and three lines per language.
	        	String[] p=products[i];
	        	// The arguments go in this order: row id, the button's price, the four English
	        	// strings, the four _jp strings, then the four _kr strings. Reordering the table
	        	// columns without changing these indexes would mix the languages.
	        	PurchaseUtil._PurchaseData d=new PurchaseUtil._PurchaseData(
	        		p[0],
	        		view.buttons[i].price,
	        		p[1], p[2], p[3], p[4],
	        		p[5], p[6], p[7], p[8],
	        		p[9], p[10], p[11], p[12]);
	        	// Only the first product's entry gets enabled set to false. Every other entry
	        	// keeps whatever the _PurchaseData constructor left in enabled.
	        	if(i==0){
	        		d.enabled=false;
	        	}
	               // The key comes from the button, not from p[0]; the row id is only passed into
	               // the data object. If two buttons share a productId, both entries are put under
	               // the same key.
	               view.purchases.items.put(view.buttons[i].productId, d);
	        };
	        // This array has one int per purchase, all 0 when created, because Java zero-fills new
	        // int arrays. It is replaced with a fresh array on every markDone.
	        view.activeIndexes=new int[view.purchases.count];

	        // mainSlots and subSlots are not declared in this class, so they are inherited fields.
	        // Every element of a new Slot array is null until filled elsewhere.
	        mainSlots=new Slot[5];
	        // subSlots gets a single element, against five for mainSlots. Both arrays are replaced
	        // outright rather than cleared.
	        subSlots=new Slot[1];
	        // This runs last, after every view table and both slot arrays exist, so setupStage can
	        // read any of them.
	        view.setupStage();
		}
	}
	/**
	 * Enemy is static, so it needs no GameState instance to be created. Its default access limits
	 * it to the app.config package.
	 */
	static class Enemy{
		/**
		 * dirty, active and active2 are set only in the constructor shown here. active2 is the one
		 * flag that starts true.
		 */
		boolean dirty;
		boolean active;
		boolean active2;
		   /**
		    * The index, delay, mode and slot fields start at -1. That value can never be a valid
		    * array index, which keeps an unset field apart from an assigned index such as 0.
		    */
		   int       startIndex=-1;
	       int         endIndex=-1;
	       int            delay=-1;
	       int          aimMode=-1;
	       int             slot=-1;
		/**
		 * All five floats are declared together, and each starts at -1 like the int fields above.
		 */
		float left=-1,endValue=-1,accel=-1,alphaLevel=-1,speed=-1;
		/**
		 * ageFrames starts at 0 rather than -1, as alpha does on the next line, so both begin from
		 * zero.
		 */
		int                ageFrames=0;
		float                alpha=0;
		
		/**
		 * The assignments to dirty and active repeat Java's false default. Only active2 is changed
		 * from its default value.
		 */
		Enemy(){
			dirty=false;
			active=false;
			active2=true;
		}
	}
}
