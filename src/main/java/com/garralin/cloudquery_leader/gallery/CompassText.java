/*
 * Maps an angle in degrees to one of twelve Chinese compass labels in 30-degree sectors centred on
 * multiples of 30.
 */
package com.garralin.cloudquery_leader.gallery;

public class CompassText {

	public static String toCompassDirection(double theata) { 
	    String compassDir = "正北";
	    int a = (int) Math.round(theata);
	    // Integer division rounds to the nearest sector: 44 gives (44+15)/30 = 1, which is "北偏东",
	    // and 350 gives 12, which falls through to "正北".
	    int b = (a + 15) / 30;
	    if(b==0)
	    	return "正北";
	    else if(b==1)
	    	return  "北偏东";
	    else if(b==2)
	    	return  "东偏北";
	    else if(b==3)
	    	return  "正东";
	    else if(b==4)
	    	return  "东偏南";
	    else if(b==5)
	    	return  "南偏东";
	    else if(b==6)
	    	return  "正南";
	    else if(b==7)
	    	return  "南偏西";
	    else if(b==8)
	    	return  "西偏南";
	    else if(b==9)
	    	return  "正西";
	    else if(b==10)
	    	return  "西偏北"; 
	    else if(b==11)
	    	return  "北偏西";
	    return compassDir;
	}
}
