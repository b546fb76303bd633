/*
 * Models a possibly composite key as an ordered list of KeyItem triples, each pairing a subkey
 * name with a column name and a UUID value. Lookups by subkey name return the first match.
 * EnsureSubkey keeps one item per name by removing old ones and appending the new one. Equality
 * compares items by column name and value regardless of order. The Subkeys list is public and is
 * also returned by getSubkeys, so callers can change it directly and bypass EnsureSubkey.
 */
package intouch.client.common.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Allows a set of SubkeyName/ColumnName/ColumnValue triples to 
 * be associated with one another, so that entities/events that
 * may have a composite key or multiple sets of names/vals associated
 * with themselves can be managed using this class.
 * 
 */
public class Key
{
    
    /**
     * A single subkey within a Key object instance
     *
     * String SubkeyName
     *     - Name identifying this part of the key
     * String ColumnName
     *     - Name of a database column on the entity
     * UUID ColumnValue
     *     - Value of database column, or null
     */
    public static class KeyItem 
    {
        public String SubkeyName;
        public String ColumnName;
        public UUID ColumnValue;
        public KeyItem(String subKeyName, String columnName, UUID columnValue) {
            SubkeyName = subKeyName;
            ColumnName = columnName;
            ColumnValue = columnValue;
        }
    }

    /**
     * Starts empty, but the List constructor replaces it with the caller's list object, so later
     * changes through either reference are seen by both.
     */
    public List<KeyItem> Subkeys = new ArrayList<KeyItem>();
    public Key() {}

    public Key(KeyItem keyItem) {
        Subkeys.add(keyItem);
    }

    public Key(List<KeyItem> subkeys) {
        setSubkeys(subkeys);
    }

    /**
     * Unlike the List constructor, this adds each element to the existing list, so the array
     * itself is not shared. A null array throws NullPointerException.
     */
    public Key(KeyItem[] subkeys) {
        for (KeyItem ki : subkeys) {
            Subkeys.add(ki);
        }
    }

    /**
     * Returns the column name of the first item whose SubkeyName matches, or an empty string if
     * none does. An item with a null SubkeyName throws NullPointerException.
     */
    public String ColumnName(String subkeyName) {
        List<KeyItem> matchingItems = new ArrayList<KeyItem>();
        for (KeyItem ki : Subkeys) {
            if (ki.SubkeyName.equals(subkeyName)) {
                matchingItems.add(ki);
            }
        }
        return (matchingItems.size() > 0) ? matchingItems.get(0).ColumnName : "";
    }

    /**
     * Returns null both when no item matches and when the first match stores a null value, so the
     * result alone can't tell the two cases apart.
     */
    public UUID ColumnValue(String subkeyName) {
        List<KeyItem> matchingItems = new ArrayList<KeyItem>();
        for (KeyItem ki : Subkeys) {
            if (ki.SubkeyName.equals(subkeyName)) {
                matchingItems.add(ki);
            }
        }
        return (matchingItems.size() > 0) ? matchingItems.get(0).ColumnValue : null;
    }

    /**
     * Example: with items named a, b, a, calling EnsureSubkey("a", ...) removes both a items and
     * appends the new one, leaving b, a. The new item always ends up last, so the order of items
     * can shift.
     */
    public KeyItem EnsureSubkey(String subkeyName, String columnName, UUID columnValue) {
        KeyItem newValue = new KeyItem(subkeyName, columnName, columnValue);
        int containsKeyName = -1;
        for (int i = 0; i < Subkeys.size(); i++) {
            if (Subkeys.get(i).SubkeyName.equals(subkeyName)) {
                containsKeyName = i;
                break;
            }
        }

        if (containsKeyName == -1) {
            Subkeys.add(newValue);
        } else {
            // Walks backwards so that removing an element does not shift the next unchecked index.
            for (int i = Subkeys.size() - 1; i >= 0; i--) {
                if (Subkeys.get(i).SubkeyName.equals(subkeyName)) {
                    Subkeys.remove(i);
                }
            }
            Subkeys.add(newValue);
        }
        // The last element is the item just appended, so this returns newValue.
        return Subkeys.get(Subkeys.size() - 1); 
    }

    @Override
    public String toString() {
        String ret = "";
        for (KeyItem ki : Subkeys) {
            if (ret.length() > 0) {
                ret += ", ";
            }
            ret += "[" + ki.SubkeyName + "]: " + ki.ColumnName + ((ki.ColumnValue != null) ? ki.ColumnValue.toString() : "null");
        }
        return ret;
    }

    /**
     * Items are matched on ColumnName, not SubkeyName, and only the first matching item in the
     * other key is compared. Values match when both are null or when they are equal. Example: [a]:
     * col=X equals [b]: col=X, because subkey names are ignored.
     */
    @Override
    public boolean equals(Object other) {
        boolean retval = false;
        if (!(other instanceof Key)) {
            retval = false;
        } else {
            Key otherKey = (Key)other;
            if (otherKey.Subkeys.size() != Subkeys.size()) {
                retval = false;
            } else {
                retval = true;
                for (KeyItem ki : Subkeys) {
                    List<KeyItem> foundItems = new ArrayList<KeyItem>();
                    for (KeyItem kio : otherKey.Subkeys) {
                        if (ki.ColumnName.equals(kio.ColumnName)) {
                            foundItems.add(kio);
                        }
                    }
                    if (foundItems.size() > 0) {
                        UUID foundValue = foundItems.get(0).ColumnValue;
                        if (foundValue == null ? ki.ColumnValue != null : !foundValue.equals(ki.ColumnValue)) {
                            retval = false;
                            break;
                        }
                    } else {
                        retval = false;
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<KeyItem> getSubkeys() {
        return Subkeys;
    }

    private void setSubkeys(List<KeyItem> subkeys) {
        Subkeys = subkeys;
    }
}
