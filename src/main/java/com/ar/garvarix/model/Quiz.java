/*
 * Holds a quiz's question list and time limit, and reorders that list so questions sharing an item
 * set stay together in position order. groupItemSets buckets the questions by item-set id, sorts
 * and renumbers each bucket, then drains the buckets in random order into a new Vector that
 * replaces questions. Callers still holding the old Vector from getQuestions keep the old order.
 */
package com.ar.garvarix.model;

import com.ar.brisarex.model.Question;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Quiz {
	private int quizTime;
	private Vector questions = new Vector();
	
	public Vector getQuestions() {
		return questions;
	}
	public void setQuestions(Vector questions) {
		this.questions = questions;
	}
	public int getQuizTime() {
		return quizTime;
	}
	public void setQuizTime(int quizTime) {
		this.quizTime = quizTime;
	}
	
	public void groupItemSets() {
		HashMap itemSetGroups = new HashMap();
		Vector groupedSet = new Vector();
		Vector bundleSet = new Vector();
		
		Question question;
		String tempItemSetId;
		
		Iterator it;
		Vector tmpSet;
				
		//put each question into its own label-based bucket
		for (Iterator questionit = questions.iterator(); questionit.hasNext();) {
			question = (Question)questionit.next();
			// Any item-set id of zero or below lands in the shared itemNone bucket, which is never
			// treated as a group.
			if (question.getItemSetId() > 0) {
				tempItemSetId = "item" + question.getItemSetId(); 
			}
			else {
				tempItemSetId = "itemNone";
			}
						
			if (itemSetGroups.get(tempItemSetId) == null) {
				tmpSet = new Vector();
				tmpSet.add(question);
				itemSetGroups.put(tempItemSetId, tmpSet);
			}
			else {
				((Vector)itemSetGroups.get(tempItemSetId)).add(question);
			}
		}
		
		//re-order the buckets by question label position
		for (Iterator bucketIt = itemSetGroups.values().iterator(); bucketIt.hasNext();) {
			tmpSet = (Vector)bucketIt.next();
			
			Collections.sort(tmpSet, new ItemSetPositionComparator());
			
			int i = 1;
			for (int j = 0; j < tmpSet.size(); j++) {
				question = (Question)tmpSet.get(j);
				// Single-question sets and itemNone questions get size and position 0; a bucket of
				// three grouped questions gets size 3 and positions 1, 2, 3 after sorting.
				if (question.getItemSetId() > 0 && (tmpSet.size() > 1)) {
					question.setItemSetSize(tmpSet.size());
					question.setItemSetPosition(i);
				}
				else {
					question.setItemSetSize(0);
					question.setItemSetPosition(0);
				}
				i++;
			}
		}

		
		//now combine the buckets back up
		while (!itemSetGroups.isEmpty()) {
			int iRemovePos = (int)(Math.random() * 500) % itemSetGroups.size();
			String sItemSetId = (String)itemSetGroups.keySet().toArray()[iRemovePos];
			// A grouped bucket moves out whole, keeping its sorted order together.
			if (!sItemSetId.equals("itemNone")) {
				tmpSet = (Vector)itemSetGroups.get(sItemSetId);

				groupedSet.addAll(tmpSet);
				itemSetGroups.remove(sItemSetId);
			}
			else {
				//bundle set
				tmpSet = (Vector)itemSetGroups.get(sItemSetId);
				// When only one question remains it is taken alone, so the itemNone bucket always
				// empties eventually; a draw of 0 moves nothing on that pass.
				int bundleSize = 1;
				
				if (tmpSet.size() > 1) {
					//get a random size between 0 and bundleset.size - 1, so at least one stays in the bucket
					bundleSize = (int)(Math.random() * 500) % tmpSet.size();					
				}
								
				int q = 0;
				it = tmpSet.iterator();
				while (it.hasNext() && (q < bundleSize)) {
					groupedSet.add(it.next());
					it.remove();
					q++;
				}
				
				if (tmpSet.isEmpty()) {
					itemSetGroups.remove(sItemSetId);
				}
			}
		}

		
		
		//finally put the new sets into the destination question list, one-shot update
		questions = groupedSet;
	}
}
