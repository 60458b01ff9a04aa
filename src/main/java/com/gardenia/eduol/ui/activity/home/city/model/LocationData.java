/*
 * Holds the province entries Gson fills from the province list, each an id and a shown name.
 */
package com.gardenia.eduol.ui.activity.home.city.model;

/**
 * Location choices.
 */
public class LocationData {

    public static class ProvinceItem {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
