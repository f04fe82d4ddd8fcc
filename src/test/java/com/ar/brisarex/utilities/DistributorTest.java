/*
 * Checks the three Distributor spreading methods against hand-worked cases.
 */
package com.ar.brisarex.utilities;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DistributorTest
{
  @Test
  public void weightDistributeIsProportionalAndHandsTheLeftoverInRankOrderToWeightedPositions()
  {
    // 5 over weights summing to 100 floors to 1,1,1,0,0; ranks 0 and 1 take the leftover 2.
    assertArrayEquals(new int[] {2, 2, 1, 0, 0},
        Distributor.weightDistribute(5, Distributor.LEVEL_1_SS_WEIGHTING, Distributor.LEVEL_1_SS_REMAINDER_RANK));
    // Floors are 0,1,1; the single leftover skips zero-weight position 0 and goes to whichever of
    // 1 or 2 ranks first.
    assertArrayEquals(new int[] {0, 2, 1}, Distributor.weightDistribute(3, new int[] {0, 50, 50}, new int[] {0, 1, 2}));
    assertArrayEquals(new int[] {0, 1, 2}, Distributor.weightDistribute(3, new int[] {0, 50, 50}, new int[] {0, 2, 1}));
    assertArrayEquals(new int[] {0, 0}, Distributor.weightDistribute(7, new int[] {0, 0}, new int[] {0, 1}));
  }

  @Test
  public void evenCapDistributeSpreadsEvenlyUpToTheCaps()
  {
    // Rounds give 1,3,3, then 1,4,4; the last 1 is under one per open position and stays unspread.
    assertArrayEquals(new int[] {1, 4, 4}, Distributor.evenCapDistribute(10, new int[] {1, 5, 10}));
    assertArrayEquals(new int[] {1, 2}, Distributor.evenCapDistribute(50, new int[] {1, 2}));
  }

  @Test
  public void remainderGoesInRankOrderWhereQuestionsAreLeft()
  {
    assertArrayEquals(new int[] {1, 5, 5}, Distributor.distRemainderByCountAvailable(2, new int[] {1, 4, 4}, new int[] {1, 5, 10}, new int[] {0, 1, 2}));
    // Position 1 takes two, position 0 is full, and three are left unused.
    assertArrayEquals(new int[] {1, 2}, Distributor.distRemainderByCountAvailable(5, new int[] {1, 0}, new int[] {1, 2}, new int[] {1, 0}));
  }
}
