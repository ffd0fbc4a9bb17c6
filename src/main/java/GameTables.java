/**
 * Shared lookup tables; any class that implements this interface uses them by simple name.
 */
public interface GameTables
{
	
	//Speed modifiers
	static final byte[] SPEED_MODIFIER= {12,12,12,12,
			  						  11,11,11,
			  						  10,9,9,
			  						  8,7,6,5,
			  						  4,3,2,1,
			  						  0,0
			  							};
	static final byte[] angelAccelerateDHI={0,2,2,4,
		     		 	  				   5,5,6,
		     		 	  				   7,8,9,
		     		 	  				   10,10,11,
		     		 	  				   11,12,12,
		     		 	  				   12,12,12,
		     		 	  				   12
		     					 };
    
	static final int[] angelSUV={0,39,78,122,122,0,58,108};
	static final int[] angelACARA1={0,0,0,0,40,56,74,80};
	static final int[] angelACARA2={39,39,44,54,54,58,50,39};
	static final int[] angelACARA3={56,56,68,40,40,100,82,56};                       
	/**
	 * Six rows of varying length; each index must be bounded by its own row's length.
	 */
	static final byte[][] angelACARLB={{0},{0,1},
		                               {0,1,2,2,6,6,5,5,5,6,6,2,2,1,0,1,0,1,0,1,0},
		                               {0,4,4,7,7,4,4,0,0,0,0,0,0,0,0},
		                               {0,1,0,0,1,0,1,0,0,0,0,0,0,0,0,0},
		                               {0,1}};
	
	
	/**
	 * Parallel arrays: index i of X, Y, W and H describe one entry, 11 in all, the last all zero.
	 */
	static final int[] enermyCarX={0,54,112,156,177,156,155,165,174,191,0};
	static final int[] enermyCarY={0,0,0,0,1,15,42,41,42,41,0};
	static final int[] enermyCarW={54,58,43,20,20,35,9,11,17,6,0};
	static final int[] enermyCarH={50,48,54,16,15,26,8,13,18,6,0};
	static final byte[][] enermyCarT={{10},{10,10},
									{10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,7,7,8,8,9,9,10},
									{10,0,0,1,1,2,2,10,10,3,4,3,4,3,4},
									{5,5,10,10,3,4,3,4,3,4,3,4,3,4,3,4},
									{5,5}
	                                };
	
	/**
	 * Three entries, read in parallel by index.
	 */
	static final int[] rockX={0,44,82};
	static final int[] rockY={0,0,0};
	static final int[] rockW={44,38,41};
	static final int[] rockH={38,50,44};
	
	static final int[] angelOInitY={-5,-4,-6};
	static final int[] angelOShiftY={-12,-7,-8};
	static final int[] angelOInitX={0,0,78,151,98,111};
	static final int[] Po={0,0,0,0,0,0,0};
	static final int[] Pw={240,78,73,10,13,14};
	static final int[] Pspacing={34,34,34,34,34,34};
	static final int[] Ph={1,2,2,2,2,2,2};
	static final int[] Px={0,0,27,54,81,104};
	static final int[] Py={0,57,57,57,57,57};
	static final int[] Pxv={129,27,27,27,23,31};
	static final int[] Pyv={57,27,27,27,30,33};
	static final byte[] PVC={0,1,1,2,2,3,3};
	static final byte[] PVD={6,4,5,4,5,4,5};
}
