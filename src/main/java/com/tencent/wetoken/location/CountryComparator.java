package com.tencent.wetoken.location;

import java.util.Comparator;

public class CountryComparator implements Comparator{

    @Override
    public int compare(Object object1, Object object2) {
        // Both arguments must be LocationItem, or the cast throws ClassCastException.
        return compareEntries((LocationItem)object1, (LocationItem)object2);
    }

    /**
     * A sort key of "#" sorts after every other key; two "#" keys are equal. All other keys use
     * String natural order. A null sort key throws.
     */
    public int compareEntries(LocationItem entry1, LocationItem entry2) {
        int ret;
        if(entry2.getSortKey().equals("#")){
            ret = entry1.getSortKey().equals("#") ? 0 : -1;
        }else if(entry1.getSortKey().equals("#")){
            ret = 1;
        }else{
            ret = entry1.getSortKey().compareTo(entry2.getSortKey());
        }
        return ret;
    }

}
