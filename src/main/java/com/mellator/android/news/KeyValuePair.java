/*
 * Mutable pair of an arbitrary key object and value object.
 */
package com.mellator.android.news;

public class KeyValuePair {
	
	public Object key;
	public Object value;
	
	public KeyValuePair () {
		key = null;
		value = null;
	}
	
	public KeyValuePair (Object key, Object value) {
		this.key = key;
		this.value = value;
	}
	
	@Override
	public boolean equals (Object obj) {
		if (obj == null) { return false; }
		if (super.equals(obj)) { return true; }
		try {
			KeyValuePair entry = (KeyValuePair) obj;
			// Key and value are compared by reference, not equals, so pairs holding equal but
			// distinct strings are unequal; any argument that is not a pair lands in the
			// ClassCastException branch and yields false.
			if (this.key != entry.key) { return false; }
			if (this.value != entry.value) { return false; }
			return true;
		} catch (ClassCastException x) {}
		return false;
	}
	
	@Override
	public int hashCode () {
		return this.toString().hashCode();
	}
	
	@Override
	public String toString () {
		StringBuffer str = new StringBuffer();
		str.append("{").append("key:").append(key).append(",").append("value:").append(value).append("}");
		return str.toString();
	}
		
}
