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
	 * Orders keys ascending by mapped value, with ties ordering key1 first. Both keys must be
	 * present in the map.
	 */
	public int compareByValue(Integer key1, Integer key2) {
		if ((Integer) configValues.get(key1)
				<= (Integer) configValues.get(key2)) {
			return -1;
		} else {
			return 1;
		}
	}
}
