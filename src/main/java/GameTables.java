/**
 * Constant lookup tables for every implementing class. Most groups are parallel arrays, where one
 * index selects an entry across source x, source y, width and height. The byte arrays hold index
 * sequences into those groups.
 */
public interface GameTables
{
	
	//Speedometer needle offsets, indexed by speed
	static final byte[] NEEDLE_X= {12,12,12,12,
			  						  11,11,11,
			  						  10,9,9,
			  						  8,7,6,5,
			  						  4,3,2,1,
			  						  0,0
			  							};
	/**
	 * Twenty entries, the same as NEEDLE_X, so both tables take one shared index from 0 to 19.
	 */
	static final byte[] NEEDLE_Y={0,2,2,4,
		     		 	  				   5,5,6,
		     		 	  				   7,8,9,
		     		 	  				   10,10,11,
		     		 	  				   11,12,12,
		     		 	  				   12,12,12,
		     		 	  				   12
		     					 };
    
	static final int[] FRAME_SRC_X={0,39,78,122,122,0,58,108};
	static final int[] FRAME_SRC_Y={0,0,0,0,40,56,74,80};
	static final int[] FRAME_WIDTHS={39,39,44,54,54,58,50,39};
	static final int[] FRAME_HEIGHTS={56,56,68,40,40,100,82,56};                       
	/**
	 * Each row is a sequence of indexes into the four FRAME_ arrays above. Every value lies in 0
	 * to 7, which matches their eight entries.
	 */
	static final byte[][] STATE_FRAMES={{0},{0,1},
		                               {0,1,2,2,6,6,5,5,5,6,6,2,2,1,0,1,0,1,0,1,0},
		                               {0,4,4,7,7,4,4,0,0,0,0,0,0,0,0},
		                               {0,1,0,0,1,0,1,0,0,0,0,0,0,0,0,0},
		                               {0,1}};
	
	
	static final int[] EFFECT_SRC_X={0,54,112,156,177,156,155,165,174,191,0};
	static final int[] EFFECT_SRC_Y={0,0,0,0,1,15,42,41,42,41,0};
	static final int[] EFFECT_WIDTHS={54,58,43,20,20,35,9,11,17,6,0};
	static final int[] EFFECT_HEIGHTS={50,48,54,16,15,26,8,13,18,6,0};
	/**
	 * Rows hold indexes 0 to 10 into the EFFECT_ arrays. The last entry, index 10, has zero width
	 * and height.
	 */
	static final byte[][] FRAME_CODES={{10},{10,10},
									{10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,7,7,8,8,9,9,10},
									{10,0,0,1,1,2,2,10,10,3,4,3,4,3,4},
									{5,5,10,10,3,4,3,4,3,4,3,4,3,4,3,4},
									{5,5}
	                                };
	
	static final int[] WHEEL_OFFSET_X={0,44,82};
	static final int[] WHEEL_OFFSET_Y={0,0,0};
	static final int[] WHEEL_WIDTHS={44,38,41};
	static final int[] WHEEL_HEIGHTS={38,50,44};
	
	/**
	 * Three entries each, one for each entry of the WHEEL_ rectangles above.
	 */
	static final int[] WHEEL_SHIFT_X={-5,-4,-6};
	static final int[] WHEEL_SHIFT_Y={-12,-7,-8};
	static final int[] TRAIN_SRC_X={0,0,78,151,98,111};
	static final int[] Po={0,0,0,0,0,0,0};
	static final int[] TRAIN_WIDTHS={240,78,73,10,13,14};
	static final int[] TRAIN_HEIGHTS={34,34,34,34,34,34};
	static final int[] TRAIN_ORDER={1,2,2,2,2,2,2};
	static final int[] LIGHT_SRC_X={0,0,27,54,81,104};
	static final int[] LIGHT_SRC_Y={0,57,57,57,57,57};
	static final int[] LIGHT_WIDTHS={129,27,27,27,23,31};
	static final int[] LIGHT_HEIGHTS={57,27,27,27,30,33};
	/**
	 * Both frame arrays have seven entries. Their values, 0 to 3 here and 4 to 6 in
	 * LIGHT_SECOND_FRAMES, index the six LIGHT_ rectangles.
	 */
	static final byte[] LIGHT_FRAMES={0,1,1,2,2,3,3};
	static final byte[] LIGHT_SECOND_FRAMES={6,4,5,4,5,4,5};
}
