package com.ibm.pvcws.internal.util;

import com.ibm.pvcws.internal.trace.Messages;

import java.util.Vector;

/**
 * QuickSort
 *
 */
public class QuickSort
{
  //*******************************************************************
  //  Methods
  //*******************************************************************
  public static void sort(Vector v, int begin, int end, Comparator comparator)
    throws IllegalArgumentException
  {
    // A null or empty vector is left unchanged. Otherwise begin and end must both be valid
    // inclusive indexes.
    if (v != null && v.size()!= 0)
    {
      if (begin < 0 || begin >= v.size() || end < 0 || end >= v.size())
      {
        throw new IllegalArgumentException(Messages.getString("2016"));
      }
      
      Object temp = null;
      int i = begin;
      int j = end;
      // the middle element is the pivot
      Object pivot = v.elementAt((begin + end) / 2);
      
      do
      {
        // skip elements smaller than the pivot from the left
        while (comparator.compareTo(v.elementAt(i), pivot) < 0)
          i++;
        // skip elements greater than the pivot from the right
        while (comparator.compareTo(pivot, v.elementAt(j)) < 0)
          j--;
        // After a swap, both indexes step past the swapped pair so the scans keep moving.
        if (i <= j)
        {
            temp = v.elementAt(i);
            v.setElementAt(v.elementAt(j), i);
            v.setElementAt(temp, j);
            i++;
            j--;
        }

        // sort the lower part
        if (begin < j)
          sort(v, begin, j, comparator);
        // sort the upper part
        if (i < end)
          sort(v, i, end, comparator);
      }
      while (i <= j);
    }
  }
}
