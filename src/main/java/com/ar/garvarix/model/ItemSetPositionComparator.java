/*
 * Orders Question objects ascending by item-set position, for use with Collections.sort; any other
 * argument type fails the cast with a ClassCastException.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.model.Question;

import java.util.Comparator;

public class ItemSetPositionComparator implements Comparator {
	
	/**
	 * Protected, so only classes in this package or subclasses can create one.
	 */
	protected ItemSetPositionComparator() {
		
	}

	public int compare(Object o1, Object o2) {
		
		Question obj1 = (Question)o1;
		Question obj2 = (Question)o2;
		
		if (obj1.getItemSetPosition() < obj2.getItemSetPosition()) {
			return -1;
		}
		else if (obj1.getItemSetPosition() == obj2.getItemSetPosition()) {
			return 0;
		}
		else if (obj1.getItemSetPosition() > obj2.getItemSetPosition()) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
