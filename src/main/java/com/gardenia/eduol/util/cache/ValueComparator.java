package com.gardenia.eduol.util.cache;

import java.util.Comparator;
import java.util.Map;

public class ValueComparator implements Comparator {
	Map<Integer,Integer> configValues;
	@Override
	public int compare(Object n1, Object n2) {
		return compareByValue((Integer)n1, (Integer)n2);
	}
	public ValueComparator(Map<Integer,Integer> config) {
		this.configValues=config;
	}

	/**
	 * Orders keys ascending by mapped value, ties by key, so only a key equals itself. Both keys
	 * must be present in the map.
	 */
	public int compareByValue(Integer key1, Integer key2) {
		if (configValues.get(key1).equals(configValues.get(key2))) {
			return key1.compareTo(key2);
		} else if (configValues.get(key1)
				<= configValues.get(key2)) {
			return -1;
		} else {
			return 1;
		}
	}
}
