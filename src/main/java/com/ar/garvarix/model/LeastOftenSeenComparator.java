/*
 * Orders UserQuestion objects ascending by attempt count, so questions with fewer attempts sort
 * first and equal counts compare as 0.
 */
package com.ar.garvarix.model;

import java.util.Comparator;

public class LeastOftenSeenComparator implements Comparator {
	
	protected LeastOftenSeenComparator() {
		
	}

	public int compare(Object o1, Object o2) {
		
		UserQuestion obj1 = (UserQuestion)o1;
		UserQuestion obj2 = (UserQuestion)o2;
		
		if (obj1.getAttempts() < obj2.getAttempts()) {
			return -1;
		}
		else if (obj1.getAttempts() == obj2.getAttempts()) {
			return 0;
		}
		else if (obj1.getAttempts() > obj2.getAttempts()) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
