/*
 * Wraps an item key so map lookups match on that key alone: two PositionKeys are equal when their
 * itemKey values are equal, and hashCode agrees, being the int itemKey itself.
 */
package com.mellator.android.bbs.ui;

/**
 * Map key of a ListPosition, compared by its item key.
 *
 */
public class PositionKey {
    public int itemKey;
    
    public PositionKey() {
    }
    
    public PositionKey(int itemKey) {
        this.itemKey =  itemKey;
    }
    
    public PositionKey(ListPosition pos) {
        this.itemKey =  pos.itemKey;
    }
    
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        
        if (object != null && object instanceof PositionKey) {
            PositionKey another = (PositionKey)object;
            result = this.itemKey == another.itemKey;
        }
        
        return result; 
    }
    
    @Override
    public int hashCode() {
        return Integer.valueOf(itemKey).hashCode();
    }
}
