package com.ar.brisarex.utilities;

/**
 * Per level, the study sessions a general quiz draws from, their percentage weights and the
 * order in which leftover questions go to them, with the methods that spread a question count
 * over such tables. All three levels have tables of the same length. Rank entries are 0-based
 * positions in the tables.
 */
public final class Distributor
{
  public static final int[] LEVEL_1_SS_ID = {1, 2, 3, 4, 5};
  public static final int[] LEVEL_1_SS_WEIGHTING = {30, 25, 20, 15, 10};
  public static final int[] LEVEL_1_SS_REMAINDER_RANK = {0, 1, 2, 3, 4};

  public static final int[] LEVEL_2_SS_ID = {6, 7, 8, 9, 10};
  public static final int[] LEVEL_2_SS_WEIGHTING = {20, 20, 20, 20, 20};
  public static final int[] LEVEL_2_SS_REMAINDER_RANK = {0, 1, 2, 3, 4};

  public static final int[] LEVEL_3_SS_ID = {11, 12, 13, 14, 15};
  public static final int[] LEVEL_3_SS_WEIGHTING = {10, 15, 20, 25, 30};
  public static final int[] LEVEL_3_SS_REMAINDER_RANK = {4, 3, 2, 1, 0};

  private Distributor()
  {
  }

  public static int sumArray(int[] values)
  {
    int sum = 0;
    for (int i = 0; i < values.length; i++)
      sum += values[i];
    return sum;
  }

  /**
   * Spreads total over the weights in proportion, rounding down; the rounding leftover goes one
   * by one, in rank order, to the positions that have a weight. All-zero weights give all zeros.
   */
  public static int[] weightDistribute(int total, int[] weights, int[] remainderRank)
  {
    int[] result = new int[weights.length];
    int weightSum = sumArray(weights);
    if (weightSum == 0)
      return result;

    for (int i = 0; i < weights.length; i++)
      result[i] = total * weights[i] / weightSum;

    int remainder = total - sumArray(result);
    while (remainder > 0)
    {
      for (int r = 0; r < remainderRank.length && remainder > 0; r++)
      {
        if (weights[remainderRank[r]] > 0)
        {
          result[remainderRank[r]]++;
          remainder--;
        }
      }
    }
    return result;
  }

  /**
   * Spreads total as evenly as the caps allow, never past a cap. What cannot be spread evenly
   * (less than one per open position) is left undistributed.
   */
  public static int[] evenCapDistribute(int total, int[] caps)
  {
    int[] result = new int[caps.length];
    int left = Math.min(total, sumArray(caps));

    while (left > 0)
    {
      int open = 0;
      for (int i = 0; i < caps.length; i++)
        if (result[i] < caps[i])
          open++;

      int share = left / open;
      if (share == 0)
        break;

      for (int i = 0; i < caps.length; i++)
      {
        if (result[i] < caps[i])
        {
          int add = Math.min(share, caps[i] - result[i]);
          result[i] += add;
          left -= add;
        }
      }
    }
    return result;
  }

  /**
   * Adds the remainder to the weights one at a time, in rank order, to positions that still have
   * questions available, until it is used up or nothing is left to add to.
   */
  public static int[] distRemainderByCountAvailable(int remainder, int[] weights, int[] counts, int[] remainderRank)
  {
    int[] result = (int[]) weights.clone();
    boolean added = true;

    while (remainder > 0 && added)
    {
      added = false;
      for (int r = 0; r < remainderRank.length && remainder > 0; r++)
      {
        int p = remainderRank[r];
        if (result[p] < counts[p])
        {
          result[p]++;
          remainder--;
          added = true;
        }
      }
    }
    return result;
  }
}
