/*
 * Orders UserQuestion objects descending by miss count: fewer misses return 1, so the most-missed
 * questions sort first, and equal counts return 0.
 */
package com.ar.garvarix.model;

import java.util.Comparator;

public class MostOftenMissedComparator implements Comparator {
	
	protected MostOftenMissedComparator() {
		
	}

	public int compare(Object o1, Object o2) {
		
		UserQuestion obj1 = (UserQuestion)o1;
		UserQuestion obj2 = (UserQuestion)o2;
		
		if (obj1.getMisses() < obj2.getMisses()) {
			return 1;
		}
		else if (obj1.getMisses() == obj2.getMisses()) {
			return 0;
		}
		else if (obj1.getMisses() > obj2.getMisses()) {
			return -1;
		}
		else {
			return 0;
		}
	}
}
